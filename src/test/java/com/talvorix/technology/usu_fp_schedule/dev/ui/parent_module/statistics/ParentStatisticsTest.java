/*
 * Robolectric cases for the statistics tab and the screens it opens (one subject by month, grade
 * excerpts, turnstile passes), plus the back navigation from a child's profile, against
 * StandInServer's JSON state. The app loads rates through ChildrenRatesLoadingIntentService, but
 * the test host only records that the service was started. runRatesLoading therefore finds that
 * recorded start and runs the service by hand, and cases that need averages call it after the step
 * that starts it. Period screens share choosePeriod, which fills the start/end popup through the
 * date picker. Failures are made by adding a malformed appointment to the state.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics;

import static com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens.click;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens.waitUntil;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens.laidOut;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens.step;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens.row;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens.texts;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.services.ChildrenRatesLoadingIntentService;
import com.talvorix.technology.usu_fp_schedule.dev.services.UserCustomDataService;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.ParentPages;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.parent_child_profile.ChildProfileFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.parent_profile.ParentsProfileFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.pdf_rates_list.PdfRatesListFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistic_for_one_lesson_new.LessonStatisticFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistic_skud_list.StatisticSkudListFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_fragment_new.FragmentParentsStatisticNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;

import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** The statistics tab: subject averages loaded by the service, one subject by month, excerpts and turnstile passes. */
@RunWith(RobolectricTestRunner.class)
public class ParentStatisticsTest {

    @Before
    public void setUp() throws Exception {
        ShadowView.setUseRealViewAnimations(true);
        StandInServer.start();
        // Each case gets a fresh server run and a reset UserDataRepo singleton, so no user data
        // carries over between cases.
        UserDataRepo.getInstance().reset();
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.shutdown();
    }

    @Test
    public void refreshLoadsAveragesAndAbsencesAndASubjectOpensByMonth() throws Exception {
        FragmentActivity page = ParentScreens.parentMain(0);
        // Returns only after the service has filled a non-empty average for the subject.
        RecyclerView subjects = refreshedStatistics(page);
        View maths = row(subjects, "Математика");
        // If the subject row is missing, the failure message lists every text in the subject list.
        assertNotNull(texts(subjects).toString(), maths);
        String average = ((TextView) maths.findViewById(R.id.lessonRateValue)).getText().toString();
        assertFalse(average.isEmpty());
        View tab = waitFor(page, FragmentParentsStatisticNew.class).requireView();
        // The tab's yearly absence count must be filled by the same loading.
        assertFalse(((TextView) tab.findViewById(R.id.yearMissingValue)).getText().toString().isEmpty());

        // The subject row opens LessonStatisticFragment. The title is awaited before the month
        // groups because both load after the screen appears.
        maths.performClick();
        step();
        LessonStatisticFragment subject = waitFor(page, LessonStatisticFragment.class);
        waitUntil(() -> "Математика".contentEquals(((TextView) subject.requireView().findViewById(R.id.fragmentTitle)).getText()));
        android.widget.ExpandableListView months = subject.requireView().findViewById(R.id.expandDescriptionsList);
        waitUntil(() -> months.getExpandableListAdapter() != null && months.getExpandableListAdapter().getGroupCount() > 0);
    }

    @Test
    public void averagesAbsencesAndNewMarksShowWithoutARefresh() throws Exception {
        // A mark the teacher has just changed; marks older than two days are not new to the parent.
        ParentScreens.byId("rates", 1).addProperty("Updated", System.currentTimeMillis() / 1000);
        FragmentActivity page = ParentScreens.parentMain(0);
        // The main page has already asked for the all-children loading; it is run here before the
        // tab opens, not through a pull to refresh.
        runRatesLoading("ACTION_LOAD_All_CHILD_DATA");
        click(page.findViewById(R.id.statisticsTab));
        View tab = waitFor(page, FragmentParentsStatisticNew.class).requireView();
        RecyclerView subjects = tab.findViewById(R.id.statistic_subject_list_container);
        waitUntil(() -> row(subjects, "Математика") != null
                && !((TextView) row(subjects, "Математика").findViewById(R.id.lessonRateValue)).getText().toString().isEmpty());
        int absences = 0, fresh = 0;
        // The cut-off is two days before now, in epoch seconds: with now at 1,700,000,000 it is
        // 1,699,827,200, so rate 1's fresh Updated value counts as new.
        long since = System.currentTimeMillis() / 1000 - TimeUnit.DAYS.toSeconds(2);
        synchronized (StandInServer.state()) {
            for (JsonElement e : StandInServer.state().getAsJsonArray("rates")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("SchoolboyId").getAsInt() == 101) {
                    // Any non-zero MissingTypeId counts as one absence of pupil 101.
                    absences += r.get("MissingTypeId").getAsInt() != 0 ? 1 : 0;
                    fresh += r.get("Updated").getAsLong() > since ? 1 : 0;
                }
            }
        }
        String year = String.valueOf(absences), badge = String.valueOf(fresh);
        // The tab's yearly absences must equal the count taken from the server.
        waitUntil(() -> year.contentEquals(((TextView) tab.findViewById(R.id.yearMissingValue)).getText()));
        TextView count = page.findViewById(R.id.statisticsBadge);
        // The badge on the statistics tab must be visible and show the number of new marks.
        waitUntil(() -> count.getVisibility() == View.VISIBLE && badge.contentEquals(count.getText()));
    }

    @Test
    public void backLeavesASubjectTheExcerptsAndChildSettingsForTheTabPage() throws Exception {
        FragmentActivity page = ParentScreens.parentMain(0);
        runRatesLoading("ACTION_LOAD_All_CHILD_DATA");
        click(page.findViewById(R.id.statisticsTab));
        View tab = waitFor(page, FragmentParentsStatisticNew.class).requireView();
        RecyclerView subjects = tab.findViewById(R.id.statistic_subject_list_container);
        // Each screen is opened twice, once left by its arrow and once by Back; see
        // leaveByArrowThenBack.
        leaveByArrowThenBack(page, () -> {
            waitUntil(() -> row(subjects, "Математика") != null);
            click(row(subjects, "Математика"));
            LessonStatisticFragment subject = waitFor(page, LessonStatisticFragment.class);
            waitUntil(() -> "Математика".contentEquals(((TextView) subject.requireView().findViewById(R.id.fragmentTitle)).getText()));
            return subject;
        });
        leaveByArrowThenBack(page, () -> {
            // The excerpts button sits in this container, which appears only once it is visible.
            waitUntil(() -> tab.findViewById(R.id.parentLogicContainer).getVisibility() == View.VISIBLE);
            click(tab.findViewById(R.id.openMonthsRatesBtn));
            return waitFor(page, PdfRatesListFragment.class);
        });
        // The child profile is reached from the profile tab, not from statistics.
        click(page.findViewById(R.id.profileTab));
        RecyclerView children = waitFor(page, ParentsProfileFragment.class).requireView().findViewById(R.id.profile_children_container);
        leaveByArrowThenBack(page, () -> {
            waitUntil(() -> row(children, "Андрій") != null);
            click(row(children, "Андрій"));
            return waitFor(page, ChildProfileFragment.class);
        });
    }

    @Test
    public void viewedSubjectsAreSentToTheServer() throws Exception {
        FragmentActivity page = ParentScreens.parentMain(0);
        refreshedStatistics(page);
        UserCustomDataService service = UserCustomDataService.getInstance();
        // The first user in the state is the account whose Config the app writes to.
        JsonObject user = StandInServer.state().getAsJsonArray("users").get(0).getAsJsonObject();
        JsonObject[] maths = new JsonObject[1];
        // As the main page's timer does: the list of viewed subjects is built from the database, then sent.
        waitUntil(() -> {
            try {
                service.updateChildRatesView(UserDataRepo.getInstance().getParentProfile().getChildren());
            } catch (Exception e) {
                // The checked exception is rethrown as an AssertionError so the failure keeps its
                // cause.
                throw new AssertionError(e);
            }
            step();
            service.updateOnServerSide();
            // Gives the server 200 ms to store the update before its state is read.
            sleep(200);
            synchronized (StandInServer.state()) {
                JsonObject sent = user.has("Config") && user.getAsJsonObject("Config").has("statistics")
                        ? user.getAsJsonObject("Config").getAsJsonObject("statistics").getAsJsonObject("101") : null;
                maths[0] = sent != null ? sent.getAsJsonObject("1") : null;
            }
            return maths[0] != null;
        });
        // The stored entry must be titled with the subject that was viewed.
        assertEquals("Математика", maths[0].get("title").getAsString());
    }

    @Test
    public void excerptIsOrderedListedWithItsDateAndDeleted() throws Exception {
        FragmentActivity page = ParentScreens.parentMain(0);
        click(page.findViewById(R.id.statisticsTab));
        View tab = waitFor(page, FragmentParentsStatisticNew.class).requireView();
        waitUntil(() -> tab.findViewById(R.id.parentLogicContainer).getVisibility() == View.VISIBLE);
        tab.findViewById(R.id.openMonthsRatesBtn).performClick();
        step();
        PdfRatesListFragment excerpts = waitFor(page, PdfRatesListFragment.class);
        View view = excerpts.requireView();
        // The empty text shows that the list starts with no excerpts before one is added.
        waitUntil(() -> view.findViewById(R.id.emptyText).getVisibility() == View.VISIBLE);

        view.findViewById(R.id.add_new_pdf_rates).performClick();
        step();
        LocalDate end = LocalDate.now();
        // Asks for an excerpt of the ten days up to today.
        choosePeriod(end.minusDays(10), end);
        RecyclerView list = view.findViewById(R.id.mRecycler);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Exactly one excerpt must now exist on the server as well as in the list.
        assertEquals(1, StandInServer.state().getAsJsonArray("excerpts").size());
        View item = laidOut(list).getChildAt(0);
        // The title holds both days as dd.MM; with end on 2024-03-20 it reads "10.03 - 20.03".
        String period = end.minusDays(10).format(java.time.format.DateTimeFormatter.ofPattern("dd.MM")) + " - "
                + end.format(java.time.format.DateTimeFormatter.ofPattern("dd.MM"));
        assertTrue(texts(item).toString(), ((TextView) item.findViewById(R.id.title)).getText().toString().contains(period));
        // The year appears only in the meta line.
        assertTrue(((TextView) item.findViewById(R.id.meta)).getText().toString().contains(String.valueOf(end.getYear())));

        // The swipe action opens a confirmation dialog, and its yes button deletes the excerpt.
        item.findViewById(R.id.swipeActionView).performClick();
        step();
        ParentScreens.dialogWith(R.id.yesBtn).findViewById(R.id.yesBtn).performClick();
        // The excerpt must be gone from the server first, then from the list.
        waitUntil(() -> StandInServer.state().getAsJsonArray("excerpts").size() == 0);
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void turnstilePassesAreShownForThePeriod() throws Exception {
        FragmentActivity page = ParentScreens.parentMain(0);
        // A seven-day period ending yesterday, end-6 through end.
        LocalDate end = LocalDate.now().minusDays(1);
        StatisticSkudListFragment skud = openPassesPeriod(page, end.minusDays(6), end);
        RecyclerView passes = skud.requireView().findViewById(R.id.skudRecycler);
        waitUntil(() -> passes.getAdapter() != null && passes.getAdapter().getItemCount() > 0);
        List<String> shown = texts(laidOut(passes));
        // Both an entry pass and an exit pass must appear among the shown texts.
        assertTrue(shown.toString(), shown.contains(page.getString(R.string.enter_direction_text)));
        assertTrue(shown.toString(), shown.contains(page.getString(R.string.exit_direction_text)));
    }

    @Test
    public void leavingTheTabWhilePassesLoadAndComingBackShowsThem() throws Exception {
        FragmentActivity page = ParentScreens.parentMain(0);
        LocalDate end = LocalDate.now().minusDays(1);
        // The stand-in answers only once its lock is free: the reply comes after the tab is left.
        synchronized (StandInServer.state()) {
            openPassesPeriod(page, end.minusDays(6), end);
            click(page.findViewById(R.id.profileTab));
        }
        // Opening the same period again must show the passes that were loaded.
        StatisticSkudListFragment skud = openPassesPeriod(page, end.minusDays(6), end);
        RecyclerView passes = skud.requireView().findViewById(R.id.skudRecycler);
        waitUntil(() -> passes.getAdapter() != null && passes.getAdapter().getItemCount() > 0);
    }

    @Test
    public void passesOfAPeriodAcrossTwoMonthsComeInDateOrder() throws Exception {
        FragmentActivity page = ParentScreens.parentMain(0);
        // This is the first day of the month that held the date seven days ago. With today at
        // 2024-03-05 it is 2024-02-01, and the period runs from 2024-01-25 to 2024-02-07.
        LocalDate first = LocalDate.now().minusDays(7).withDayOfMonth(1);
        StatisticSkudListFragment skud = openPassesPeriod(page, first.minusDays(7), first.plusDays(6));
        RecyclerView passes = skud.requireView().findViewById(R.id.skudRecycler);
        waitUntil(() -> passes.getAdapter() != null && passes.getAdapter().getItemCount() > 0);
        String shown = ((TextView) laidOut(passes).getChildAt(0).findViewById(R.id.dateText)).getText().toString();
        // The first row must be dated in the month before first, such as "01.2024", which puts the
        // earlier month's passes on top.
        assertTrue(shown, shown.endsWith(first.minusDays(1).format(java.time.format.DateTimeFormatter.ofPattern("MM.yyyy"))));
    }

    @Test
    public void passesOfAPeriodShowAfterTheAppComesBackFromTheBackground() throws Exception {
        FragmentActivity page = ParentScreens.parentMain(0);
        StatisticSkudListFragment skud = openAttendance(page);
        // The user switches to another app and comes back.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // Pause, stop, restart, start and resume are called in the order the platform uses when
        // the user leaves the app and comes back.
        system.callActivityOnPause(page);
        system.callActivityOnStop(page);
        system.callActivityOnRestart(page);
        system.callActivityOnStart(page);
        system.callActivityOnResume(page);
        step();
        // The period is asked for only after the return, so the reply lands on the resumed screen.
        page.findViewById(R.id.calendarButton).performClick();
        step();
        LocalDate end = LocalDate.now().minusDays(1);
        choosePeriod(end.minusDays(6), end);
        RecyclerView passes = skud.requireView().findViewById(R.id.skudRecycler);
        waitUntil(() -> passes.getAdapter() != null && passes.getAdapter().getItemCount() > 0);
    }

    @Test
    public void passesOfAPeriodTheServerFailsLeaveNoneOfTheLastPeriod() throws Exception {
        FragmentActivity page = ParentScreens.parentMain(0);
        LocalDate end = LocalDate.now().minusDays(1);
        StatisticSkudListFragment skud = openPassesPeriod(page, end.minusDays(6), end);
        RecyclerView passes = skud.requireView().findViewById(R.id.skudRecycler);
        // A period that shows passes is loaded first, so emptying the list later has something to
        // remove.
        waitUntil(() -> passes.getAdapter() != null && passes.getAdapter().getItemCount() > 0);
        // From now on the server fails every request that reads the lessons, the passes among them.
        JsonObject broken = new JsonObject();
        broken.add("Date", new JsonObject());
        synchronized (StandInServer.state()) {
            StandInServer.state().getAsJsonArray("appointments").add(broken);
        }
        page.findViewById(R.id.calendarButton).performClick();
        step();
        // The next, earlier week, end-13 through end-7, is asked for while every read fails.
        choosePeriod(end.minusDays(13), end.minusDays(7));
        View empty = skud.requireView().findViewById(R.id.emptyDataText);
        // The rows of the last period must be cleared, not kept, and the empty text shown.
        waitUntil(() -> passes.getAdapter().getItemCount() == 0 && empty.getVisibility() == View.VISIBLE);
    }

    // ---- steps ----

    /** Opens the attendance page of the statistics tab and asks for the passes of the period. */
    static StatisticSkudListFragment openPassesPeriod(FragmentActivity page, LocalDate start, LocalDate end) throws Exception {
        // openAttendance already waits for the attendance fragment, so the calendar button found
        // on the page belongs to it.
        StatisticSkudListFragment skud = openAttendance(page);
        page.findViewById(R.id.calendarButton).performClick();
        step();
        choosePeriod(start, end);
        return skud;
    }

    /** The attendance page of the statistics tab. */
    static StatisticSkudListFragment openAttendance(FragmentActivity page) throws Exception {
        click(page.findViewById(R.id.statisticsTab));
        waitFor(page, FragmentParentsStatisticNew.class);
        page.findViewById(R.id.attendanceBtn).performClick();
        // settle lets the screen change from the attendance button finish before the fragment is
        // looked for.
        ParentScreens.settle();
        StatisticSkudListFragment skud = waitFor(page, StatisticSkudListFragment.class);
        return skud;
    }

    /** Opens the statistics tab, pulls to refresh, runs the loading service it starts and returns the subject list once filled. */
    static RecyclerView refreshedStatistics(FragmentActivity page) throws Exception {
        click(page.findViewById(R.id.statisticsTab));
        View tab = waitFor(page, FragmentParentsStatisticNew.class).requireView();
        // The pull starts the refresh, which asks for ONE_CHILD_DATA loading, and that loading is
        // then run by hand.
        pullDown(tab.findViewById(R.id.swipeRefreshLayout));
        runRatesLoading("ACTION_LOAD_ONE_CHILD_DATA");
        RecyclerView subjects = tab.findViewById(R.id.statistic_subject_list_container);
        waitUntil(() -> subjects.getAdapter() != null && row(subjects, "Математика") != null
                && !((TextView) row(subjects, "Математика").findViewById(R.id.lessonRateValue)).getText().toString().isEmpty());
        return subjects;
    }

    /** Runs the rates loading the app has asked for with this action; the test host only records the start. */
    static void runRatesLoading(String action) {
        Intent started = null;
        // getNextStartedService removes each start it returns, so this drains every recorded
        // start. The last one for the rates service whose action ends with the given name is kept,
        // and all others are thrown away.
        for (Intent i; (i = shadowOf(Application.getInstance()).getNextStartedService()) != null; ) {
            if (ChildrenRatesLoadingIntentService.class.getName().equals(i.getComponent().getClassName())
                    && i.getAction().endsWith(action)) {
                started = i;
            }
        }
        // Fails the case if the app never asked for this loading.
        assertNotNull(started);
        // The service is built with the recorded intent and its work runs at once on this thread,
        // so the database is filled when this returns.
        Robolectric.buildIntentService(ChildrenRatesLoadingIntentService.class, started).create().handleIntent();
    }

    /** Opens the screen over the tab page twice: its back arrow, then the system Back, return to the tab page and its tab bar. */
    static void leaveByArrowThenBack(FragmentActivity page, Callable<Fragment> open) throws Exception {
        // open is called once per pass: first it is left with the screen's arrow, then with the
        // system Back.
        for (boolean arrow : new boolean[]{true, false}) {
            Fragment screen = open.call();
            // The tab bar is hidden while a screen lies over the tab page.
            assertEquals(View.GONE, page.findViewById(R.id.tabBar).getVisibility());
            if (arrow) {
                click(screen.requireView().findViewById(R.id.topbar_back));
            } else {
                page.onBackPressed();
                step();
            }
            // The screen must be removed and the tab bar shown again before the next pass.
            waitUntil(() -> !screen.isAdded() && page.findViewById(R.id.tabBar).getVisibility() == View.VISIBLE);
        }
    }

    /** Fills the start/end popup the screen has just opened and confirms it. */
    static void choosePeriod(LocalDate start, LocalDate end) throws Exception {
        // The popup is found by its end-date button; its start button shares the calendarButton id
        // with the screen behind it, which is why it is searched inside the popup.
        Dialog popup = ParentScreens.dialogWith(R.id.calendarButton2);
        popup.findViewById(R.id.calendarButton).performClick();
        step();
        ParentScreens.pickDate(start);
        popup.findViewById(R.id.calendarButton2).performClick();
        step();
        ParentScreens.pickDate(end);
        // The period is asked for only when done is pressed.
        popup.findViewById(R.id.doneSelectedBtn).performClick();
        step();
    }

    /**
     * Pulls the list down far enough to start a refresh. The layout tells its listener once its
     * spinner animation ends, which needs drawing that the test host doesn't do; the listener it
     * holds is then told here.
     */
    static void pullDown(SwipeRefreshLayout refresh) throws Exception {
        // All four events share one timestamp and x.
        long t = SystemClock.uptimeMillis();
        float x = 100;
        // Down at y 10, moves to 60 then 900, and up at 900; the 890 px drag goes past the
        // distance that starts a refresh.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}}) {
            MotionEvent e = MotionEvent.obtain(t, t, step[0], x, step[1], 0);
            refresh.dispatchTouchEvent(e);
            e.recycle();
        }
        ParentScreens.settle();
        // The drag must have started the refresh before the listener is called.
        assertTrue(refresh.isRefreshing());
        // Reads the layout's private mListener field; if that field name changes in the library,
        // getDeclaredField throws NoSuchFieldException.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        step();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt becomes an unchecked exception so callers inside lambdas need no
            // throws clause.
            throw new RuntimeException(e);
        }
    }
}
