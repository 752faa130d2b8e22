/*
 * Runs each subject table operation through the SubjectDAO away from the calling thread and
 * reports the outcome to a listener on the Android main thread. Writes wrap the blocking DAO call
 * in a Completable on the io scheduler and turn completion or error into the listener's success or
 * fail method. Most reads subscribe to a Maybe from the DAO, turning a value into one callback and
 * an empty result into null or an empty list, while getAllSubjectsInfoFlowable keeps calling the
 * listener for each emission. clear uses a plain new Thread, so its callback arrives on that
 * thread. Apart from the inherited DAO and a logger, the helper keeps no state of its own.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.subject_table;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IClearListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IDeleteModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetAllModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetByIdModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IInsertModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IUpdateModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.subject.SubjectDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectAllInfoDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectWithAvgRateDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectWithRatesAndAvgDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectWithRatesDbModel;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableMaybeObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SubjectTableHelper extends AbstractSubjectTableHelper {

    /**
     * The logger is keyed by the runtime class, so a subclass logs under its own name.
     */
    Logger LOG =  LoggerFactory.getLogger(this.getClass());

    public SubjectTableHelper(SubjectDAO dao) {
        super(dao);
    }

    //region insert
    @Override
    public void insert(SubjectDbModel item, IInsertModelListener listener) {
        LOG.info("");
        // fromAction defers dao.insert until subscribe; subscribeOn moves that blocking call onto
        // the io pool, and observeOn delivers the observer callbacks on the main thread, so
        // listener code may touch the UI. doOnError logs the error before the observer's onError
        // runs.
        Completable.fromAction(() -> dao.insert(item))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(error -> LOG.error("", error))
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LOG.info("");
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        // onComplete is reached only after dao.insert returned without throwing.
                        listener.insertSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOG.error("", e);
                        listener.insertFail();
                    }
                });
    }

    @Override
    public void insert(List<SubjectDbModel> items, IInsertModelListener<SubjectDbModel> listener) {
        LOG.info("");
        // The whole list goes to the DAO in one call, so a single insertSuccess or insertFail
        // callback covers every item in it.
        Completable.fromAction(() -> dao.insert(items))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(error -> LOG.error("", error))
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LOG.info("");
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        listener.insertSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOG.error("", e);
                        listener.insertFail();
                    }
                });
    }
    //endregion
    //region update, delete
    @Override
    public void update(SubjectDbModel item, IUpdateModelListener listener) {
        LOG.info("");
        // Same pipeline as insert: dao.update runs on the io pool, then updateSuccess or
        // updateFail runs on the main thread.
        Completable.fromAction(() -> dao.update(item))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(error -> LOG.error("", error))
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LOG.info("");
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        listener.updateSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOG.error("", e);
                        listener.updateFail();
                    }
                });
    }

    @Override
    public void delete(SubjectDbModel item, IDeleteModelListener listener) {
        LOG.info("");
        // Same pipeline again: dao.delete runs on the io pool, then deleteSuccess or deleteFail
        // runs on the main thread.
        Completable.fromAction(() -> dao.delete(item))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(error -> LOG.error("", error))
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LOG.info("");
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        listener.deleteSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOG.error("", e);
                        listener.deleteFail();
                    }
                });
    }
    //endregion
    //region get by id, get all
    @Override
    public void getAll(IGetAllModelListener listener) {
        LOG.info("");
        // A Maybe ends in exactly one of onSuccess, onComplete or onError. A value arrives as the
        // list, and completion with no value is reported as a new empty list, so the listener gets
        // a list rather than null in both cases.
        dao
            .getAll()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DisposableMaybeObserver<List<SubjectDbModel>>() {
                @Override
                public void onSuccess(List<SubjectDbModel> items) {
                    LOG.info("");
                    listener.onReceiveAll(items);
                }

                @Override
                public void onComplete() {
                    LOG.info("");
                    listener.onReceiveAll(new ArrayList<>());
                }

                @Override
                public void onError(Throwable ex) {
                    // Errors are only logged here, so the listener gets no callback for a failed
                    // read.
                    LOG.error("", ex);
                }
            });
    }

    @Override
    public void getById(int id, IGetByIdModelListener listener) {
        LOG.info("");
        // Reads one row by id. When the Maybe completes without a value, as it does when no row
        // matches, the listener receives null, so listeners must handle null for an unknown id.
        dao
            .getById(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DisposableMaybeObserver<SubjectDbModel>() {
                @Override
                public void onSuccess(SubjectDbModel item) {
                    LOG.info("");
                    listener.onReceiveById(item);
                }

                @Override
                public void onComplete() {
                    LOG.info("");
                    listener.onReceiveById(null);
                }

                @Override
                public void onError(Throwable ex) {
                    LOG.error("", ex);
                }
            });
    }


    @Override
    public void getAllSubjectRates(int subjectId, int studentId, IGetByIdModelListener<SubjectWithRatesDbModel> listener){
        LOG.info(String.format("childId:%d subjectId:%d",subjectId, studentId));
        // The ids are forwarded to the DAO in the order received, subject then student. A match
        // arrives through onSuccess, while no match arrives as null through onComplete.
        dao
            .getAllSubjectRates(subjectId, studentId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DisposableMaybeObserver<SubjectWithRatesDbModel>() {
                @Override
                public void onSuccess(SubjectWithRatesDbModel item) {
                    LOG.info("");
                    listener.onReceiveById(item);
                }

                @Override
                public void onComplete() {
                    LOG.info("");
                    listener.onReceiveById(null);
                }

                @Override
                public void onError(Throwable ex) {
                    LOG.error("", ex);
                }
            });
    }
    @Override
    public void getAllSubjectRatesWithAvg(int subjectId, int studentId, IGetByIdModelListener<SubjectWithRatesAndAvgDbModel> listener) {
        LOG.info(String.format("childId:%d subjectId:%d",subjectId, studentId));
        // Same shape as getAllSubjectRates, but the DAO result also carries an average. The
        // listener still gets a single object, or null when nothing is found.
        dao
            .getAllSubjectRatesWithAvg(subjectId, studentId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DisposableMaybeObserver<SubjectWithRatesAndAvgDbModel>() {
                @Override
                public void onSuccess(SubjectWithRatesAndAvgDbModel item) {
                    LOG.info("");
                    listener.onReceiveById(item);
                }

                @Override
                public void onComplete() {
                    LOG.info("");
                    listener.onReceiveById(null);
                }

                @Override
                public void onError(Throwable ex) {
                    LOG.error("", ex);
                }
            });
    }
    @Override
    public void getAllSubjectAvgRate(int subjectId, int studentId, IGetByIdModelListener<SubjectWithAvgRateDbModel> listener){
        LOG.info(String.format("childId:%d subjectId:%d",subjectId, studentId));
        // Returns only the average form of the subject's rates, with the same handling: one
        // object, or null when the Maybe is empty.
        dao
            .getAllSubjectAvgRate(subjectId, studentId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DisposableMaybeObserver<SubjectWithAvgRateDbModel>() {
                @Override
                public void onSuccess(SubjectWithAvgRateDbModel item) {
                    LOG.info("");
                    listener.onReceiveById(item);
                }

                @Override
                public void onComplete() {
                    LOG.info("");
                    listener.onReceiveById(null);
                }

                @Override
                public void onError(Throwable ex) {
                    LOG.error("", ex);
                }
            });
    }


    @Override
    public void getAllSubjectInfo(int studentId, int subjectId, IGetByIdModelListener<SubjectAllInfoDbModel> listener) {
        LOG.info(String.format("childId:%d subjectId:%d",studentId, subjectId));
        // The DAO method named for rates, average and viewed time receives student then subject,
        // the same order this method takes them. Its result is passed on as the combined
        // SubjectAllInfoDbModel, or as null when empty.
        dao
            .getAllSubjectRatesWithAvgAndViewedTime(studentId, subjectId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DisposableMaybeObserver<SubjectAllInfoDbModel>() {
                @Override
                public void onSuccess(SubjectAllInfoDbModel item) {
                    LOG.info("");
                    listener.onReceiveById(item);
                }

                @Override
                public void onComplete() {
                    LOG.info("");
                    listener.onReceiveById(null);
                }

                @Override
                public void onError(Throwable ex) {
                    LOG.error("", ex);
                }
            });
    }

    @Override
    public void getAllSubjectsInfo(int studentId, IGetAllModelListener<SubjectAllInfoDbModel> listener) {
        LOG.info("");
        // This list read calls the listener on every path: the list on success, and an empty list
        // when the Maybe completes empty or fails.
        dao
                .getAllSubjectsInfo(studentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableMaybeObserver<List<SubjectAllInfoDbModel>>() {
                    @Override
                    public void onSuccess(List<SubjectAllInfoDbModel> items) {
                        LOG.info("");
                        listener.onReceiveAll(items);
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        listener.onReceiveAll(new ArrayList<>());
                    }

                    @Override
                    public void onError(Throwable ex) {
                        LOG.error("", ex);
                        // Errors are logged and still answered with an empty list, so a caller
                        // waiting on this callback always receives one.
                        listener.onReceiveAll(new ArrayList<>());
                    }
                });
    }

    /**
     * There is no subscribeOn here, so the thread the query runs on depends on how the DAO builds
     * the Flowable. An error emitted by the stream is logged and the listener is not called. The
     * returned Disposable is dropped, so the subscription stays
     * live while the stream keeps emitting.
     */
    @Override
    public void getAllSubjectsInfoFlowable(int studentId, IGetAllModelListener<SubjectAllInfoDbModel> listener) {
        LOG.info("");
        // Each list the Flowable emits triggers another onReceiveAll, so the listener may run many
        // times for one call and should replace its data on each call rather than append to it.
        dao
            .getAllSubjectsInfoFlowable(studentId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<List<SubjectAllInfoDbModel>>() {
                @Override
                public void accept(List<SubjectAllInfoDbModel> items) throws Exception {
                    LOG.info("Flowable from DB");
                    listener.onReceiveAll(items);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable ex) throws Exception {
                    LOG.error("", ex);
                }
            });
    }

    @Override
    public void getAllForChild(int studentId, IGetAllModelListener<SubjectDbModel> listener) {
        LOG.info("");
        // Same handling as getAll, limited to the given student: a value is passed on as is, and
        // an empty Maybe becomes a new empty list.
        dao
            .getAllForChild(studentId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new DisposableMaybeObserver<List<SubjectDbModel>>() {
                @Override
                public void onSuccess(List<SubjectDbModel> item) {
                    LOG.info("");
                    listener.onReceiveAll(item);
                }

                @Override
                public void onComplete() {
                    LOG.info("");
                    listener.onReceiveAll(new ArrayList<>());
                }

                @Override
                public void onError(Throwable ex) {
                    // As in getAll, an error is only logged and the listener is not called.
                    LOG.error("",ex);
                }
            });
    }
    //endregion
    //region clear
    @Override
    public void clear(IClearListener listener) {
        LOG.info("");
        // A raw Thread takes the place of the Rx pipeline used elsewhere, so dao.clear runs off
        // the caller's thread and clearSuccess runs on this new thread rather than on the main
        // thread. Listeners that update the UI must switch threads themselves.
        Thread handler = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    dao.clear();
                } catch (Exception e){
                    LOG.error("", e);
                }
                listener.clearSuccess();
            }
        });
        // start returns at once, so clear returns before the table is emptied, and callers must
        // wait for the listener callback.
        handler.start();

    }
    //endregion
}
