/*
 * Runs teacher-comment-type table operations asynchronously and reports results through listeners.
 * The write methods wrap the DAO call in a Completable, and the read methods subscribe to the
 * Maybe the DAO returns. Both kinds do the database work on the RxJava IO scheduler and call the
 * listeners on the Android main thread. Each of these methods returns before its work finishes, so
 * callers must act inside the listener rather than after the call.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.teacher_comment_type_table;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IClearListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IDeleteModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetAllModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetByIdModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IInsertModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IUpdateModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.teacher_comment_type.TeacherCommentTypeDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.TeacherCommentTypeDbModel;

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

public class TeacherCommentTypeTableHelper extends AbstractTeacherCommentTypeTableHelper {
    /**
     * Logger tied to the runtime class and held per instance; every callback below writes to it.
     */
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    /**
     * Hands the DAO to the base class; the operations below use it through the inherited dao
     * field.
     */
    public TeacherCommentTypeTableHelper(TeacherCommentTypeDAO teacherCommentTypeDAO) {
        super(teacherCommentTypeDAO);
    }

    /**
     * Inserts one row. fromAction defers dao.insert until subscription, so the call runs on an IO
     * thread, and any exception it throws turns into onError. Exactly one of insertSuccess or
     * insertFail follows, on the main thread.
     */
    @Override
    public void insert(TeacherCommentTypeDbModel item, IInsertModelListener<TeacherCommentTypeDbModel>
            insertModelListener) {
        LOG.info("");
        Completable.fromAction(
                new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs on the IO thread; the captured item is read only at this point, not
                        // when insert was called.
                        dao.insert(item);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only logs; the error still flows on to the observer's onError, which is
                        // what notifies the listener.
                        LOG.error("", throwable);
                    }
                })
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Runs synchronously on the caller's thread before the IO work is
                        // scheduled; the Disposable is not stored.
                        LOG.info("");
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        // Main-thread signal that dao.insert returned normally.
                        insertModelListener.insertSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOG.error("", e);
                        // Main-thread signal for any exception thrown by dao.insert; the throwable
                        // itself is not passed to the listener.
                        insertModelListener.insertFail();
                    }
                });
    }

    /**
     * Inserts the whole list through one DAO call, so a single insertSuccess or insertFail reports
     * on every item together, with no per-item outcome.
     */
    @Override
    public void insert(List<TeacherCommentTypeDbModel> items, IInsertModelListener<TeacherCommentTypeDbModel>
            insertModelListener) {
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
     * Updates one row with the same deferred, IO-then-main-thread pattern. updateSuccess means
     * only that dao.update did not throw; any value it returns is not looked at.
     */
    @Override
    public void update(TeacherCommentTypeDbModel item, IUpdateModelListener<TeacherCommentTypeDbModel>
            updateModelListener) {
        LOG.info("");
        Completable.fromAction(
                new Action() {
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
     * Deletes one row the same way, calling deleteFail when dao.delete throws and deleteSuccess
     * otherwise.
     */
    @Override
    public void delete(TeacherCommentTypeDbModel item, IDeleteModelListener<TeacherCommentTypeDbModel>
            deleteModelListener) {
        LOG.info("");
        Completable.fromAction(
                new Action() {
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

    @Override
    public void clear(IClearListener clearListener) {

    }

    /**
     * Reads all rows from the DAO's Maybe. The listener is called only from onSuccess; an empty
     * completion or an error is only logged, so the caller gets no callback in those cases.
     */
    @Override
    public void getAll(IGetAllModelListener<TeacherCommentTypeDbModel> getAllModelListener) {
        LOG.info("");
        dao.getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableMaybeObserver<List<TeacherCommentTypeDbModel>>() {
                    @Override
                    public void onSuccess(List<TeacherCommentTypeDbModel> items) {
                        LOG.info("");
                        getAllModelListener.onReceiveAll(items);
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
     * Fetches one row by id. The listener gets the row from onSuccess, or null when the Maybe
     * completes empty, so callers must handle null. An error is only logged and leaves the
     * listener uncalled.
     */
    @Override
    public void getById(long id, IGetByIdModelListener<TeacherCommentTypeDbModel> getAllModelListener) {
        LOG.info("");
        dao.getById(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableMaybeObserver<TeacherCommentTypeDbModel>() {
                    @Override
                    public void onSuccess(TeacherCommentTypeDbModel item) {
                        LOG.info("");
                        getAllModelListener.onReceiveById(item);
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        // A Maybe ends in either onSuccess or onComplete, never both, so the
                        // listener sees at most one call, with null meaning no row was emitted.
                        getAllModelListener.onReceiveById(null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOG.error("", e);
                    }
                });
    }

    /**
     * Fetches the rows matched for an id. Unlike getAll, an empty completion still reaches the
     * listener, as onReceiveAll(null), so callers must accept a null list as well as a real one.
     */
    @Override
    public void getAllById(long id, IGetAllModelListener<TeacherCommentTypeDbModel>
            getAllModelListener) {
        LOG.info("");
        dao.getAllById(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableMaybeObserver<List<TeacherCommentTypeDbModel>>() {
                    @Override
                    public void onSuccess(List<TeacherCommentTypeDbModel> items) {
                        LOG.info("");
                        getAllModelListener.onReceiveAll(items);
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        // Null stands in for the list when the Maybe completes without emitting,
                        // so the listener here gets exactly one call in both the found and the
                        // empty case.
                        getAllModelListener.onReceiveAll(null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOG.error("", e);
                    }
                });
    }
}
