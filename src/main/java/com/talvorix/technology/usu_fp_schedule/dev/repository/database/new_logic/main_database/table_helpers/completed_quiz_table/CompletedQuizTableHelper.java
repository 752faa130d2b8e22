/*
 * Runs completed-quiz database work on a background thread and reports each outcome on the Android
 * main thread. Every write wraps the matching DAO call in a Completable, subscribes on the io
 * scheduler and observes on the main thread, so listener callbacks may touch the UI. Reads do the
 * same with the Maybe that the DAO returns. Each call starts its own subscription and returns
 * nothing, so results reach the caller only through the listener passed in, and the caller gets no
 * handle to the subscription.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.completed_quiz_table;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IDeleteModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetAllModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetByIdModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IInsertModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IUpdateModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.comepleted_quiz.CompletedQuizDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.comepleted_quiz.IGetQuizByUserIdModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.CompletedQuizDbModel;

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

public class CompletedQuizTableHelper extends AbstractCompletedQuizTableHelper {
    /**
     * Named after the runtime class, so a subclass logs under its own name; it is an instance
     * field, one per helper.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());

    public CompletedQuizTableHelper(CompletedQuizDAO dao) {
        super(dao);
    }

    /**
     * Inserts one record; insertSuccess or insertFail is chosen only by whether dao.insert throws.
     */
    @Override
    public void insert(final CompletedQuizDbModel item, final IInsertModelListener listener) {
        LOG.info("");
        // fromAction defers dao.insert until subscribe, and subscribeOn moves it onto an io
        // thread, so an exception from the DAO becomes an onError signal instead of escaping to
        // the caller.
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                // Runs on an io thread; if it throws, onComplete is skipped and the error goes
                // through doOnError and then to onError.
                dao.insert(item);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    // Side-effect hook that runs on the main thread before the observer's onError
                    // and does not swallow the error, so onError still fires and calls insertFail.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LOG.error("", throwable);
                    }
                })
                .subscribe(new CompletableObserver() {
                    // The Disposable is not kept; this is called on the subscribing thread as soon
                    // as the subscription starts, before the insert runs.
                    @Override
                    public void onSubscribe(Disposable d) {
                        LOG.info("");
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        // Reached on the main thread only after dao.insert has returned without
                        // throwing.
                        listener.insertSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOG.error("", e);
                        // The listener gets no Throwable, only the fact of failure; the cause is
                        // kept in the log alone.
                        listener.insertFail();
                    }
                });
    }

    /**
     * Hands the whole list to a single DAO call, so success or failure is reported once for the
     * batch, never per item.
     */
    @Override
    public void insert(final List<CompletedQuizDbModel> items, final IInsertModelListener<CompletedQuizDbModel> listener) {
        LOG.info("");
        // Same io-then-main-thread chain as the single insert; one exception anywhere in
        // dao.insert(items) ends in one insertFail.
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
                        listener.insertSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOG.error("", e);
                        listener.insertFail();
                    }
                });
    }

    /**
     * updateSuccess means only that dao.update returned without throwing; no row count is checked
     * here.
     */
    @Override
    public void update(final CompletedQuizDbModel item, final IUpdateModelListener listener) {
        LOG.info("");
        // Deferred to an io thread like the inserts, so the caller returns before the update runs.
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
                        // Delivered on the main thread after the update finished without an
                        // exception.
                        listener.updateSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOG.error("", e);
                        listener.updateFail();
                    }
                });
    }

    /**
     * deleteSuccess or deleteFail is chosen solely by whether dao.delete throws.
     */
    @Override
    public void delete(final CompletedQuizDbModel item, final IDeleteModelListener listener) {
        LOG.info("");
        // Same deferred io-thread chain as update; the listener is called later on the main
        // thread.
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
                        listener.deleteSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOG.error("", e);
                        listener.deleteFail();
                    }
                });
    }

    /**
     * Passes the list emitted by the DAO's Maybe to onReceiveAll on the main thread.
     */
    @Override
    public void getAll(final IGetAllModelListener listener) {
        LOG.info("");
        dao.getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableMaybeObserver<List<CompletedQuizDbModel>>() {
                    @Override
                    public void onSuccess(List<CompletedQuizDbModel> items) {
                        LOG.info("");
                        // The list is handed on as received from the DAO.
                        listener.onReceiveAll(items);
                    }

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
    public void getById(long id, final IGetByIdModelListener<CompletedQuizDbModel> listener) {
        LOG.info("");
        // A Maybe either emits one item or completes empty, and both paths call onReceiveById, so
        // an unknown id is reported as null instead of as an error.
        dao.getById(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableMaybeObserver<CompletedQuizDbModel>() {
                    @Override
                    public void onSuccess(CompletedQuizDbModel item) {
                        LOG.info("");
                        listener.onReceiveById(item);
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        // An empty result becomes null, so listeners must null-check the model
                        // they receive.
                        listener.onReceiveById(null);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        LOG.error("", ex);
                    }
                });
    }

    /**
     * Both ids go to one DAO query; how they are matched is decided there.
     */
    @Override
    public void getQuizByUserId(long userId, String quizId, final IGetQuizByUserIdModelListener listener) {
        LOG.info("");
        // Uses the same Maybe handling as getById: one item or an empty completion.
        dao.getQuizByUserId(userId, quizId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableMaybeObserver<CompletedQuizDbModel>() {
                    @Override
                    public void onSuccess(CompletedQuizDbModel item) {
                        LOG.info("");
                        listener.onReceiveQuizByUserId(item);
                    }

                    @Override
                    public void onComplete() {
                        LOG.info("");
                        // No match is reported as null, just as in getById.
                        listener.onReceiveQuizByUserId(null);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        LOG.error("", ex);
                    }
                });
    }
}
