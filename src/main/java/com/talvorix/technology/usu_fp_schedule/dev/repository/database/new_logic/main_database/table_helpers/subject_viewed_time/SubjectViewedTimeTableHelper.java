/*
 * Runs subject-viewed-time table operations off the calling thread and reports each outcome
 * through a listener. The write methods (insert, batch insert, update and delete) wrap the DAO
 * call in a Completable, and the read methods subscribe to the Maybe the DAO returns. Both kinds
 * do the database work on the RxJava IO scheduler and deliver callbacks on the Android main
 * thread. Clearing is the exception: it uses a plain new Thread, so its callback arrives on that
 * worker thread. Every method returns before its work finishes, so callers must act inside the
 * listener rather than after the call.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.subject_viewed_time;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IClearListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IDeleteModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetAllModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetByIdModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IInsertModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IUpdateModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.subject_viewed_time.SubjectViewedTimeDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectViewedTimeDbModel;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableMaybeObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubjectViewedTimeTableHelper extends AbstractSubjectViewedTimeTableHelper {
    /**
     * Logger named after the runtime class, so a subclass logs under its own name. It is an
     * instance field read by all the callbacks below.
     */
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    /**
     * Passes the DAO to the base class; every operation below reaches it through the inherited dao
     * field.
     */
    public SubjectViewedTimeTableHelper(SubjectViewedTimeDAO dao) {
        super(dao);
    }

    /**
     * Inserts one row asynchronously. fromAction defers dao.insert until subscribe, so the write
     * runs on the IO thread chosen by subscribeOn. Any exception it throws becomes onError instead
     * of escaping to the caller. Exactly one of insertSuccess or insertFail is then called, on the
     * main thread.
     */
    @Override
    public void insert(SubjectViewedTimeDbModel item, IInsertModelListener<SubjectViewedTimeDbModel>
            insertModelListener) {
        LOG.info("");
        Completable.fromAction(
                new Action() {
                    @Override
                    public void run() throws Exception {
                        // The item is captured from the enclosing parameter and read only when
                        // this runs on the IO thread. Changes the caller makes to it before then
                        // may be the ones that get stored.
                        dao.insert(item);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // This side-effect hook sits ahead of the observer: it logs the failure
                        // but does not consume it, so the same throwable still reaches onError
                        // below.
                        LOG.error("", throwable);
                    }
                })
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Called synchronously on the subscribing thread, before the IO work is
                        // scheduled; the Disposable is not kept.
                        LOG.info("");
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        // Reached on the main thread only after dao.insert returned without
                        // throwing.
                        insertModelListener.insertSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOG.error("", e);
                        // Reached on the main thread for any exception from dao.insert; the
                        // listener gets only the failure signal, not the throwable.
                        insertModelListener.insertFail();
                    }
                });
    }

    /**
     * Follows the same flow as the single-row insert but hands the whole list to the DAO in one
     * call. One insertSuccess or insertFail therefore covers the entire list, with no result per
     * item.
     */
    @Override
    public void insert(List<SubjectViewedTimeDbModel> items, IInsertModelListener<SubjectViewedTimeDbModel> insertModelListener) {
        LOG.info("");
        Completable.fromAction(
                new Action() {
                    @Override
                    public void run() throws Exception {
                        dao.insert(items);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LOG.error("", throwable);
                    }
                })
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LOG.info("");
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        insertModelListener.insertSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOG.error("", e);
                        insertModelListener.insertFail();
                    }
                });
    }

    /**
     * Updates one row with the same Completable pattern. updateSuccess only means dao.update
     * returned without throwing; any value dao.update returns is ignored here.
     */
    @Override
    public void update(SubjectViewedTimeDbModel item, IUpdateModelListener<SubjectViewedTimeDbModel> updateModelListener) {
        LOG.info("");
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                dao.update(item);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LOG.error("", throwable);
                    }
                })
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LOG.info("");
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        updateModelListener.updateSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOG.error("", e);
                        updateModelListener.updateFail();
                    }
                });
    }

    /**
     * Deletes one row the same way. deleteFail is called only when dao.delete throws, and
     * deleteSuccess is called otherwise, both on the main thread.
     */
    @Override
    public void delete(SubjectViewedTimeDbModel item, IDeleteModelListener<SubjectViewedTimeDbModel>
            deleteModelListener) {
        LOG.info("");
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                dao.delete(item);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LOG.error("", throwable);
                    }
                })
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LOG.info("");
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        deleteModelListener.deleteSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOG.error("", e);
                        deleteModelListener.deleteFail();
                    }
                });
    }

    /**
     * Subscribes to the DAO's Maybe of all rows, with the query on IO and callbacks on the main
     * thread. Only onSuccess reaches the listener. An empty completion or an error is only logged,
     * so in those cases the caller hears nothing.
     */
    @Override
    public void getAll(IGetAllModelListener<SubjectViewedTimeDbModel> getAllModelListener) {
        LOG.info("");
        dao.getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableMaybeObserver<List<SubjectViewedTimeDbModel>>() {
                    @Override
                    public void onSuccess(List<SubjectViewedTimeDbModel> subjectViewedTimeDbModels) {
                        LOG.info("");
                        getAllModelListener.onReceiveAll(subjectViewedTimeDbModels);
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOG.error("", e);
                    }
                });
    }

    /**
     * Fetches the row for a child and subject pair. On success onReceiveById gets the row, and
     * when the Maybe completes empty it gets null, so callers must null-check. An error is only
     * logged and the listener is not called.
     */
    @Override
    public void getByChildAndSubjectId(int childId, int subjectId, IGetByIdModelListener<SubjectViewedTimeDbModel>
            getByIdModelListener) {
        LOG.info("");
        dao.getByChildAndSubjectId(childId, subjectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableMaybeObserver<SubjectViewedTimeDbModel>() {
                    @Override
                    public void onSuccess(SubjectViewedTimeDbModel subjectViewedTimeDbModel) {
                        LOG.info("");
                        getByIdModelListener.onReceiveById(subjectViewedTimeDbModel);
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        // For a Maybe, onSuccess and onComplete exclude each other, so the
                        // listener is called at most once: with the row, or with null here.
                        getByIdModelListener.onReceiveById(null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOG.error("", e);
                    }
                });
    }

    /**
     * Lists the rows for one child id. The listener receives onReceiveAll only on success; an
     * empty completion or an error reaches the log alone.
     */
    @Override
    public void getByChild(int id, IGetAllModelListener<SubjectViewedTimeDbModel> getByIdModelListener) {
        LOG.info("");
        dao.getByChild(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableMaybeObserver<List<SubjectViewedTimeDbModel>>() {
                    @Override
                    public void onSuccess(List<SubjectViewedTimeDbModel> items) {
                        LOG.info("");
                        getByIdModelListener.onReceiveAll(items);
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOG.error("", e);
                    }
                });
    }

    /**
     * Clears the table on a newly started plain thread rather than on an Rx scheduler, so
     * clearSuccess runs on that background thread, not the main thread. A listener that touches
     * Android views must switch to the main thread itself.
     */
    @Override
    public void clear(IClearListener clearListener) {
        LOG.info("");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    dao.clear();
                } catch (Exception e) {
                    // A failure in dao.clear is caught and logged here, so it never propagates out
                    // of the thread's run method.
                    LOG.error("", e);
                }
                clearListener.clearSuccess();
            }
        }).start();
    }
}
