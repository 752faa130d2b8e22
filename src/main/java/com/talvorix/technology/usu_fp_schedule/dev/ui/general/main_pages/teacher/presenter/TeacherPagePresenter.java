/*
 * Drives the teacher main page. The first loadData shows a progress state, starts the helper's
 * data request and schedules a rating prompt; later calls only recheck whether a password reset is
 * pending. When onInitDataGetEnd arrives, the presenter caches the teacher profile from
 * UserDataRepo, rebuilds the quiz helper, restores navigation and queues delayed popups for
 * thanks, email entry or verification, password reset and an outdated academic year. The cached
 * mUserProfile is shared by the dialog, chat and email callbacks, which dereference it without
 * checking for null. Rating answers push the next prompt time forward in the preference helper.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.teacher.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.MainApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.OneThank;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.ChangeEmailHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.profile.InitTeacherProfileHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatItem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.topics_hadler.TopicsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.AAppPreferenceHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base.quiz_presenter.AQuizHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base.quiz_presenter.QuizHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.teacher.ITeacherPageView;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TeacherPagePresenter extends ATeacherPagePresenter<ITeacherPageView> implements InitTeacherProfileHelper.Listener {

    /**
     * Instance logger keyed by the runtime class, so a subclass logs under its own name.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * True until the first loadData call gets past the request guard; it selects between the full
     * initial load and the password-reset recheck.
     */
    protected boolean isFirstLoad = true;

    /**
     * Built with this presenter as its listener, so the helper reports back through this
     * presenter's callback methods.
     */
    protected InitTeacherProfileHelper apiHelper = new InitTeacherProfileHelper(this);
    /**
     * Fetched once, at construction, from the application singleton; it stores the time when the
     * next rating prompt is due.
     */
    protected AAppPreferenceHelper preferenceHelper = Application.getInstance().getUserPreferenceHelper();
    /**
     * Null until onInitDataGetEnd assigns it.
     */
    protected TeacherProfile mUserProfile;

    /**
     * Replaced on every attach and again after the load; getQuizHelper returns whichever instance
     * was built last.
     */
    protected AQuizHelper quizHelper;

    @Override
    public void onAttach(ITeacherPageView view) {
        super.onAttach(view);

        // Built on every attach with the profile loaded at that moment (null before the first
        // load); onInitDataGetEnd builds it again with the loaded profile.
        quizHelper = new QuizHelper(mUserProfile, view);
    }

    @Override
    public void loadData() {
        LOG.info("");
        if (isFirstLoad){
            getView().showProcessView(true);
            getView().showNavigationBar(false);

            // Blocks a second data request while one is pending; onInitDataGetEnd clears the flag.
            // Returning here also skips the reset of isFirstLoad below.
            if (isRequestStarted) return;
            isRequestStarted = true;
            apiHelper.getAllData();

            // Rating prompt fires ten seconds after the first load, only once the saved
            // next-rating time has passed; the view call runs on the main thread and is skipped
            // when no view is attached.
            Observable.timer(10, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                LOG.info("");
                long nextRatingTime = preferenceHelper.getNextRatingTime();
                if (System.currentTimeMillis() >= nextRatingTime && getView() != null){
                    getView().askRatings();
                }
            });

        }else {
            // Later calls only recheck the reset flag, so returning to the page can show the
            // new-password dialog again.
            checkPasswordReset();
        }
        isFirstLoad = false;
    }

    /**
     * Set by loadData and cleared only in onInitDataGetEnd, so it stays true until that callback
     * arrives.
     */
    protected boolean isRequestStarted;

    @Override
    public void tokenIsNull() {
        // Only logs; the progress view and request flag set by loadData are left unchanged.
        LOG.info("");}

    @Override
    public void onInitDataGetEnd() {
        LOG.info("");

        // Cleared so the guard in loadData no longer blocks a new request.
        isRequestStarted = false;

        // The loaded profile replaces the one the quiz helper got in onAttach, which is null
        // before the first load.
        mUserProfile = UserDataRepo.getInstance().getTeacherProfile();
        quizHelper = new QuizHelper(mUserProfile, getView());

        getView().showProcessView(false);
        getView().showNavigationBar(true);
        getView().runQuizChecker();

        // A failure while reading the school type is logged and leaves the journal tab visible;
        // the tab is hidden only when the id equals 2.
        try{
            if (UserDataRepo.getInstance().getTeacherProfile().getSchoolTypeId() == 2){
                getView().hideJournalTabBarItem();
            }
        }catch (Exception ex){
            LOG.error("", ex);
        }

        getView().setSelectedScheduleView();

        {
            getView().startChatTopicsListening();
        }

        // Wrapped because printAllThanks declares Exception; a throw there is logged and the
        // remaining steps still run.
        try{
            printAllThanks();
        }catch (Exception ex){
            LOG.error("", ex);
        }


        // An empty email opens the entry popup after 1.5 s; otherwise, at the same delay, the
        // verification popup opens only if the email is still unconfirmed when the timer fires.
        try{
            if (mUserProfile.getDisplayParams().getEmail().isEmpty()){
                Observable.just("").delay(1500, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(throwable -> LOG.error("", throwable))
                        .subscribe(s -> {
                            getView().showEmailEnteringPopup(mUserProfile.getDisplayParams().getEmail());
                        });
            }else {
                Observable.just("").delay(1500, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(throwable -> LOG.error("", throwable))
                        .subscribe(s -> {
                            if (!mUserProfile.getEmailConfirmed()){
                                getView().showVerificationPopup();
                            }
                        });
            }
        }catch (Exception ex){
            LOG.error("", ex);
        }

        // Both checks run last, but their own timers decide the order: the year dialog fires at
        // 1.5 s and the password dialog at 2 s, after the thanks popups at 0.5 s.
        checkPasswordReset();
        checkSchoolAcademicYear();
    }

    private void checkSchoolAcademicYear(){
        // Expects a comma-separated value whose second part is a year. For "A,B" the cutoff is 31
        // August of year B, because GregorianCalendar months count from zero and 7 is August. A
        // parse failure is logged and no dialog is shown.
        String[] split = mUserProfile.getAcademicYear().split(",");
        if (split.length > 0){
            try {
                Date endSchoolYearDate = new GregorianCalendar(Integer.parseInt(split[1]), 7, 31).getTime();
                Date now = new Date();
                if (now.after(endSchoolYearDate)){
                    Observable.just("").delay(1500, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError(throwable -> LOG.error("", throwable))
                            .subscribe(s -> {
                                getView().showWrongAcademicYearInSchoolDialog();
                            });
                }
            }catch (Exception ex){
                LOG.error("", ex);
            }
        }
    }


    private void checkPasswordReset(){
        try {
            // The flag is read from UserDataRepo's current user profile; any exception there is
            // logged and no dialog is scheduled.
            if (UserDataRepo.getInstance().getCurrentUserProfile().isPasswordReset()){
                Observable.just("").delay(2000, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(throwable -> LOG.error("", throwable))
                        .subscribe(s -> {
                            getView().showEntryNewPasswordDialog();
                        });
            }
        }catch (Exception ex){
            LOG.error("", ex);
        }
    }

    @Override
    public void onResendClick() {
        LOG.info("");

        getView().showEmailEnteringPopup(mUserProfile.getDisplayParams().getEmail());
    }

    @Override
    public void onConfirmCode() {
        LOG.info("");

        // Only updates the cached profile; nothing here contacts the server.
        mUserProfile.setEmailConfirmed(true);
    }

    @Override
    public void onConfirmClicked(String email) {
        LOG.info("");

        getView().showProcessView(true);
        // Shows progress before the request; the listener below then toggles it through
        // onLoadingStart and onLoadingStop.
        new MainApiHelper().sendEmail(URLSingleDb.getProfileUrl(), email, new ChangeEmailHandler.Listener() {
            @Override
            public void onRewriteEmailSuccess(boolean success) {
                // The boolean is only logged. The cached email is replaced and marked unconfirmed
                // in either case, then the view reports the change.
                LOG.info(""+success);

                mUserProfile.getDisplayParams().setEmail(email);
                mUserProfile.setEmailConfirmed(false);

                getView().showEmailWasChangePopup();

            }

            @Override
            public void onRewriteEmailFail() {
                // Only logs; nothing is shown to the user from here.
                LOG.error("");
            }

            @Override
            public void onLoadingStart() {
                getView().showProcessView(true);
            }

            @Override
            public void onLoadingStop() {
                getView().showProcessView(false);
            }

            @Override
            public void onConnectionError(Throwable t) {
                LOG.error("", t);
                // Hands the error display to the shared CheckOnline instance.
                CheckOnline.getInstance().showConnectError();
            }
        });

    }

    /**
     * On the main thread, 500 ms after the call, opens one popup per entry in the profile's thanks
     * list; an empty list opens none.
     */
    protected void printAllThanks() throws Exception {
        LOG.debug("");
        Observable.just("").delay(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> LOG.error("", throwable))
                .subscribe(s -> {
                    for (OneThank thank : mUserProfile.getThanks()){
                        getView().openPopupThankPlease(thank);
                    }
                });
    }

    @Override
    public void onChatItemClicked() {
        LOG.info("");
        getView().openChatView();
    }

    @Override
    public void onJournalItemClicked() {
        LOG.info("");
        getView().openJournalView();
    }

    @Override
    public void onScheduleItemClicked() {
        LOG.info("");
        getView().openScheduleView();
    }

    @Override
    public void onProfileItemClicked() {
        LOG.info("");
        getView().openProfileView();
    }

    @Override
    public AQuizHelper getQuizHelper() {
        return quizHelper;
    }

    @Override
    public void onReceiveMessages(List<ChatItem> topics) {
        try{
            // TopicsHandler derives the count from the topics and the profile's user type. Before
            // the profile loads, mUserProfile is null, so the exception is logged and the count is
            // not updated.
            int newMessagesCount = TopicsHandler.getNewMessagesCount(topics, mUserProfile.getUserType());
            getView().setNewMessagesCount(newMessagesCount);
        }catch (Exception ex){
            LOG.error("", ex);
        }
    }

    @Override
    public void onRateSet() {
        LOG.info("");

        // Pushes the next prompt out by ten days (864,000,000 ms); loadData's timer compares the
        // current time against this value.
        preferenceHelper.saveNextRatingTime(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(10));
    }

    @Override
    public void onRateNotSet() {
        LOG.info("");

        // Pushes the next prompt out by only one day (86,400,000 ms), so the prompt can come back
        // sooner than after onRateSet.
        preferenceHelper.saveNextRatingTime(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));
    }

    @Override
    public void onChangePasswordBtnClick() {
        LOG.info("");

        getView().showPasswordSettingsView();
    }

    @Override
    public void onInformedBtnClick() {
        LOG.info("");

        // Opens the verification popup on demand, independent of the email check in
        // onInitDataGetEnd.
        getView().showVerificationPopup();
    }
}
