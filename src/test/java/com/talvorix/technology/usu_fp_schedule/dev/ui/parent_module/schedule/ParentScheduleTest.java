/*
 * Robolectric cases for the schedule tab, run against StandInServer, whose shared JSON state a
 * case reads or edits under that state's lock. Each case opens the main page as a parent, or signs
 * in as the pupil, then reaches a day through openDay: the calendar button, the date picker, then
 * the day fragment whose "date" argument matches. From the day list, rows open the lesson details
 * activity and its homework, and a pinch switches to the week view. Most assertions compare what
 * is shown with counts or values read back from the server state. waitUntil is used to wait out
 * loading that finishes later.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule;

import static com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens.waitUntil;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens.laidOut;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens.step;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens.lessonOfMark;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens.resumed;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens.row;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens.texts;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.enums.OldMeetingStatus;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.OneWeek;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.schedule.ParentScheduleRepository;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.ParentPages;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.daily_schedule.ParentMonthDailyScheduleFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.daily_schedule.fragments.ParentDayScheduleFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.homework_details.HomeworkDetailsFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.lesson_details.fragments.LessonDetailsFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.receivers.StreamStatusReceiver;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.weekly_schedule.ParentMonthWeeklyScheduleFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.weekly_schedule.events.ShowActualMonthWeeks;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import standin.StandInServer;

/** A parent's (and a pupil's) schedule: day, week, one lesson and its homework. */
@RunWith(RobolectricTestRunner.class)
public class ParentScheduleTest {

    @Before
    public void setUp() throws Exception {
        // A static Robolectric switch that makes view animations really run instead of being
        // skipped, set again before each case.
        ShadowView.setUseRealViewAnimations(true);
        StandInServer.start();
        // UserDataRepo is a process-wide singleton, so it is reset in every case; otherwise one
        // case's profile data would be seen by the next.
        UserDataRepo.getInstance().reset();
    }

    @After
    public void tearDown() throws Exception {
        // Pairs with the start in setUp so each case gets its own server run.
        StandInServer.shutdown();
    }

    @Test
    public void dayShowsTheLessonsOfThePickedDateWithTheMark() throws Exception {
        FragmentActivity page = ParentScreens.parentMain(0);
        // The arguments are pupil id 101 and mark value 10, the same SchoolboyId and RateValueId
        // the other cases filter rates on; only the lesson's Date is used here.
        JsonObject lesson = lessonOfMark(101, 10);
        RecyclerView list = openDay(page, LocalDate.parse(lesson.get("Date").getAsString()));

        // The expected row count is every appointment of ClassId 12 on the same Date. Dates are
        // compared as JSON elements, so the date strings must match exactly.
        int lessonsThatDay = 0;
        synchronized (StandInServer.state()) {
            for (JsonElement e : StandInServer.state().getAsJsonArray("appointments")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("ClassId").getAsInt() == 12 && a.get("Date").equals(lesson.get("Date"))) {
                    lessonsThatDay++;
                }
            }
        }
        // A row for any other class, or a missing lesson, makes the adapter count differ from this
        // count.
        assertEquals(lessonsThatDay, list.getAdapter().getItemCount());
        // row(list, subject) is used throughout as the list row of that subject's lesson.
        View maths = row(list, "Математика");
        List<String> shown = texts(maths);
        assertTrue(shown.toString(), shown.contains("10"));
        assertTrue(shown.toString(), shown.contains("Множення раціональних чисел"));
        // Both the homework flag and the comment container must be visible on the row of the
        // marked lesson.
        assertEquals(View.VISIBLE, maths.findViewById(R.id.homeworkFlag).getVisibility());
        assertEquals(View.VISIBLE, maths.findViewById(R.id.comment_container).getVisibility());
    }

    @Test
    public void pinchOpensTheWeekAndADayCardGoesBackToThatDay() throws Exception {
        FragmentActivity page = ParentScreens.parentMain(0);
        ParentDayScheduleFragment day = waitFor(page, ParentDayScheduleFragment.class);
        View zoom = day.requireView().findViewById(R.id.zoomLayout);
        // Gaps 300, 270 and 240 bring the two fingers closer together, which should replace the
        // day view with the week view as the tab page.
        pinch(zoom, 300, 240);
        ParentMonthWeeklyScheduleFragment week = waitFor(page, ParentMonthWeeklyScheduleFragment.class);
        // This is an identity check: the tab page must be the very weekly fragment instance that
        // was found.
        assertTrue(ParentPages.tabPage(page) == week);

        Fragment weekPage = waitFor(page,
                com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.weekly_schedule.fragments.ParentWeeklyScheduleFragment.class);
        RecyclerView days = weekPage.requireView().findViewById(R.id.list_container_scheduler);
        // Waits until the week has at least one day, so the first child exists.
        waitUntil(() -> days.getAdapter() != null && days.getAdapter().getItemCount() > 0);
        // laidOut is called before getChildAt so the list has child views; the click on the first
        // day's card should bring back the daily schedule.
        laidOut(days).getChildAt(0).findViewById(R.id.card).performClick();
        ParentScreens.settle();
        assertTrue(ParentPages.tabPage(page) instanceof ParentMonthDailyScheduleFragment);
    }

    @Test
    public void weekWhoseLessonsTheServerFailsShowsTheLoadingError() throws Exception {
        FragmentActivity page = ParentScreens.parentMain(0);
        ParentDayScheduleFragment day = waitFor(page, ParentDayScheduleFragment.class);
        // From now on the server answers every lesson request with an error.
        JsonObject broken = new JsonObject();
        // Unlike every other appointment, this one's Date is a JSON object instead of a date
        // string.
        broken.add("Date", new JsonObject());
        synchronized (StandInServer.state()) {
            // Added under the lock because the server reads the same array while answering
            // requests.
            StandInServer.state().getAsJsonArray("appointments").add(broken);
        }
        pinch(day.requireView().findViewById(R.id.zoomLayout), 300, 240);
        Fragment weekPage = waitFor(page,
                com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.weekly_schedule.fragments.ParentWeeklyScheduleFragment.class);
        View error = weekPage.requireView().findViewById(R.id.dataLoadingErrorView);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        // Once the error shows, the loading spinner container must be gone, not shown as well.
        assertEquals(View.GONE, weekPage.requireView().findViewById(R.id.loadingContainer).getVisibility());
    }

    @Test
    public void markGivenAfterACommentedMarkIsShownToo() throws Exception {
        JsonObject lesson = lessonOfMark(101, 10);
        synchronized (StandInServer.state()) {
            // a second mark in the same lesson, after the mark that carries a comment for the parent
            JsonObject commented = null;
            for (JsonElement e : StandInServer.state().getAsJsonArray("rates")) {
                JsonObject r = e.getAsJsonObject();
                // The null check keeps the first rate of pupil 101 with mark 10 rather than the
                // last one.
                if (commented == null && r.get("SchoolboyId").getAsInt() == 101 && r.get("RateValueId").getAsInt() == 10) {
                    commented = r;
                }
            }
            // The commented mark's column is copied under a new Id of 9001 and Primary set to 0,
            // so the second mark sits in its own column.
            JsonObject column = ParentScreens.byId("columns", commented.get("ColumnId").getAsInt()).deepCopy();
            column.addProperty("Id", 9001);
            column.addProperty("Primary", 0);
            StandInServer.state().getAsJsonArray("columns").add(column);
            // The new mark copies the commented one but takes Id 9001, points at column 9001, has
            // value 8 and has an empty ParentDescription.
            JsonObject mark = commented.deepCopy();
            mark.addProperty("Id", 9001);
            mark.addProperty("ColumnId", 9001);
            mark.addProperty("RateValueId", 8);
            mark.addProperty("ParentDescription", "");
            StandInServer.state().getAsJsonArray("rates").add(mark);
        }
        // The page opens only after the state is edited, so the first load of the day already
        // carries both marks.
        FragmentActivity page = ParentScreens.parentMain(0);
        RecyclerView list = openDay(page, LocalDate.parse(lesson.get("Date").getAsString()));
        List<String> shown = texts(row(list, "Математика"));
        assertTrue(shown.toString(), shown.contains("10"));
        assertTrue(shown.toString(), shown.contains("8"));
    }

    @Test
    public void lessonsShowTheNicknamesOfTheClassTeacherAndOtherTeachers() throws Exception {
        LocalDate day = null;
        synchronized (StandInServer.state()) {
            // Teachers 301 and 302 get the nicknames that the lesson screens must show in place of
            // their other names.
            ParentScreens.byId("teachers", 301).addProperty("Nick", "Ірина Василівна");
            ParentScreens.byId("teachers", 302).addProperty("Nick", "Петро Іванович");
            // the last day before today with both a Математика (class teacher) and an Українська мова lesson of 7-Б
            for (JsonElement e : StandInServer.state().getAsJsonArray("appointments")) {
                JsonObject a = e.getAsJsonObject();
                LocalDate date = LocalDate.parse(a.get("Date").getAsString());
                // The outer loop moves toward the latest PartId 1202 date before today, but the
                // inner loop sets day only when a PartId 1201 appointment has the same Date. For
                // example, with 1202 lessons on D1 before D2 and a 1201 lesson only on D1, day
                // ends as D1 in either order.
                if (a.get("PartId").getAsInt() == 1202 && date.isBefore(LocalDate.now()) && (day == null || date.isAfter(day))) {
                    for (JsonElement o : StandInServer.state().getAsJsonArray("appointments")) {
                        if (o.getAsJsonObject().get("PartId").getAsInt() == 1201 && o.getAsJsonObject().get("Date").equals(a.get("Date"))) {
                            day = date;
                        }
                    }
                }
            }
        }
        FragmentActivity page = ParentScreens.parentMain(0);
        RecyclerView list = openDay(page, day);
        // teacherShown opens and closes each lesson in turn, so both subjects are read from the
        // same day list.
        assertEquals("Ірина Василівна", teacherShown(page, list, "Математика"));
        assertEquals("Петро Іванович", teacherShown(page, list, "Українська мова"));
    }

    @Test
    public void lessonShowsMarkCommentAndHomeworkThenHomeworkOpens() throws Exception {
        FragmentActivity page = ParentScreens.parentMain(0);
        JsonObject lesson = lessonOfMark(101, 10);
        RecyclerView list = openDay(page, LocalDate.parse(lesson.get("Date").getAsString()));
        row(list, "Математика").performClick();
        step();
        // Clicking a row starts a separate activity, which is fetched here; the lesson details
        // fragment lives in it.
        FragmentActivity details = (FragmentActivity) ParentPages.nextActivity(page, 2000);
        LessonDetailsFragment fragment = waitFor(details, LessonDetailsFragment.class);
        RecyclerView homeworks = fragment.requireView().findViewById(R.id.homeworksRecycler);
        // The marked lesson must carry exactly one homework.
        waitUntil(() -> homeworks.getAdapter() != null && homeworks.getAdapter().getItemCount() == 1);
        // The mark comment is awaited on its own, so the single read of all texts that follows
        // sees it.
        waitUntil(() -> texts(fragment.requireView()).contains("Андрій добре розібрався з темою"));
        List<String> shown = texts(fragment.requireView());
        assertTrue(shown.toString(), shown.contains("10"));
        assertTrue(shown.toString(), shown.contains("Підручник § 5, № 31, 33. Повторити правило знаків."));
        // The room label must show the lesson's room, 21.
        assertEquals("21", ((android.widget.TextView) fragment.requireView().findViewById(R.id.lesson_room)).getText().toString());

        // The homework row opens HomeworkDetailsFragment inside the same details activity, not a
        // new one.
        laidOut(homeworks).getChildAt(0).performClick();
        step();
        HomeworkDetailsFragment homework = waitFor(details, HomeworkDetailsFragment.class);
        assertTrue(texts(homework.requireView()).contains("Підручник § 5, № 31, 33. Повторити правило знаків."));
    }

    @Test
    public void pupilWritesAnAnswerThatTheServerKeeps() throws Exception {
        // Signed in with the pupil's login instead of as a parent, so the homework screen offers
        // an answer field.
        FragmentActivity page = ParentScreens.signedIn("andriy2013", "pupil1");
        JsonObject lesson = lessonOfMark(101, 10);
        RecyclerView list = openDay(page, LocalDate.parse(lesson.get("Date").getAsString()));
        row(list, "Математика").performClick();
        step();
        FragmentActivity details = (FragmentActivity) ParentPages.nextActivity(page, 2000);
        LessonDetailsFragment fragment = waitFor(details, LessonDetailsFragment.class);
        RecyclerView homeworks = fragment.requireView().findViewById(R.id.homeworksRecycler);
        waitUntil(() -> homeworks.getAdapter() != null && homeworks.getAdapter().getItemCount() == 1);
        laidOut(homeworks).getChildAt(0).performClick();
        step();
        HomeworkDetailsFragment homework = waitFor(details, HomeworkDetailsFragment.class);
        View view = homework.requireView();
        ((EditText) view.findViewById(R.id.childAnswerField)).setText("x = -6");
        view.findViewById(R.id.saveChangesBtn).performClick();
        // The answer is polled from the server state for pupil 101 and homework 1, so the check
        // covers the save request, not just the screen.
        waitUntil(() -> answerOf(101, 1) != null);
        assertEquals("x = -6", answerOf(101, 1));
    }

    @Test
    public void lessonWithATestShowsTheTestButton() throws Exception {
        JsonObject lesson = null;
        synchronized (StandInServer.state()) {
            for (JsonElement e : StandInServer.state().getAsJsonArray("appointments")) {
                // The loop keeps the last appointment with TestStatus 1, and that lesson is
                // expected to be the English lesson of its day.
                if (e.getAsJsonObject().get("TestStatus").getAsInt() == 1) {
                    lesson = e.getAsJsonObject();
                }
            }
        }
        FragmentActivity page = ParentScreens.parentMain(0);
        RecyclerView list = openDay(page, LocalDate.parse(lesson.get("Date").getAsString()));
        row(list, "Англійська мова").performClick();
        step();
        FragmentActivity details = (FragmentActivity) ParentPages.nextActivity(page, 2000);
        View view = waitFor(details, LessonDetailsFragment.class).requireView();
        // A lesson with a test must show the test button.
        assertEquals(View.VISIBLE, view.findViewById(R.id.testBtn).getVisibility());
    }

    @Test
    public void rebuiltLessonScreenAfterTheTestWasOpenedDoesNotOpenItAgain() throws Exception {
        JsonObject lesson = null;
        synchronized (StandInServer.state()) {
            for (JsonElement e : StandInServer.state().getAsJsonArray("appointments")) {
                if (e.getAsJsonObject().get("TestStatus").getAsInt() == 1) {
                    lesson = e.getAsJsonObject();
                }
            }
            // The test id is set before the page opens, so the lesson the details screen loads has
            // a test to start.
            lesson.addProperty("TestID", "42");
        }
        FragmentActivity page = ParentScreens.parentMain(0);
        RecyclerView list = openDay(page, LocalDate.parse(lesson.get("Date").getAsString()));
        row(list, "Англійська мова").performClick();
        step();
        FragmentActivity details = (FragmentActivity) ParentPages.nextActivity(page, 2000);
        LessonDetailsFragment fragment = waitFor(details, LessonDetailsFragment.class);
        fragment.requireView().findViewById(R.id.testBtn).performClick();
        step();
        // Robolectric's getNextStartedActivity removes the start it returns, so the test screen's
        // start is consumed here.
        assertNotNull(shadowOf(details).getNextStartedActivity());
        // The screen's view is rebuilt with the same view model, as on a configuration change; the
        // host's own recreate of this activity stops in its window-focus step.
        details.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        details.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        step();
        // An empty queue shows that rebuilding the view did not start the test a second time.
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void turningThePhoneAfterTheCalendarAndALessonWereOpenedOpensNeitherAgain() throws Exception {
        // Opened without holding frames: with frames held, the host rebuilds the turned page without its window.
        FragmentActivity page = ParentPages.openParentMain(0);
        RecyclerView list = openDay(page, LocalDate.parse(lessonOfMark(101, 10).get("Date").getAsString()));
        row(list, "Математика").performClick();
        // Waiting for the details activity to start also consumes that start.
        waitUntil(() -> shadowOf(page).getNextStartedActivity() != null);
        // recreate rebuilds the page as a turned phone would, with the calendar already used and a
        // lesson already opened.
        page.recreate();
        ParentScreens.settle();
        assertNull(shadowOf(page).getNextStartedActivity());
        // No date picker may be open again after the rebuild.
        assertNull(ParentScreens.datePicker());
    }

    @Test
    public void onlineLessonStatusIsBroadcastAsItsCode() throws Exception {
        JsonObject lesson = lessonOfMark(101, 10);
        // The marked lesson is set to stream status Started before the page loads the day.
        lesson.addProperty("StreamStatus", OldMeetingStatus.Started.value);
        List<int[]> heard = new ArrayList<>();
        // The receiver records each (schedule id, status) pair it hears, so the wait can look for
        // the Started code among them.
        Application.getInstance().registerReceiver(new StreamStatusReceiver((id, status) -> heard.add(new int[]{id, status})),
                new IntentFilter(StreamStatusReceiver.STREAM_STATUS_ACTION));
        FragmentActivity page = ParentScreens.parentMain(0);
        openDay(page, LocalDate.parse(lesson.get("Date").getAsString()));
        // Passes once any broadcast carries the Started code, whatever its schedule id.
        waitUntil(() -> heard.stream().anyMatch(h -> h[1] == OldMeetingStatus.Started.value));
    }

    @Test
    public void anotherLessonsStatusLeavesTheOpenLessonsOnlineButton() throws Exception {
        JsonObject lesson = lessonOfMark(101, 10);
        lesson.addProperty("StreamStatus", OldMeetingStatus.Started.value);
        // The day's lessons may be kept from an earlier case of this class.
        ParentScheduleRepository.getInstance().clearData();
        FragmentActivity page = ParentScreens.signedIn("andriy2013", "pupil1");
        RecyclerView list = openDay(page, LocalDate.parse(lesson.get("Date").getAsString()));
        row(list, "Математика").performClick();
        step();
        FragmentActivity details = (FragmentActivity) ParentPages.nextActivity(page, 2000);
        View streamBtn = waitFor(details, LessonDetailsFragment.class).requireView().findViewById(R.id.streamBtn);
        waitUntil(() -> streamBtn.getVisibility() == View.VISIBLE);

        Intent other = new Intent(StreamStatusReceiver.STREAM_STATUS_ACTION);
        // Adding 1 to the open lesson's schedule id makes the broadcast name some other lesson.
        other.putExtra(StreamStatusReceiver.SHEDULE_ID, UserDataRepo.getInstance().getParentProfile().getChoosedSchedule().getId() + 1);
        other.putExtra(StreamStatusReceiver.STREAM_STATUS, OldMeetingStatus.Stopped.value);
        Application.getInstance().sendBroadcast(other);
        step();
        // A Stopped status for another lesson must leave this lesson's stream button visible.
        assertEquals(View.VISIBLE, streamBtn.getVisibility());
    }

    @Test
    public void weekShownIsTheOneHoldingTheSelectedDate() {
        Calendar day = Calendar.getInstance();
        // March 20, 2024, which falls in the fourth week of the month.
        day.set(2024, Calendar.MARCH, 20);
        List<OneWeek> weeks = DateTimeUtil.createWeeksForMonth(day);
        // March 2024: 1-3, 4-10, 11-17, 18-24, 25-31.
        assertEquals(3, new ShowActualMonthWeeks(weeks).getCurrentWeekIndex());
        weeks.get(3).setCurrent(false);
        // With week 3 no longer flagged current, the index given is 0, the first week.
        assertEquals(0, new ShowActualMonthWeeks(weeks).getCurrentWeekIndex());
    }

    // ---- steps ----

    /** Opens the calendar of the schedule tab, picks the date and returns that day's lesson list once loaded. */
    static RecyclerView openDay(FragmentActivity page, LocalDate date) throws Exception {
        ParentMonthDailyScheduleFragment month = waitFor(page, ParentMonthDailyScheduleFragment.class);
        month.requireView().findViewById(R.id.calendarButton).performClick();
        step();
        ParentScreens.pickDate(date);
        // dayList stays null until the day page for this date exists and has a view, so it is
        // polled first.
        waitUntil(() -> dayList(page, date) != null);
        RecyclerView list = dayList(page, date);
        // Requires at least one row, so a date with no lessons never passes this wait.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    static RecyclerView dayList(FragmentActivity page, LocalDate date) {
        // Only the resumed month fragment's child pages are searched, and pages without a view yet
        // are skipped.
        for (Fragment f : resumed(page, ParentMonthDailyScheduleFragment.class).getChildFragmentManager().getFragments()) {
            if (f instanceof ParentDayScheduleFragment && f.getView() != null) {
                Object d = f.requireArguments().getParcelable("date");
                // The page's "date" argument is turned into a server date string and matched
                // against LocalDate.toString, which has the form 2024-03-20.
                String shown = DateTimeUtil.toServerDateString(
                        ((com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass) d).toDate());
                if (shown.equals(date.toString())) {
                    return f.requireView().findViewById(R.id.list_container_scheduler);
                }
            }
        }
        // Null tells openDay that the page for this date is not ready yet.
        return null;
    }

    /** Opens the lesson of the subject from the day list and returns the teacher name it shows, then closes it. */
    static String teacherShown(FragmentActivity page, RecyclerView list, String subject) throws Exception {
        row(list, subject).performClick();
        step();
        FragmentActivity details = (FragmentActivity) ParentPages.nextActivity(page, 2000);
        View view = waitFor(details, LessonDetailsFragment.class).requireView();
        // The name is read from the details screen's teacher label.
        String name = ((TextView) view.findViewById(R.id.teacher_name)).getText().toString();
        // The details activity is finished so that a later call starts again from the day list.
        details.finish();
        step();
        return name;
    }

    /** Two fingers moving closer on the view. */
    static void pinch(View view, float from, float to) {
        // All three events share one timestamp.
        long t = SystemClock.uptimeMillis();
        // The gap goes from, midpoint, to; for 300 and 240 that gives 300, 270 and 240.
        for (float gap : Arrays.asList(from, (from + to) / 2, to)) {
            MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
            props[0].id = 0;
            props[1].id = 1;
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            // The first finger stays at (100, 100) and the second sits gap pixels to its right, so
            // the distance between them equals the gap.
            coords[0].x = 100;
            coords[0].y = 100;
            coords[1].x = 100 + gap;
            coords[1].y = 100;
            // Only MOVE events with both pointers are dispatched, each carrying the two pointer
            // properties and coordinates.
            MotionEvent move = MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            view.dispatchTouchEvent(move);
            // The event goes back to the MotionEvent pool once it has been dispatched.
            move.recycle();
        }
        ParentScreens.settle();
    }

    static String answerOf(int pupil, int homeworkId) {
        // The server state has no "answers" array until an answer has been saved, so this returns
        // null before that.
        if (!StandInServer.state().has("answers")) {
            return null;
        }
        synchronized (StandInServer.state()) {
            for (JsonElement e : StandInServer.state().getAsJsonArray("answers")) {
                JsonObject a = e.getAsJsonObject();
                // The first answer of this pupil and homework is returned.
                if (a.get("SchoolboyId").getAsInt() == pupil && a.get("HomeworkId").getAsInt() == homeworkId) {
                    return a.get("Answer").getAsString();
                }
            }
        }
        return null;
    }
}
