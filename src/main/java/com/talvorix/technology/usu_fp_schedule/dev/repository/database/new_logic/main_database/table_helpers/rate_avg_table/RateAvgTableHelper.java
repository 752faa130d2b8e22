/*
 * Carries out the rate-average table's operations asynchronously and reports each result through a
 * listener. Writes run their DAO call inside a Completable on the io scheduler and report success
 * or failure on the Android main thread. Reads subscribe to the DAO's Maybe in the same way and
 * map an empty result to an empty list, or to null for the single-row lookup by id. Clearing runs
 * on its own Thread and reports from there. The DAO inherited from the base class is the only
 * collaborator, and because nothing orders the calls, several can be in flight at once.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.rate_avg_table;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IClearListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IDeleteModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetAllModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetByIdModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IInsertModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IUpdateModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.rate_avg.RateAvgDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.RateAvgDbModel;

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

public class RateAvgTableHelper extends AbstractAvgRateTableHelper {
    /**
     * Instance logger named after the runtime class; its messages are all empty strings, so
     * entries are told apart only by level, logger name and any attached throwable.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());


    public RateAvgTableHelper(RateAvgDAO dao) {
        super(dao);
    }

    /**
     * Returns before the write happens; the listener later receives exactly one of insertSuccess
     * or insertFail, always on the main thread.
     */
    @Override
    public void insert(RateAvgDbModel item, IInsertModelListener listener) {
        LOG.info("");
        // The action runs only on subscribe, and subscribeOn(Schedulers.io()) puts it on an io
        // worker; observeOn then delivers onComplete or onError on the main thread.
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                dao.insert(item);
            }
        }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnError(new Consumer<Throwable>() {
            // Logs without consuming the error, which continues to onError, so a failed write is
            // logged twice.
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                LOG.error("", throwable);
            }
        }).subscribe(new CompletableObserver() {
            // The Disposable is dropped, so once started the write cannot be cancelled from this
            // class.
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
     * Sends the whole list to the DAO in one call; the listener gets one insertSuccess or
     * insertFail for the batch, not one per item.
     */
    @Override
    public void insert(List<RateAvgDbModel> items, IInsertModelListener<RateAvgDbModel> listener) {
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
     * Follows the single-item insert pipeline, reporting through updateSuccess or updateFail.
     */
    @Override
    public void update(RateAvgDbModel item, IUpdateModelListener listener) {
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
     * Follows the same pipeline; deleteSuccess or deleteFail arrives on the main thread after
     * dao.delete returns or throws.
     */
    @Override
    public void delete(RateAvgDbModel item, IDeleteModelListener listener) {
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
        // The query runs on an io thread; whichever terminal event the Maybe emits is handled on
        // the main thread.
        dao.getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableMaybeObserver<List<RateAvgDbModel>>() {
                    @Override
                    public void onSuccess(@NonNull List<RateAvgDbModel> items) {
                        LOG.info("");
                        listener.onReceiveAll(items);
                    }

                    // An empty Maybe completes with no value, so a fresh empty list is passed on,
                    // giving the listener a non-null list on every success path.
                    @Override
                    public void onComplete() {
                        LOG.info("");
                        listener.onReceiveAll(new ArrayList<>());
                    }

                    // A failed query is only logged; onReceiveAll is never called, so a caller
                    // waiting for it gets no signal.
                    @Override
                    public void onError(@NonNull Throwable ex) {
                        LOG.error("", ex);
                    }
                });
    }

    /**
     * Delivers the row with this id, or null when none exists: an id with no row makes the Maybe
     * complete empty, which reaches onComplete and passes null.
     */
    @Override
    public void getById(int id, IGetByIdModelListener listener) {
        LOG.info("");
        dao.getById(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableMaybeObserver<RateAvgDbModel>() {
                    @Override
                    public void onSuccess(@NonNull RateAvgDbModel item) {
                        LOG.info("");
                        listener.onReceiveById(item);
                    }

                    // Null here means not found, so a listener must check for it before using the
                    // row.
                    @Override
                    public void onComplete() {
                        LOG.info("");
                        listener.onReceiveById(null);
                    }

                    // As with the list queries, errors are logged and onReceiveById is not called.
                    @Override
                    public void onError(@NonNull Throwable ex) {
                        LOG.error("", ex);
                    }
                });
    }

    /**
     * Follows getAll with rows narrowed by the DAO to childId; a child with no rows yields an
     * empty list, either through onSuccess or through the empty-list fallback in onComplete.
     */
    @Override
    public void getAllForChild(int childId, IGetAllModelListener<RateAvgDbModel> listener) {
        LOG.info("");
        dao.getAllForChild(childId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableMaybeObserver<List<RateAvgDbModel>>() {
                    @Override
                    public void onSuccess(@NonNull List<RateAvgDbModel> item) {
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
     * Uses a plain Thread rather than RxJava, so clearSuccess runs on that worker thread instead
     * of the main thread; a listener that updates the UI must switch threads itself.
     */
    @Override
    public void clear(IClearListener listener) {
        LOG.info("");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception from dao.clear is caught and logged, so no failure ever reaches
                // the listener.
                try {
                    dao.clear();
                } catch (Exception e) {
                    LOG.error("", e);
                }
                // Reached on both paths, so clearSuccess is reported even when the clear threw.
                listener.clearSuccess();
            }
        }).start();
    }
}
