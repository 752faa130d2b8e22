/*
 * Drives the parent main page for both parent and child profiles. On attach it builds the quiz
 * helper, may schedule the swipe info dialog and starts a periodic refresh of rates, grade files
 * and server data. The first loadData starts profile loading. onInitDataGetEnd then reveals the
 * page and queues delayed alerts for ads, a missing child login, email, password reset, academic
 * year and thanks. Other handlers answer dialogs, navigation clicks, and chat and rate updates by
 * calling the view or saving preferences.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.parent.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.MainApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.OneThank;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.ChangeEmailHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.InitChildFromParentProfileHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.base.IFamilyApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child.InitChildProfileHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatItem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.topics_hadler.TopicsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.schedule.ParentScheduleRepository;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetAllModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.AbstractDatabaseHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectAllInfoDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.AAppPreferenceHelper;
import com.talvorix.technology.usu_fp_schedule.dev.services.UserCustomDataService;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base.quiz_presenter.AQuizHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base.quiz_presenter.QuizHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.parent.IParentPageView;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.MainUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParentPagePresenter extends AParentPagePresenter<IParentPageView> {
	Logger LOG = LoggerFactory.getLogger(getClass());

	/**
	 * The per-user preferences hold the first-entry flag and the next rating time;
	 * generalPreferenceHelper holds the last donation show time.
	 */
	protected AAppPreferenceHelper preferenceHelper = Application.getInstance().getUserPreferenceHelper();
	protected AAppPreferenceHelper generalPreferenceHelper = Application.getInstance().getGeneralPreferenceHelper();
	/**
	 * Splits the first loadData call, which starts profile loading, from later calls, which only
	 * recheck the password reset.
	 */
	protected boolean isFirstLoad = true;
	/**
	 * Set in loadData to InitChildProfileHelper for a child profile, and to
	 * InitChildFromParentProfileHelper otherwise.
	 */
	protected IFamilyApiHelper iFamilyApiHelper;
	protected AbstractDatabaseHelper databaseHelper = Application.getInstance().getDatabaseHelper();

	protected AQuizHelper quizHelper;
	private Disposable updateTimerDisposable;
	/**
	 * Read once when the presenter is created; the email handlers below write their changes into
	 * this same object.
	 */
	protected ParentProfile mUserProfile = UserDataRepo.getInstance().getParentProfile();

	@Override
	public void onAttach(IParentPageView view) {
		super.onAttach(view);
		// A new QuizHelper is built on each attach, so it is bound to the view now attached.
		quizHelper = new QuizHelper(mUserProfile, view);
		// The dialog is scheduled only while the stored first-entry flag is false and the
		// in-memory one is true; saveSwipeInfoAnswer flips both.
		if (!preferenceHelper.getFirstEntryFlag() && UserDataRepo.getInstance().getFirstEntryFlag()) {
			// Waits 700 ms on the io scheduler, then shows the dialog on the main thread.
			Observable.just("").delay(700, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.doOnError(e -> LOG.error("", e))
					.subscribe(s -> {
						getView().showSwipeInfoDialog();
					});
		}
		// First tick at 30 s, then every 60 s; the timer from a previous attach is disposed first.
		if (updateTimerDisposable != null) {
			updateTimerDisposable.dispose();
		}
		updateTimerDisposable = Observable.interval(30, 60, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(l -> {
			UserCustomDataService service = UserCustomDataService.getInstance();
			try {
				// Each tick refreshes the children's rates, plus grade files when the user type is
				// 2; the server-side update follows one second later.
				service.updateChildRatesView(mUserProfile.getChildren());
				if (mUserProfile.getUserType() == 2) {
					service.updateChildGradeFilesView();
				}
				Observable.just("").delay(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
						.mainThread()).doOnError(e -> LOG.error
						("", e)).subscribe(s -> {
					service.updateOnServerSide();
				});
			} catch (Exception e) {
				// Catching inside the tick keeps the exception away from the interval, so later
				// ticks still run.
				LOG.error("", e);
			}
		});
	}

	@Override
	public void onDetach() {
		// The page is gone, so its update timer stops with it.
		if (updateTimerDisposable != null) {
			updateTimerDisposable.dispose();
			updateTimerDisposable = null;
		}
		super.onDetach();
	}

	@Override
	public void saveSwipeInfoAnswer(boolean b) {
		LOG.info("" + b);
		// Together these two writes close the onAttach condition, so the swipe dialog is not
		// scheduled again.
		UserDataRepo.getInstance().setFirstEntryFlag(false);
		preferenceHelper.saveFirstEntryFlag(true);
	}

	@Override
	public void loadData() {
		LOG.info("");
		try {
			if (isFirstLoad) {
				// The loading view stays on and the navigation bar stays hidden until
				// onInitDataGetEnd reverses both.
				getView().showProcessView(true);
				getView().showNavigationBar(false);
				if (mUserProfile.isChild()) {
					iFamilyApiHelper = new InitChildProfileHelper(this);
				} else {
					iFamilyApiHelper = new InitChildFromParentProfileHelper(this);
					// The scroll instruction is shown only to non-child profiles whose stored
					// first-entry flag is already true.
					if (preferenceHelper.getFirstEntryFlag()) {
						getView().showScrollInstruction();
					}
				}
				// The helper got this presenter as its listener, so its results come back through
				// the callbacks implemented here.
				iFamilyApiHelper.getAllData();
				// Ten seconds after the first load, the rating prompt appears once the saved next
				// rating time has passed. For example, declining at time T saves T + 86,400,000
				// ms, so a load before then skips the prompt.
				Observable.timer(10, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(l -> {
					LOG.info("");
					long nextRateTime = preferenceHelper.getNextRatingTime();
					long currentTime = System.currentTimeMillis();
					if (currentTime >= nextRateTime) {
						getView().askRatings();
					}
				}, e -> LOG.error("", e));
			} else {
				checkPasswordReset();
			}
			// Reached only when nothing above threw, so a failed first load is tried again on the
			// next call.
			isFirstLoad = false;
		} catch (Exception e) {
			LOG.error("", e);
		}
	}


	/**
	 * Runs when profile loading ends. It undoes the loading state set in loadData, starts chat
	 * listening and the quiz checker, selects the schedule view and then queues the alerts.
	 */
	@Override
	public void onInitDataGetEnd() {
		LOG.info("");
		getView().onInitializationDone();
		getView().showProcessView(false);
		getView().showNavigationBar(true);
		getView().startChatTopicsListening();
		getView().runQuizChecker();
		getView().setSelectedScheduleView();
		try {
			if (mUserProfile.isParent()) {
				boolean isShowAds = mUserProfile.getIsShowAds();
				// Ads need both the profile flag and the chosen child's school to allow them; a
				// missing child or school throws and is only logged.
				boolean isGoogleAdsWork = mUserProfile.getChoosedChild().getSchool().getGoogleAd();
				if (isShowAds && isGoogleAdsWork) {
					getView().showAdsView();
				}
			}
		} catch (Exception e) {
			LOG.error("", e);
		}
		try {
			if (mUserProfile.isParent()) {
				String currentChildPhone = mUserProfile.getChoosedChild().getDisplayParams().getPhone();
				if (currentChildPhone == null || currentChildPhone.isEmpty()) {
					// The delays stagger the popups: child login at 1300 ms, email and academic
					// year at 1500 ms, thanks at 1700 ms and password reset at 2000 ms.
					Observable.just("").delay(1300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread()).doOnError(e -> LOG.error("", e)).subscribe(s ->
					{
								getView().showEmptyChildLoginAlert();
							}
					);
				}
				try {
					// An empty email asks for one, and a set but unconfirmed email asks for
					// verification; a null email throws into the catch below.
					boolean isEmailEmpty = mUserProfile.getDisplayParams().getEmail().isEmpty();
					if (isEmailEmpty) {
						Observable.just("").delay(1500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread()).doOnError(e -> LOG.error("", e)).subscribe(s ->
								{
									getView().showEmailEnteringPopup(mUserProfile.getDisplayParams().getEmail());
								}
						);
					} else if (!mUserProfile.getEmailConfirmed()) {
						Observable.just("").delay(1500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread()).doOnError(e -> LOG.error("", e)).subscribe(s ->
								{
									getView().showVerificationPopup();
								}
						);
					}
				} catch (Exception e) {
					LOG.error("", e);
				}
			}
		} catch (Exception e) {
			LOG.error("", e);
		}

		// Both run for any profile type: checkPasswordReset acts only for parents, and
		// checkSchoolAcademicYear reads the chosen child's school.
		checkPasswordReset();
		checkSchoolAcademicYear();
		if (mUserProfile.isChild()) {
			Observable.just("").delay(1700, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.doOnError(e -> LOG.error("", e)).subscribe(s -> {
				// For a child profile each thank gets its own info alert.
				for (OneThank thank : mUserProfile.getThanks()) {
					getView().showInfoAlert(thank);
				}
			});
		}
	}

	private void checkSchoolAcademicYear() {
		// The academic year is split on a comma and the second part is read as the end year. Month
		// 7 is August in GregorianCalendar, so an end part N gives 31 August of year N, and any
		// later date queues the dialog.
		String[] startEndYear = mUserProfile.getChoosedChild().getSchool().getAcademicYear().split(",");
		// With no second part, index 1 throws and the catch below only logs it, so no dialog
		// appears.
		if (startEndYear.length > 0) {
			try {
				Date checkDate = new GregorianCalendar(Integer.parseInt(startEndYear[1]), 7, 31).getTime();
				Date currentDate = new Date();
				if (currentDate.after(checkDate)) {
					Observable.just("").delay(1500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread()).doOnError(e -> LOG.error("", e)).subscribe(s ->
							{
								getView().showWrongAcademicYearInSchoolDialog();
							}
					);
				}
			} catch (Exception e) {
				LOG.error("", e);
			}
		}
	}

	/**
	 * Shows the donation dialog to parents at most once every two days and saves the show time in
	 * the general preferences.
	 */
	private void checkDonationDialog() {
		if (mUserProfile.isParent()) {
			long lastShowDonationTime = generalPreferenceHelper.getDonationShowLastTime();
			long currentTime = System.currentTimeMillis();
			// For example, last shown at T, it shows again only once now is at least T +
			// 172,800,000 ms.
			if (currentTime >= lastShowDonationTime + TimeUnit.DAYS.toMillis(2L)) {
				getView().showDonationDialog();
				generalPreferenceHelper.saveDonationShowLastTime(System.currentTimeMillis());
			}
		}
	}

	@Override
	public void onDonationBtnClick() {
		LOG.info("");
		getView().openDonationPage();
	}

	/**
	 * Parents whose current profile is marked password-reset get the new-password dialog 2000 ms
	 * later; failures are only logged.
	 */
	private void checkPasswordReset() {
		try {
			if (mUserProfile.isParent()) {
				if (UserDataRepo.getInstance().getCurrentUserProfile().isPasswordReset()) {
					Observable.just("").delay(2000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread()).doOnError(e -> LOG.error("", e)).subscribe(s ->
							{
								getView().showEntryNewPasswordDialog();
							}
					);
				}
			}
		} catch (Exception e) {
			LOG.error("", e);
		}
	}

	/**
	 * Sends the entered email to the profile URL. On success the local profile takes the new email
	 * and is marked unconfirmed, so the next onInitDataGetEnd asks for verification.
	 */
	@Override
	public void onConfirmClicked(String email) {
		LOG.info("");
		// Progress is shown before the request, and the listener's onLoadingStop hides it.
		getView().showProcessView(true);
		MainApiHelper apiHelper = new MainApiHelper();
		apiHelper.sendEmail(URLSingleDb.getProfileUrl(), email, new ChangeEmailHandler.Listener() {
			@Override
			public void onRewriteEmailSuccess(boolean isByScanner) {
				LOG.info("" + isByScanner);
				mUserProfile.getDisplayParams().setEmail(email);
				mUserProfile.setEmailConfirmed(false);
				getView().showEmailWasChangePopup();
			}

			@Override
			public void onRewriteEmailFail() {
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
				// Connection failures show the shared connection error rather than a page-specific
				// message.
				CheckOnline.getInstance().showConnectError();
			}
		});
	}

	/**
	 * Reopens the email popup filled with the current email.
	 */
	@Override
	public void onResendClick() {
		LOG.info("");
		getView().showEmailEnteringPopup(mUserProfile.getDisplayParams().getEmail());
	}

	/**
	 * Only the local flag changes here; no request is sent.
	 */
	@Override
	public void onConfirmCode() {
		LOG.info("");
		mUserProfile.setEmailConfirmed(true);
	}

	public boolean openPaymentActivity(DateClass endAcademicYear) {
		LOG.debug("");
		return true;
	}

	/**
	 * After 500 ms, each thank opens its own thank popup on the main thread.
	 */
	protected void printAllThanks() throws Exception {
		LOG.debug("");
		Observable.just("").delay(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnError(e -> LOG.error("", e)).subscribe(s -> {
			for (OneThank thank : mUserProfile.getThanks()) {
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
	public void onStatisticsItemClicked() {
		LOG.info("");
		getView().openStatisticsView();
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

	/**
	 * TopicsHandler computes the unread count for this user type and the view shows it; errors are
	 * only logged.
	 */
	@Override
	public void onReceiveMessages(List<ChatItem> chatItems) {
		try {
			int count = TopicsHandler.getNewMessagesCount(chatItems, mUserProfile.getUserType());
			getView().setNewMessagesCount(count);
		} catch (Exception e) {
			LOG.error("", e);
		}
	}

	@Override
	public AQuizHelper getQuizHelper() {
		return quizHelper;
	}

	@Override
	public void onCreateChildPhoneBtnClicked() {
		getView().openChildSettings(mUserProfile.getChoosedChild());
	}

	public void saveFirstEntryFlag(boolean b) {
		preferenceHelper.saveFirstEntryFlag(true);
	}

	/**
	 * Clears the cached parent schedule and disposes the topics handler before opening the child
	 * chooser.
	 */
	@Override
	public void onReturnToChildrenView() {
		ParentScheduleRepository.getInstance().clearData();
		TopicsHandler.getInstance().dispose();
		getView().openChildChooserActivity();
	}

	@Override
	public void onRateSet() {
		LOG.info("");
		preferenceHelper.saveNextRatingTime(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(10));
	}

	@Override
	public void onRateNotSet() {
		LOG.info("");
		preferenceHelper.saveNextRatingTime(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1));
	}

	/**
	 * Sums new rates over the chosen child's subjects read from the database. For example,
	 * subjects with 2 and 3 new rates give a count of 5.
	 */
	@Override
	public void updateRateInfo() {
		LOG.info("");
		Child currentChild = mUserProfile.getChoosedChild();
		databaseHelper.getSubjectTableHelper().getAllSubjectsInfo(currentChild.getId(), new IGetAllModelListener<SubjectAllInfoDbModel>() {
			@Override
			public void onReceiveAll(List<SubjectAllInfoDbModel> items) {
				int count = 0;
				for (SubjectAllInfoDbModel subjectInfo : items) {
					// Rows for any other child id are skipped, so only the chosen child adds to
					// the count.
					if (subjectInfo.subject.childId != currentChild.getId()) {
						continue;
					}
					int newRatesCount = MainUtil.calculateNewRatesCount(subjectInfo.rates, subjectInfo.viewedTime,
							currentChild.getId());
					count += newRatesCount;
				}
				getView().setNewRatesCount(count);
			}
		});
	}

	@Override
	public void onChangePasswordBtnClick() {
		LOG.info("");
		getView().showPasswordSettingsView();
	}

	@Override
	public void onInformedBtnClick() {
		LOG.info("");
		getView().showVerificationPopup();
	}
}
