/*
 * Runs each period-rates-file table operation off the caller's thread and reports the outcome
 * through a listener. Inserts, updates and deletes wrap one DAO call in a Completable that runs on
 * the RxJava io scheduler and reports success or failure on the Android main thread. Reads
 * subscribe to the DAO's Maybe the same way and turn an empty result into an empty list. Clearing
 * uses a plain Thread instead and signals from that thread. Apart from the inherited DAO and the
 * logger, the calls share no state, and nothing orders them, so several can run at once.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.period_rates_file_table;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IClearListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IDeleteModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetAllModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IInsertModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IUpdateModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.period_rates_file.PeriodRatesFileDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.PeriodRatesFileDbModel;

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

public class PeriodRatesFileTableHelper extends AbstractPeriodRatesFileTableHelper {
    /**
     * Built per instance from getClass(), so entries carry the concrete class name; every message
     * here is empty, so only the level, the logger name and any attached throwable tell the
     * entries apart.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());

    public PeriodRatesFileTableHelper(PeriodRatesFileDAO dao) {
        super(dao);
    }

    /**
     * Returns at once; the row is written later on an io thread, and the listener gets exactly one
     * of insertSuccess or insertFail, on the main thread.
     */
    @Override
    public void insert(PeriodRatesFileDbModel item, IInsertModelListener listener) {
        LOG.info("");
        // fromAction defers dao.insert until subscription; subscribeOn(Schedulers.io()) runs that
        // subscription, and so the DAO call, on an io thread, and observeOn moves the terminal
        // event to the main thread before the observer sees it.
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                dao.insert(item);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    // Logs as a side effect only; the error still flows on to onError below, so
                    // each failure is logged twice.
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        LOG.error("", throwable);
                    }
                }).subscribe(new CompletableObserver() {
                    // The Disposable is not kept, so nothing here can cancel the write once it has
                    // started.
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
                    public void onError(@NonNull Throwable e) {
                        LOG.error("", e);
                        listener.insertFail();
                    }
        });
    }

    /**
     * Uses the same pipeline as the single-item insert but hands the whole list to the DAO in one
     * call, so a single callback covers the batch rather than one per item.
     */
    @Override
    public void insert(List<PeriodRatesFileDbModel> items, IInsertModelListener<PeriodRatesFileDbModel> listener) {
        LOG.info("");
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                dao.insert(items);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        LOG.error("", throwable);
                    }
                }).subscribe(new CompletableObserver() {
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
            public void onError(@NonNull Throwable e) {
                LOG.error("", e);
                listener.insertFail();
            }
        });
    }

    /**
     * Follows the insert pattern, reporting through updateSuccess or updateFail on the main
     * thread.
     */
    @Override
    public void update(PeriodRatesFileDbModel item, IUpdateModelListener listener) {
        LOG.info("");
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                dao.update(item);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        LOG.error("", throwable);
                    }
                }).subscribe(new CompletableObserver() {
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
            public void onError(@NonNull Throwable e) {
                LOG.error("", e);
                listener.updateFail();
            }
        });
    }

    /**
     * Follows the insert pattern; deleteSuccess or deleteFail fires on the main thread after
     * dao.delete returns or throws.
     */
    @Override
    public void delete(PeriodRatesFileDbModel item, IDeleteModelListener listener) {
        LOG.info("");
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                dao.delete(item);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        LOG.error("", throwable);
                    }
                }).subscribe(new CompletableObserver() {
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
            public void onError(@NonNull Throwable e) {
                LOG.error("", e);
                listener.deleteFail();
            }
        });
    }

    @Override
    public void getAll(IGetAllModelListener listener) {
        LOG.info("");
        // The DAO's Maybe is read on an io thread and its result is delivered on the main thread.
        dao.getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableMaybeObserver<List<PeriodRatesFileDbModel>>() {
                    @Override
                    public void onSuccess(@NonNull List<PeriodRatesFileDbModel> items) {
                        LOG.info("");
                        listener.onReceiveAll(items);
                    }

                    // An empty Maybe completes without a value; passing a new empty list means
                    // both success paths give the listener a non-null list.
                    @Override
                    public void onComplete() {
                        LOG.info("");
                        listener.onReceiveAll(new ArrayList<>());
                    }

                    // Errors are only logged and the listener gets no callback, so a caller
                    // waiting on onReceiveAll hears nothing if the query fails.
                    @Override
                    public void onError(@NonNull Throwable ex) {
                        LOG.error("", ex);
                    }
                });
    }

    /**
     * Follows getAll, but the DAO narrows the rows to childId; a child with no rows reaches the
     * listener as an empty list, whether the Maybe completes empty or succeeds with an empty list.
     */
    @Override
    public void getAllByChildId(int childId, IGetAllModelListener<PeriodRatesFileDbModel> listener) {
        LOG.info("");
        dao.getAllByChildId(childId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableMaybeObserver<List<PeriodRatesFileDbModel>>() {
                    @Override
                    public void onSuccess(@NonNull List<PeriodRatesFileDbModel> item) {
                        LOG.info("");
                        listener.onReceiveAll(item);
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        listener.onReceiveAll(new ArrayList<>());
                    }

                    @Override
                    public void onError(@NonNull Throwable ex) {
                        LOG.error("", ex);
                    }
                });
    }

    /**
     * Unlike the other operations, this starts a raw Thread rather than an RxJava chain, so
     * clearSuccess runs on that background thread, not the main thread; a listener that touches
     * the UI must post back to it itself.
     */
    @Override
    public void clear(IClearListener listener) {
        LOG.info("");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Exceptions from dao.clear are caught and logged here, so this method never
                // reports a failure.
                try {
                    dao.clear();
                } catch (Exception e) {
                    LOG.error("", e);
                }
                // Sits after the try/catch, so it is called whether or not the clear succeeded.
                listener.clearSuccess();
            }
        }).start();
    }
}
