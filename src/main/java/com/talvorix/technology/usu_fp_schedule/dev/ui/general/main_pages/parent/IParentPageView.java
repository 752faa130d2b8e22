/*
 * The parent main page's screen contract, on top of the base view, quiz and main-page contracts. A
 * presenter calls it to show dialogs and popups, open other screens, start chat topic listening
 * and update counters. ParentPagePresenter drives it once profile data arrives.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.parent;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.OneThank;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.IView;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base.IMainPage;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base.quiz_presenter.IQuizView;

public interface IParentPageView extends IView, IQuizView, IMainPage {
	void showAdsView();

	void showDonationDialog();

	void onInitializationDone();

	void showEmptyChildLoginAlert();

	void showEmailEnteringPopup(String email);

	void showEmailWasChangePopup();

	void showVerificationPopup();

	void showSwipeInfoDialog();

	void openChildChooserActivity();

	void showScrollInstruction();

	void openChildSettings(Child child);

	void askRatings();

	void showInfoAlert(OneThank thank);

	void openActivityPayment();

	void openDonationPage();

	void openStatisticsView();

	void startChatTopicsListening();

	/**
	 * Receives one total: updateRateInfo sums new rates over all of the chosen child's subjects.
	 */
	void setNewRatesCount(int newRatesCount);

	void showWrongAcademicYearInSchoolDialog();
}
