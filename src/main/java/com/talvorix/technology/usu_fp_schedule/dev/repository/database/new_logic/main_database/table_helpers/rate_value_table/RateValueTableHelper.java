/*
 * Runs RateValueDAO operations away from the caller's thread and reports each outcome through a
 * listener callback. Inserts, updates and deletes wrap the void DAO call in a Completable. Reads
 * subscribe to the Maybe the DAO returns. Both kinds run on RxJava's io scheduler and call back on
 * the Android main thread, and an empty Maybe is turned into an empty list. clear skips RxJava and
 * starts a plain thread instead. Each public method returns as soon as the work is scheduled,
 * before the DAO has run.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.rate_value_table;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IClearListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IDeleteModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetAllModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IInsertModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IUpdateModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.rate_value.RateValueDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.RateValueDbModel;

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

public class RateValueTableHelper extends AbstractRateValueTableHelper {

    /**
     * An instance logger looked up with getClass(), so a subclass of this helper logs under its
     * own class name rather than this one.
     */
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    /**
     * The DAO is handed to BaseTableHelper, and every method below reaches it through the
     * inherited dao field.
     */
    public RateValueTableHelper(RateValueDAO dao) {
        super(dao);
    }

    @Override
    public void insert(final RateValueDbModel item, final IInsertModelListener listener) {
        LOG.info("");
        // Nothing runs until subscribe at the end of the chain. subscribeOn(Schedulers.io()) then
        // executes dao.insert on RxJava's io pool, and observeOn(mainThread) moves onComplete and
        // onError onto the Android main thread. fromAction turns an exception thrown by the DAO
        // into onError instead of throwing it at the caller.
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
                        // Only logs. The same throwable still flows on to onError below, which is
                        // what tells the listener.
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
                        // Reached only when dao.insert returned without throwing, and always on
                        // the main thread.
                        listener.insertSuccess();
                    }

                    @Override
                    public void onError(@NonNull Throwable ex) {
                        LOG.error("", ex);
                        // Any exception thrown by dao.insert ends up here, on the main thread.
                        listener.insertFail();
                    }
                });
    }

    @Override
    public void insert(final List<RateValueDbModel> items, final IInsertModelListener<RateValueDbModel> listener) {
        LOG.info("");
        // Same pipeline as the single-row insert, but the whole list goes to dao.insert in one
        // call. A list of three rows therefore produces one insertSuccess or one insertFail for
        // the batch, not three callbacks.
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
    public void update(final RateValueDbModel item, final IUpdateModelListener listener) {
        LOG.info("");
        // Same scheduling as insert. The listener gets updateSuccess when dao.update returns
        // normally and updateFail when it throws.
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
    public void delete(final RateValueDbModel item, final IDeleteModelListener listener) {
        LOG.info("");
        // Same scheduling as insert. The listener gets deleteSuccess when dao.delete returns
        // normally and deleteFail when it throws.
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
    public void getAll(final IGetAllModelListener<RateValueDbModel> listener) {
        LOG.info("");
        // dao.getAll() yields a Maybe of a list. The query runs on the io pool and the result is
        // handed over on the main thread.
        this.dao.getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableMaybeObserver<List<RateValueDbModel>>() {
                    @Override
                    public void onSuccess(List<RateValueDbModel> items) {
                        LOG.info("");
                        // A Maybe signals either onSuccess or onComplete, never both, so a
                        // successful query produces exactly one onReceiveAll.
                        listener.onReceiveAll(items);
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        // A Maybe that completes without a value is mapped to a new empty list, so
                        // listener code sees size 0 rather than null.
                        listener.onReceiveAll(new ArrayList<RateValueDbModel>());
                    }

                    @Override
                    public void onError(Throwable ex) {
                        LOG.error("", ex);
                    }
                });
    }

    @Override
    public void getAllBySchoolId(int schoolId, final IGetAllModelListener<RateValueDbModel> listener) {
        LOG.info("");
        // Filters by schoolId inside the DAO. Threading and the empty-result mapping match getAll.
        this.dao.getAllBySchoolId(schoolId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableMaybeObserver<List<RateValueDbModel>>() {
                    @Override
                    public void onSuccess(List<RateValueDbModel> items) {
                        LOG.info("");
                        listener.onReceiveAll(items);
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        listener.onReceiveAll(new ArrayList<RateValueDbModel>());
                    }

                    @Override
                    public void onError(Throwable ex) {
                        LOG.error("", ex);
                    }
                });
    }

    @Override
    public void getAllBySchoolIdAndChildId(int schoolId, int childId, final IGetAllModelListener<RateValueDbModel> listener) {
        LOG.info("");
        // Both ids go straight to the DAO. For schoolId 3 and childId 7, the listener receives the
        // rows the DAO matches for that pair, or an empty list if the Maybe completes empty.
        this.dao.getAllBySchoolIdAndChildId(schoolId, childId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableMaybeObserver<List<RateValueDbModel>>() {
                    @Override
                    public void onSuccess(List<RateValueDbModel> items) {
                        LOG.info("");
                        listener.onReceiveAll(items);
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        listener.onReceiveAll(new ArrayList<RateValueDbModel>());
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
        // Each call starts a new raw Thread rather than using an RxJava scheduler, so dao.clear
        // runs on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    dao.clear();
                } catch (Exception ex){
                    LOG.error("", ex);
                }
                // Invoked on the worker thread started above, not on the main thread used by the
                // other callbacks in this class.
                listener.clearSuccess();
            }
        }).start();
    }
}
