/*
 * Runs each missing-average table operation off the main thread and reports outcomes through
 * listener callbacks. Writes wrap one DAO call in a Completable, reads subscribe to the DAO's
 * Maybe queries, and both use the Rx io scheduler for the work and the Android main thread for
 * callbacks; clear alone uses a plain Thread. Every method returns void, so callers learn of
 * completion only through the listener.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.missing_avg_table;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IClearListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IDeleteModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetAllModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetByIdModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IInsertModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IUpdateModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.missing_avg.MissingAvgDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.MissingAvgDbModel;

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

public class MissingAvgTableHelper extends AbstractMissingAvgTableHelper {

    /**
     * Named after the runtime class, so a subclass logs under its own name; every message in this
     * class is empty, so log lines carry only level, logger name and any exception.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());

    public MissingAvgTableHelper(MissingAvgDAO dao) {
        super(dao);
    }

    @Override
    public void insert(final MissingAvgDbModel item, final IInsertModelListener<MissingAvgDbModel> listener) {
        LOG.info("");
        // fromAction defers dao.insert until the chain is subscribed at its end; any exception it
        // throws becomes onError instead of reaching the caller.
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                dao.insert(item);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        LOG.error("", error);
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
                        // Reached only after dao.insert returned without throwing; an exception
                        // instead goes to insertFail below.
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
    public void insert(final List<MissingAvgDbModel> items, final IInsertModelListener<MissingAvgDbModel> listener) {
        LOG.info("");
        // Same pipeline as the single-item insert, but the whole list goes to one dao.insert call,
        // so the listener gets one insertSuccess or one insertFail for the batch, not one per
        // item.
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                dao.insert(items);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        LOG.error("", error);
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
    public void update(final MissingAvgDbModel item, final IUpdateModelListener<MissingAvgDbModel> listener) {
        LOG.info("");
        // Same Completable pipeline as insert, calling dao.update and reporting through
        // updateSuccess or updateFail on the main thread.
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                dao.update(item);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        LOG.error("", error);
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
    public void delete(final MissingAvgDbModel item, final IDeleteModelListener<MissingAvgDbModel> listener) {
        LOG.info("");
        // Same pipeline again with dao.delete; since a Completable ends in either onComplete or
        // onError, the listener hears deleteSuccess or deleteFail exactly once.
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                dao.delete(item);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        LOG.error("", error);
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
                        listener.deleteSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOG.error("", e);
                        listener.deleteFail();
                    }
                });
    }

    @Override
    public void getAll(final IGetAllModelListener<MissingAvgDbModel> listener) {
        LOG.info("");
        dao.getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableMaybeObserver<List<MissingAvgDbModel>>() {
                    @Override
                    public void onSuccess(List<MissingAvgDbModel> items) {
                        LOG.info("");
                        listener.onReceiveAll(items);
                    }

                    // Neither onComplete nor onError calls the listener, so if the Maybe completes
                    // without a value or fails, onReceiveAll never fires and the caller hears
                    // nothing.
                    @Override
                    public void onComplete() {
                        LOG.info("");
                    }

                    @Override
                    public void onError(Throwable ex) {
                        LOG.error("", ex);
                    }
                });
    }

    @Override
    public void getById(final int id, final IGetByIdModelListener<MissingAvgDbModel> listener) {
        LOG.info("");
        // Unlike getAll, every outcome reaches the listener: the found row, or null when the Maybe
        // completes empty because no row matched, or null when it fails.
        dao.getById(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableMaybeObserver<MissingAvgDbModel>() {
                    @Override
                    public void onSuccess(MissingAvgDbModel item) {
                        LOG.info("");
                        listener.onReceiveById(item);
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        // Passing null on an empty result keeps the caller from waiting forever.
                        listener.onReceiveById(null);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        LOG.error("", ex);
                        // An error is also reported as null, so callers cannot tell a failed query
                        // from a missing row.
                        listener.onReceiveById(null);
                    }
                });
    }

    @Override
    public void getForChildByType(int childId, int type, final IGetByIdModelListener<MissingAvgDbModel> listener) {
        LOG.info("");
        // Same handling as getById, keyed by child and period type; type is passed straight to the
        // DAO as the period type.
        dao.getForChildByType(childId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableMaybeObserver<MissingAvgDbModel>() {
                    @Override
                    public void onSuccess(MissingAvgDbModel item) {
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
                        listener.onReceiveById(null);
                    }
                });
    }

    @Override
    public void clear(IClearListener listener) {
        LOG.info("");
        // Runs dao.clear on a new plain Thread instead of the Rx io scheduler, so the listener is
        // called on that background thread, not on the main thread like the other methods.
        Thread clearThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    dao.clear();
                } catch (Exception e) {
                    LOG.error("", e);
                }
                // Runs even when dao.clear threw, since the catch only logs, so the listener
                // cannot tell whether the table was emptied.
                listener.clearSuccess();
            }
        });
        // start returns at once; the clear finishes later on its own thread.
        clearThread.start();
    }

}
