/*
 * Declares what the teacher main page must offer beyond the generic view, quiz and main-page
 * contracts: email entry, verification and email-changed popups, a rating prompt, journal tab and
 * view control, chat topic listening, an academic-year warning and an initialization-done signal.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.teacher;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.IView;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base.IMainPage;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base.quiz_presenter.IQuizView;

public interface ITeacherPageView extends IView, IQuizView, IMainPage {

    void showEmailEnteringPopup(String email);

    void showVerificationPopup();

    void showEmailWasChangePopup();

    void askRatings();

    void hideJournalTabBarItem();

    void openJournalView();

    void startChatTopicsListening();

    void showWrongAcademicYearInSchoolDialog();

    void onInitializationDone();
}
