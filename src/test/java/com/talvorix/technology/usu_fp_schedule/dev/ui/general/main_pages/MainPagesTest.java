/*
 * Drives the app from SplashActivity with a saved login, and checks which main page each kind of
 * user reaches. It also checks that page's tabs and the popups it opens, against StandInServer's
 * JSON state. The static helpers are shared with ChatTabTest. signIn saves the login and follows
 * the splash to its next screen, openParentMain also goes through the child chooser, and
 * nextActivity builds each started screen and keeps its controller in started for later recreate
 * calls. waitUntil and idle poll by draining the main looper and sleeping, so work from background
 * threads reaches the views. Several tests edit the server state before sign-in to choose what the
 * page finds.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.models.LoginPrefModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.topics_new.parent_topics.ParentTopicsFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.child.ChildMainActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.parent.ParentMainActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.parent.ParentMainFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.teacher.TeacherMainActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.change_password.ChangePasswordActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.splash.SplashActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.child_chooser_pager.ChildChooserActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.child_chooser_pager.fragments.ChildChooseItemFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.parent_profile.ParentsProfileFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.daily_schedule.ParentMonthDailyScheduleFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.lesson_details.LessonDetailsActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_with_skud_fragment.StatisticsListAndSkudFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.schedule_pager.mvvm.TeacherMonthSchedulePagerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The main pages reached from the launcher by a saved login: a parent picks a child, a pupil and a
 * teacher land on theirs; tabs, popups and the questionnaire of these pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPagesTest {
    /**
     * The parent account that openParentMain signs in with.
     */
    static final String PARENT = "380501234567", PARENT_PASSWORD = "parent1";
    /** The last screen nextActivity started, to turn it as the phone would. */
    static ActivityController<? extends Activity> started;

    @Before
    public void setUp() throws Exception {
        ShadowView.setUseRealViewAnimations(true);
        // Started before the repository reset and before any screen; tearDown shuts it down after
        // each test.
        StandInServer.start();
        UserDataRepo.getInstance().reset();
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.shutdown();
    }

    @Test
    public void parentPicksSecondChildAndLandsOnItsSchedule() throws Exception {
        // Chooser page 1 is the second child, and its id is 102.
        FragmentActivity page = openParentMain(1);
        assertEquals(ParentMainActivity.class, page.getClass());
        assertEquals(102, UserDataRepo.getInstance().getParentProfile().getChoosedChild().getId());
        assertTrue(page.findViewById(R.id.scheduleTab).isSelected());
        assertTrue(tabPage(page) instanceof ParentMonthDailyScheduleFragment);
        assertEquals(View.VISIBLE, page.findViewById(R.id.statisticsTab).getVisibility());
        // This parent and the school have ads on: the banner place shows (the ad stand-in never fills it).
        assertEquals(View.VISIBLE, page.findViewById(R.id.adsContainer).getVisibility());
    }

    @Test
    public void pupilLandsOnChildMainPage() throws Exception {
        // A pupil's login goes from the splash straight to the child page, with no chooser
        // between.
        Activity page = signIn("andriy2013", "pupil1");
        assertEquals(ChildMainActivity.class, page.getClass());
        waitUntil(() -> page.findViewById(R.id.tabBar).getVisibility() == View.VISIBLE);
        assertTrue(tabPage((FragmentActivity) page) instanceof ParentMonthDailyScheduleFragment);
        // The chosen child is the pupil's own record, id 101.
        assertEquals(101, UserDataRepo.getInstance().getParentProfile().getChoosedChild().getId());
    }

    @Test
    public void ratingPromptThatDidNotRunAsksAgainNextDay() throws Exception {
        Activity page = signIn("andriy2013", "pupil1");
        waitUntil(() -> page.findViewById(R.id.tabBar).getVisibility() == View.VISIBLE);
        // Wall-clock start time in milliseconds. The saved next rating time must land about a day
        // after it.
        long start = System.currentTimeMillis();
        // Ten seconds after loading the page asks for a rating (nothing saved reads as "now"); the
        // review stand-in runs no flow.
        waitUntil(() -> Application.getInstance().getUserPreferenceHelper().getNextRatingTime()
                > start + TimeUnit.HOURS.toMillis(1), 15000);
        long delay = Application.getInstance().getUserPreferenceHelper().getNextRatingTime() - start;
        // The window of 23 to 25 hours allows for the time that passes between start and the save.
        assertTrue(delay > TimeUnit.HOURS.toMillis(23) && delay < TimeUnit.HOURS.toMillis(25));
    }

    @Test
    public void teacherLandsOnTeacherMainPageWithJournalTabAndTeachersQuestionnaire() throws Exception {
        // Giving the school a teacher questionnaire id makes the page open that quiz.
        school().addProperty("QuizTeacherID", "quiz-teachers-1");
        Activity page = signIn("380671112233", "teacher1");
        assertEquals(TeacherMainActivity.class, page.getClass());
        waitUntil(() -> page.findViewById(R.id.tabBar).getVisibility() == View.VISIBLE);
        assertTrue(tabPage((FragmentActivity) page) instanceof TeacherMonthSchedulePagerFragment);
        assertEquals(View.VISIBLE, page.findViewById(R.id.journalTab).getVisibility());
        DialogFragment quiz = waitForDialog((FragmentActivity) page, "quiz");
        // Entry 1 of questionnaires is the one for teachers, and the dialog shows its first
        // question's text.
        assertEquals(StandInServer.state().getAsJsonArray("questionnaires").get(1).getAsJsonObject()
                        .getAsJsonArray("questions").get(0).getAsJsonObject().get("text").getAsString(),
                ((TextView) quiz.requireView().findViewById(R.id.quizQuestionText)).getText().toString());
    }

    @Test
    public void teacherOfSchoolType2HasNoJournalTab() throws Exception {
        // School type 2 hides the journal tab.
        school().addProperty("TypeId", 2);
        Activity page = signIn("380671112233", "teacher1");
        waitUntil(() -> page.findViewById(R.id.tabBar).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.journalTab).getVisibility());
    }

    @Test
    public void teacherWithoutOwnClassSeesTheSchoolThanksOnce() throws Exception {
        // Setting ClassTeacherId of classes entry 1 to 0 leaves the teacher with no class of their
        // own.
        StandInServer.state().getAsJsonArray("classes").get(1).getAsJsonObject().addProperty("ClassTeacherId", 0);
        FragmentActivity page = (FragmentActivity) signIn("380671112233", "teacher1");
        waitForDialog(page, "thank_1");
        // Waits two more seconds of wall time, so any later request that would add a second copy
        // has a chance to run.
        long settled = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > settled);
        Fragment main = page.getSupportFragmentManager().findFragmentById(R.id.mainHost);
        // Exactly one child fragment of the mainHost fragment is tagged thank_1.
        assertEquals(1, main.getChildFragmentManager().getFragments().stream()
                .filter(f -> "thank_1".equals(f.getTag())).count());
    }

    @Test
    public void tabsSwitchPagesAndTabBarFollowsBroadcast() throws Exception {
        FragmentActivity page = openParentMain(0);
        // click idles after the press, so the tab page has been swapped before the checks.
        click(page, R.id.statisticsTab);
        assertTrue(tabPage(page) instanceof StatisticsListAndSkudFragment);
        assertTrue(page.findViewById(R.id.statisticsTab).isSelected());
        assertFalse(page.findViewById(R.id.scheduleTab).isSelected());
        click(page, R.id.chatTab);
        assertTrue(tabPage(page) instanceof ParentTopicsFragment);
        click(page, R.id.profileTab);
        assertTrue(tabPage(page) instanceof ParentsProfileFragment);
        click(page, R.id.scheduleTab);
        assertTrue(tabPage(page) instanceof ParentMonthDailyScheduleFragment);

        // Hides the tab bar through the application, then idles so the page has applied the change
        // before the check.
        Application.getInstance().setTabBarVisibility(false);
        idle();
        assertEquals(View.GONE, page.findViewById(R.id.tabBar).getVisibility());
        Application.getInstance().setTabBarVisibility(true);
        idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.tabBar).getVisibility());
    }

    @Test
    public void lessonTapBroadcastOpensLessonDetails() throws Exception {
        FragmentActivity page = openParentMain(0);
        // The broadcast action is the receiver class's simple name, and receiving it opens
        // LessonDetailsActivity.
        LocalBroadcastManager.getInstance(page).sendBroadcast(
                new Intent(ParentMainFragment.OpenChildHomeworkReceiver.class.getSimpleName()));
        idle();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(LessonDetailsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void questionnaireIsAnsweredOnceAndNotAskedAgain() throws Exception {
        // Giving the school a parent questionnaire id makes the page open that quiz.
        school().addProperty("QuizParentID", "quiz-parents-1");
        FragmentActivity page = openParentMain(0);
        DialogFragment quiz = waitForDialog(page, "quiz");
        View quizView = quiz.requireView();
        assertEquals(StandInServer.state().getAsJsonArray("questionnaires").get(0).getAsJsonObject()
                        .getAsJsonArray("questions").get(0).getAsJsonObject().get("text").getAsString(),
                ((TextView) quizView.findViewById(R.id.quizQuestionText)).getText().toString());
        RecyclerView answers = quizView.findViewById(R.id.quizAnswersList);
        // The answers list is measured and laid out by hand, 800 pixels wide with free height, so
        // its rows get holders that can be clicked.
        answers.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        answers.layout(0, 0, 800, answers.getMeasuredHeight());
        assertEquals(3, answers.getAdapter().getItemCount());
        // Clicking the first answer completes the one-question quiz and closes the dialog.
        answers.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(() -> findDialog(page, "quiz") == null);
        JsonObject test = StandInServer.state().getAsJsonArray("quizTests").get(0).getAsJsonObject();
        assertTrue(test.get("Stopped").getAsBoolean());
        // The first option is stored with variable 1.
        assertEquals(1, test.getAsJsonArray("answers").get(0).getAsJsonObject().get("variable").getAsInt());

        // Next time (the server forgetting the test) only the completed table keeps the page from
        // starting it again.
        page.finish();
        // Deleting quizTests removes the server's record of the completed test.
        StandInServer.state().remove("quizTests");
        // The repository is reset before the second sign-in, as setUp does.
        UserDataRepo.getInstance().reset();
        FragmentActivity again = openParentMain(0);
        // Sleeps 1.5 seconds and then idles, giving the page time to act before the check that no
        // quiz opened.
        Thread.sleep(1500);
        idle();
        assertNull(findDialog(again, "quiz"));
        // The page did not start a new test on the server either.
        assertFalse(StandInServer.state().has("quizTests"));
    }

    @Test
    public void emailIsEnteredAndConfirmedWithCode() throws Exception {
        JsonObject user = StandInServer.state().getAsJsonArray("users").get(0).getAsJsonObject();
        // An empty and unconfirmed email makes the page ask for one.
        user.addProperty("Email", "");
        user.addProperty("EmailConfirmed", false);
        FragmentActivity page = openParentMain(0);
        DialogFragment emailDialog = waitForDialog(page, "email");
        ((EditText) emailDialog.requireView().findViewById(R.id.currentPasswordInput)).setText("olena@example.com");
        // Confirming the entered address stores it on the server record.
        emailDialog.requireView().findViewById(R.id.yesBtn).performClick();
        DialogFragment changed = waitForDialog(page, "email_changed");
        assertEquals("olena@example.com", user.get("Email").getAsString());
        changed.requireView().findViewById(R.id.yesBtn).performClick();
        DialogFragment secret = waitForDialog(page, "secret");
        ((EditText) secret.requireView().findViewById(R.id.verifText)).setText(user.get("EmailCode").getAsString());
        // The code the server saved in EmailCode is what gets typed in.
        secret.requireView().findViewById(R.id.yesBtn).performClick();
        waitUntil(() -> user.get("EmailConfirmed").getAsBoolean());
        // The local parent profile follows the server and becomes confirmed.
        waitUntil(() -> UserDataRepo.getInstance().getParentProfile().getEmailConfirmed());
    }

    @Test
    public void emailAndCodePopupsShowTheirConfirmButtons() throws Exception {
        JsonObject user = StandInServer.state().getAsJsonArray("users").get(0).getAsJsonObject();
        user.addProperty("Email", "");
        user.addProperty("EmailConfirmed", false);
        FragmentActivity page = openParentMain(0);
        View email = waitForDialog(page, "email").requireView();
        // The confirm buttons of both popups are visible.
        assertEquals(View.VISIBLE, email.findViewById(R.id.yesBtn).getVisibility());
        ((EditText) email.findViewById(R.id.currentPasswordInput)).setText("olena@example.com");
        email.findViewById(R.id.yesBtn).performClick();
        waitForDialog(page, "email_changed").requireView().findViewById(R.id.yesBtn).performClick();
        assertEquals(View.VISIBLE, waitForDialog(page, "secret").requireView().findViewById(R.id.yesBtn).getVisibility());
    }

    @Test
    public void emailPopupOpenWhenThePhoneIsTurnedComesBackWithItsText() throws Exception {
        JsonObject user = StandInServer.state().getAsJsonArray("users").get(0).getAsJsonObject();
        user.addProperty("Email", "");
        user.addProperty("EmailConfirmed", false);
        waitForDialog(openParentMain(0), "email");
        // recreate rebuilds the main page as turning the phone would.
        started.recreate();
        idle();
        FragmentActivity turned = (FragmentActivity) started.get();
        // The dialog comes back under the same tag and has its view again.
        waitUntil(() -> findDialog(turned, "email") != null && findDialog(turned, "email").getView() != null);
        assertEquals(turned.getString(R.string.enter_email_description_text),
                ((TextView) findDialog(turned, "email").requireView().findViewById(R.id.descriptionText)).getText().toString());
    }

    @Test
    public void resetPasswordAndPastAcademicYearShowTheirPopups() throws Exception {
        // A password-reset flag and a past academic year each make the page show a popup.
        StandInServer.state().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("PasswordReset", true);
        school().addProperty("AcademicYear", "2020,2021");
        FragmentActivity page = openParentMain(0);
        waitForDialog(page, "academic_year");
        DialogFragment reset = waitForDialog(page, "new_password");
        reset.requireView().findViewById(R.id.yesBtn).performClick();
        idle();
        // Confirming the reset popup opens ChangePasswordActivity.
        assertEquals(ChangePasswordActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- the app driven from its launcher ----

    static JsonObject school() {
        // Returns the first entry of the schools array, which tests edit before sign-in.
        return StandInServer.state().getAsJsonArray("schools").get(0).getAsJsonObject();
    }

    /** Saves the login, starts the splash and follows the screens it hands on to. */
    static Activity signIn(String login, String password) throws Exception {
        // Saves the login before the splash starts.
        Application.getInstance().getUserPreferenceHelper().saveLoginModel(new LoginPrefModel(login, password));
        // setup runs create, start and resume on the splash.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Allows ten seconds for the splash to sign in and start the next screen.
        return nextActivity(splash, 10000);
    }

    /** The parent signs in, the chooser shows both children and the child at the page is chosen. */
    static FragmentActivity openParentMain(int childPage) throws Exception {
        Activity chooser = signIn(PARENT, PARENT_PASSWORD);
        assertEquals(ChildChooserActivity.class, chooser.getClass());
        ViewPager pager = chooser.findViewById(R.id.childrenPager);
        // The pager must hold exactly two child pages.
        waitUntil(() -> pager.getAdapter().getCount() == 2);
        // Jumps to the page without smooth scrolling.
        pager.setCurrentItem(childPage, false);
        idle();
        View page = null;
        for (Fragment f : ((FragmentActivity) chooser).getSupportFragmentManager().getFragments()) {
            // The resumed ChildChooseItemFragment is the one on the current page; other pages'
            // fragments may be held too.
            if (f instanceof ChildChooseItemFragment && f.isResumed()) {
                page = f.requireView();
            }
        }
        // Tapping the avatar chooses that child and opens the main page.
        page.findViewById(R.id.avatarView).performClick();
        FragmentActivity main = (FragmentActivity) nextActivity(chooser, 2000);
        waitUntil(() -> main.findViewById(R.id.tabBar).getVisibility() == View.VISIBLE);
        return main;
    }

    static Activity nextActivity(Activity current, long timeoutMs) throws Exception {
        Intent next = null;
        // Polls every 50 ms until a started activity is recorded or the timeout passes. Each round
        // idles first, so startActivity calls posted to the main looper get to run.
        for (long end = System.currentTimeMillis() + timeoutMs; next == null && System.currentTimeMillis() < end; ) {
            idle();
            next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
            }
        }
        // Returns null when nothing started in time.
        if (next == null) {
            return null;
        }
        // The class named in the intent is built and set up, and its controller is kept in started
        // so tests can recreate that screen.
        started = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        idle();
        return started.get();
    }

    static Fragment tabPage(FragmentActivity page) {
        // The tab content lives in mainPagesHost of the activity's own fragment manager.
        return page.getSupportFragmentManager().findFragmentById(R.id.mainPagesHost);
    }

    static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        idle();
    }

    static DialogFragment findDialog(FragmentActivity page, String tag) {
        // Dialogs are children of the mainHost fragment, not of the activity.
        Fragment main = page.getSupportFragmentManager().findFragmentById(R.id.mainHost);
        return (DialogFragment) main.getChildFragmentManager().findFragmentByTag(tag);
    }

    static DialogFragment waitForDialog(FragmentActivity page, String tag) throws Exception {
        waitUntil(() -> findDialog(page, tag) != null);
        return findDialog(page, tag);
    }

    static void waitUntil(BooleanSupplier condition) throws Exception {
        waitUntil(condition, 10000);
    }

    static void waitUntil(BooleanSupplier condition, long timeoutMs) throws Exception {
        // The condition is checked first, so one that is already true returns at once. Otherwise
        // the loop fails with "timed out" once the deadline passes, sleeping 50 ms and idling
        // between checks.
        for (long end = System.currentTimeMillis() + timeoutMs; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            idle();
        }
    }

    static void idle() {
        // Runs every task now due on the main looper; posted work reaches the views only when a
        // test idles it like this.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
