/*
 * Runs SubjectRateDAO operations asynchronously and reports each outcome through a listener
 * callback. Writes wrap the void DAO call in a Completable, and reads subscribe to the Maybe the
 * DAO returns. Both run on RxJava's io scheduler and call back on the Android main thread. An
 * empty list query becomes an empty list and an empty id lookup becomes null, so listeners receive
 * a value instead of no call. clear starts a plain thread instead, and every public method returns
 * before the DAO work has run.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.subject_rate_table;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IClearListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IDeleteModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetAllModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetByIdModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IInsertModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IUpdateModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.subject_rate.SubjectRateDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectRateDbModel;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableMaybeObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubjectRateTableHelper extends AbstractSubjectRateTableHelper {

    /**
     * An instance logger resolved from getClass(), so subclasses log under their own name.
     */
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    /**
     * The DAO is passed to BaseTableHelper, and the methods here use it through the inherited dao
     * field.
     */
    public SubjectRateTableHelper(SubjectRateDAO dao) {
        super(dao);
    }

    @Override
    public void insert(final SubjectRateDbModel item, final IInsertModelListener listener) {
        LOG.info("");
        // subscribe at the end of the chain starts the work. subscribeOn(io) runs dao.insert off
        // the caller's thread, and observeOn(mainThread) delivers the result callbacks on the
        // Android main thread. An exception from the DAO becomes onError rather than being thrown
        // at the caller.
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                dao.insert(item);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Logging side effect only. The error continues to onError below, where
                        // the listener is told.
                        LOG.error("", throwable);
                    }
                })
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        LOG.info("");
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        // Runs on the main thread once dao.insert has returned without throwing.
                        listener.insertSuccess();
                    }

                    @Override
                    public void onError(@NonNull Throwable ex) {
                        LOG.error("", ex);
                        // Any exception thrown by dao.insert arrives here, on the main thread.
                        listener.insertFail();
                    }
                });
    }

    @Override
    public void insert(final List<SubjectRateDbModel> items, final IInsertModelListener<SubjectRateDbModel> listener) {
        LOG.info("");
        // The full list is passed to dao.insert in a single call. For five rows the listener gets
        // one insertSuccess or one insertFail covering all of them.
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                dao.insert(items);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        LOG.error("", throwable);
                    }
                })
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        LOG.info("");
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        listener.insertSuccess();
                    }

                    @Override
                    public void onError(@NonNull Throwable ex) {
                        LOG.error("", ex);
                        listener.insertFail();
                    }
                });
    }

    @Override
    public void update(final SubjectRateDbModel item, final IUpdateModelListener listener) {
        LOG.info("");
        // Mirrors insert. updateSuccess fires when dao.update returns normally and updateFail when
        // it throws, both on the main thread.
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
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        LOG.error("", throwable);
                    }
                })
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        LOG.info("");
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        listener.updateSuccess();
                    }

                    @Override
                    public void onError(@NonNull Throwable ex) {
                        LOG.error("", ex);
                        listener.updateFail();
                    }
                });
    }

    @Override
    public void delete(final SubjectRateDbModel item, final IDeleteModelListener listener) {
        LOG.info("");
        // Mirrors insert. deleteSuccess fires when dao.delete returns normally and deleteFail when
        // it throws, both on the main thread.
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
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        LOG.error("", throwable);
                    }
                })
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        LOG.info("");
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        listener.deleteSuccess();
                    }

                    @Override
                    public void onError(@NonNull Throwable ex) {
                        LOG.error("", ex);
                        listener.deleteFail();
                    }
                });
    }

    @Override
    public void getAll(final IGetAllModelListener listener) {
        LOG.info("");
        // dao.getAll() yields a Maybe of a list. The query runs on the io pool, and the result is
        // delivered on the main thread.
        this.dao.getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableMaybeObserver<List<SubjectRateDbModel>>() {
                    @Override
                    public void onSuccess(List<SubjectRateDbModel> items) {
                        LOG.info("");
                        // onSuccess and onComplete are mutually exclusive for a Maybe, so one
                        // successful query leads to exactly one onReceiveAll.
                        listener.onReceiveAll(items);
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        // An empty Maybe is mapped to a fresh empty list, so listeners never get
                        // null from this read.
                        listener.onReceiveAll(new ArrayList<SubjectRateDbModel>());
                    }

                    @Override
                    public void onError(Throwable ex) {
                        LOG.error("", ex);
                    }
                });
    }

    @Override
    public void getById(int id, final IGetByIdModelListener listener) {
        // %d requires an integer argument. An id of 42 logs as "id: 42".
        LOG.info(String.format("id: %d", id));
        // The DAO returns a Maybe of a single model rather than a list, which is why onReceiveById
        // is used below.
        this.dao.getById(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableMaybeObserver<SubjectRateDbModel>() {
                    @Override
                    public void onSuccess(SubjectRateDbModel item) {
                        LOG.info("");
                        // Passes the matching row through unchanged, on the main thread.
                        listener.onReceiveById(item);
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        // A Maybe that completes without a value means no row matched. For
                        // example, getById(42) with no row 42 calls onReceiveById(null), so
                        // implementations of that callback must accept null.
                        listener.onReceiveById(null);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        LOG.error("", ex);
                    }
                });
    }

    @Override
    public void getAllByChildAndSubjectId(int childId, int subjectId, final IGetAllModelListener<SubjectRateDbModel> listener) {
        LOG.info(String.format("childId: %d subjectId: %d", childId, subjectId));
        // Both ids are handed to the DAO as given. The listener gets whatever rows the DAO matches
        // for that child and subject pair.
        this.dao.getAllByChildAndSubjectId(childId, subjectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableMaybeObserver<List<SubjectRateDbModel>>() {

                    @Override
                    public void onSuccess(List<SubjectRateDbModel> item) {
                        LOG.info("");
                        listener.onReceiveAll(item);
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        // An empty result becomes an empty list, as in getAll.
                        listener.onReceiveAll(new ArrayList<SubjectRateDbModel>());
                    }

                    @Override
                    public void onError(Throwable ex) {
                        LOG.error("", ex);
                    }
                });
    }

    @Override
    public void getAllByChildAndOrderedByUpdateTime(int childId, final IGetAllModelListener<SubjectRateDbModel> listener) {
        LOG.info(String.format("childId: %d", childId));
        // Ordering comes from the DAO query. This method forwards the list to onReceiveAll
        // unchanged, so the listener sees the DAO's order.
        this.dao.getAllByChildAndOrderedByUpdateTime(childId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableMaybeObserver<List<SubjectRateDbModel>>() {

                    @Override
                    public void onSuccess(List<SubjectRateDbModel> item) {
                        LOG.info("");
                        listener.onReceiveAll(item);
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        // A child with no rows yields an empty list here rather than null.
                        listener.onReceiveAll(new ArrayList<SubjectRateDbModel>());
                    }

                    @Override
                    public void onError(Throwable ex) {
                        LOG.error("", ex);
                    }
                });
    }

    @Override
    public void getAllByChildAndAppointmentId(int childId, int appointmentId, final IGetAllModelListener<SubjectRateDbModel> listener) {
        LOG.info(String.format("childId: %d appointmentId: %d", childId, appointmentId));
        // Filters by both child and appointment id in the DAO. The empty-result mapping and
        // main-thread delivery are the same as the other list reads.
        this.dao.getAllByChildAndAppointmentId(childId, appointmentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableMaybeObserver<List<SubjectRateDbModel>>() {

                    @Override
                    public void onSuccess(List<SubjectRateDbModel> item) {
                        LOG.info("");
                        listener.onReceiveAll(item);
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        listener.onReceiveAll(new ArrayList<SubjectRateDbModel>());
                    }

                    @Override
                    public void onError(Throwable ex) {
                        LOG.error("", ex);
                    }
                });
    }

    @Override
    public void clear(final IClearListener listener) {
        LOG.info("");
        // Each call starts a new raw Thread instead of going through an RxJava scheduler.
        // dao.clear runs on that thread, and exceptions are caught and logged inside it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    dao.clear();
                } catch (Exception ex){
                    LOG.error("", ex);
                }
                // Called on the worker thread started above, not on the main thread where the
                // other callbacks in this class arrive.
                listener.clearSuccess();
            }
        }).start();
    }
}
