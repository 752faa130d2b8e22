/*
 * Robolectric tests for the teacher's day schedule and the lesson screen it opens, run against a
 * StandInServer whose JSON state a test may edit before signing in and then read back to check
 * what the app changed. Each test starts a fresh server and resets the user and schedule
 * singletons. It then drives the UI through the statically imported screen helpers and polls with
 * waitUntil while the app loads in the background. The rotation tests first consume the intent the
 * first tap starts, then recreate the activity and check that nothing new was started. openLesson,
 * primaryColumn, zoomPackage and position are package-visible so TeacherTabsTest can reuse them.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module;

import static com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens.datePicker;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens.dialogWith;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.TeacherScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.schedule.TeacherScheduleRepository;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.homework_details.ChangeLessonHomeworkActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.LessonDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowView;

import java.time.LocalDate;

import standin.StandInServer;

/** The teacher's schedule tab and the lesson screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class TeacherScheduleTest {
    /**
     * Runs before every test and resets both singletons, so a user or schedule cached by an
     * earlier test in the same run cannot leak into this one.
     */
    @Before
    public void setUp() throws Exception {
        // Makes view animations actually run under Robolectric, so the visibility checks below see
        // the state an animation leaves behind.
        ShadowView.setUseRealViewAnimations(true);
        StandInServer.start();
        UserDataRepo.getInstance().reset();
        TeacherScheduleRepository.getInstance().clearData();
    }

    @After
    public void tearDown() throws Exception {
        // Paired with start() in setUp, so each test gets its own server and its own copy of the
        // state.
        StandInServer.shutdown();
    }

    @Test
    public void dayShowsTheLessonsAndATapOpensTheLessonWithItsTopicAndHomework() throws Exception {
        FragmentActivity main = signIn();
        // Part 1201's lesson at offset -1. The same part and offset give the lesson whose topic
        // and homework are checked below.
        LocalDate day = lessonDate(1201, -1);
        RecyclerView list = showDay(main, day);
        // Looks up the class's row by its text rather than by a fixed index, so the test does not
        // depend on the order of the day's lessons.
        int math = position(list, "7-Б");
        assertTrue(texts(row(list, math)).contains("Математика"));

        row(list, math).findViewById(R.id.appointmentCard).performClick();
        Activity lesson = next(main, 2000);
        assertEquals(LessonDetailsActivity.class, lesson.getClass());
        View screen = lesson.getWindow().getDecorView();
        // The header joins the class and subject as "class : subject". The topic and homework
        // arrive after the screen opens, so the test polls for them instead of asserting once.
        waitUntil(() -> texts(screen).contains("7-Б : Математика")
                && texts(screen).contains("Множення раціональних чисел")
                && texts(screen).contains("Підручник § 5"));
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.createZoomMeetingBtn).getVisibility());
    }

    @Test
    public void lessonTheServerSendsWithoutAStartTimeStillShowsInTheDay() throws Exception {
        // This is the live server object for the lesson. Editing it before signIn means the very
        // first schedule load already lacks StartTime.
        JsonObject ap = lesson(1201, -1);
        // The edit is made while holding the state object's monitor, so it cannot interleave with
        // other code that locks on the same object.
        synchronized (StandInServer.state()) {
            ap.remove("StartTime");
        }
        FragmentActivity main = signIn();
        RecyclerView list = showDay(main, lessonDate(1201, -1));
        assertTrue(texts(row(list, position(list, "7-Б"))).contains("Математика"));
    }

    @Test
    public void turningThePhoneAfterTheMeetingWasStartedDoesNotOpenItAgain() throws Exception {
        Activity lesson = openLesson(1201, 0);
        click(lesson, R.id.createZoomMeetingBtn);
        waitUntil(() -> lesson.findViewById(R.id.startMeetingBtn).getVisibility() == View.VISIBLE);
        // Registers a package under this name with the shadow package manager before the tap, so
        // the start button finds it installed.
        shadowOf(lesson.getPackageManager()).installPackage(zoomPackage());
        click(lesson, R.id.startMeetingBtn);
        // getNextStartedActivity removes the intent it returns. After this wait the queue is
        // empty, and any intent seen after recreate() would be a fresh launch.
        waitUntil(() -> shadowOf(lesson).getNextStartedActivity() != null);
        lesson.recreate();
        idle();
        assertNull(shadowOf(lesson).getNextStartedActivity());
    }

    @Test
    public void zoomLessonIsCreatedStartedAndCancelled() throws Exception {
        // ap is the server's own object, so the StreamStatus checks below read whatever the app's
        // requests wrote into it.
        JsonObject ap = lesson(1201, 0);
        Activity lesson = openLesson(1201, 0);
        click(lesson, R.id.createZoomMeetingBtn);
        waitUntil(() -> lesson.findViewById(R.id.startMeetingBtn).getVisibility() == View.VISIBLE);
        // After a meeting is created, the server's StreamStatus for the lesson is 4. Cancelling it
        // brings the status back to 0 further down.
        assertEquals(4, ap.get("StreamStatus").getAsInt());
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.cancelMeetingBtn).getVisibility());
        assertEquals(View.GONE, lesson.findViewById(R.id.createZoomMeetingBtn).getVisibility());

        shadowOf(lesson.getPackageManager()).installPackage(zoomPackage());
        click(lesson, R.id.startMeetingBtn);
        // A lambda cannot assign a local variable, so the intent it catches is stored in a
        // one-element array.
        Intent[] opened = new Intent[1];
        waitUntil(() -> (opened[0] = shadowOf(lesson).getNextStartedActivity()) != null);
        // The started intent carries the real view intent in EXTRA_INTENT, as a chooser does. For
        // a lesson Id of 5, the URI must end with "/zoom/lesson-5?role=host".
        Intent view = opened[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(view.getData().toString().endsWith("/zoom/lesson-" + ap.get("Id").getAsInt() + "?role=host"));
        waitUntil(() -> lesson.findViewById(R.id.stopMeetingBtn).getVisibility() == View.VISIBLE);

        click(lesson, R.id.cancelMeetingBtn);
        waitUntil(() -> ap.get("StreamStatus").getAsInt() == 0);
        waitUntil(() -> lesson.findViewById(R.id.createZoomMeetingBtn).getVisibility() == View.VISIBLE);
    }

    @Test
    public void newTopicIsCreatedForTheLessonAndThenEdited() throws Exception {
        JsonObject ap = lesson(1201, 0);
        Activity lesson = openLesson(1201, 0);
        View group = lesson.findViewById(R.id.list_of_groups);
        click(group.findViewById(R.id.addTopicBtn));
        // Finds the new-topic dialog fragment by its tag "9-1-1". The edit form further down uses
        // "9-1-2".
        DialogFragment dialog = dialog(lesson, "9-1-1");
        View form = dialog.requireView();
        ((Spinner) form.findViewById(R.id.choose_main_topic_spinner)).setSelection(1);
        ((EditText) form.findViewById(R.id.topic_number_input)).setText("7");
        ((EditText) form.findViewById(R.id.new_topic_input)).setText("Дроби на координатній прямій");
        // Lets queued main-looper work run after the fields are filled, before the send button is
        // pressed.
        idle();
        click(form.findViewById(R.id.send_btn));
        waitUntil(() -> texts(group).contains("Дроби на координатній прямій"));
        // The new topic must belong to part 1201 and sit under main topic 1, the one chosen at
        // spinner index 1.
        JsonObject topic = rows("topics", "PartId", 1201).stream()
                .filter(t -> t.get("Title").getAsString().equals("Дроби на координатній прямій")).findFirst().get();
        assertEquals(1, topic.get("ParentId").getAsInt());
        // The lesson's primary column gets the new topic's Id, which is how the topic is linked to
        // this lesson.
        waitUntil(() -> primaryColumn(ap).get("TopicId").getAsInt() == topic.get("Id").getAsInt());

        click(group.findViewById(R.id.editTopicBtn));
        View edit = dialog(lesson, "9-1-2").requireView();
        ((EditText) edit.findViewById(R.id.new_topic_input)).setText("Дроби і координати");
        idle();
        click(edit.findViewById(R.id.send_btn));
        waitUntil(() -> texts(group).contains("Дроби і координати"));
        // topic is the live server row, so after the edit request its Title has been changed in
        // place.
        assertEquals("Дроби і координати", topic.get("Title").getAsString());
    }

    @Test
    public void anotherMainTopicDropsTheChosenSubTopic() throws Exception {
        Activity lesson = openLesson(1201, 0);
        click(lesson.findViewById(R.id.list_of_groups).findViewById(R.id.addTopicBtn));
        View form = dialog(lesson, "9-1-1").requireView();
        ((TabLayout) form.findViewById(R.id.columnsDateTabs)).getTabAt(1).select();
        Spinner main = form.findViewById(R.id.choose_main_topic_spinner);
        Spinner sub = form.findViewById(R.id.choose_topic_spinner);
        View send = form.findViewById(R.id.send_btn);
        main.setSelection(1);
        // Sub-topics load only after a main topic is picked, so the test waits for more than one
        // entry before choosing index 1.
        waitUntil(() -> sub.getCount() > 1);
        sub.setSelection(1);
        waitUntil(send::isEnabled);
        // "Лінійні рівняння" has no sub-topics, so no topic is left to link.
        main.setSelection(2);
        // The sub-topic spinner drops back to a single entry. The send button must then be
        // disabled again, because the earlier sub-topic choice no longer applies.
        waitUntil(() -> sub.getCount() == 1);
        idle();
        assertFalse(send.isEnabled());
    }

    @Test
    public void homeworkIsDeletedAfterConfirmation() throws Exception {
        Activity lesson = openLesson(1201, -1);
        View group = lesson.findViewById(R.id.list_of_groups);
        waitUntil(() -> texts(group).contains("Підручник § 5"));
        click(group.findViewById(R.id.delete_homework_btn));
        // Deleting homework asks for confirmation first; the dialog is found by its yes button.
        Dialog confirm = dialogWith(R.id.yesBtn);
        click(confirm.findViewById(R.id.yesBtn));
        waitUntil(() -> !texts(group).contains("Підручник § 5"));
        // The homework row with Id 1 must be gone from the server, not just from the screen.
        assertTrue(rows("homeworks", "Id", 1).isEmpty());
    }

    @Test
    public void homeworkIsSetForTheNextLessonOnTheLessonsTopic() throws Exception {
        Activity lesson = openLesson(1201, -1);
        View group = lesson.findViewById(R.id.list_of_groups);
        click(group.findViewById(R.id.addHomeworkBtn));
        Activity editor = next(lesson, 2000);
        Spinner dates = editor.findViewById(R.id.dateSelector);
        // The date list fills asynchronously; index 1 is chosen only after more than one date is
        // present.
        waitUntil(() -> dates.getCount() > 1);
        dates.setSelection(1);
        ((Spinner) editor.findViewById(R.id.themeSelector)).setSelection(1);
        ((EditText) editor.findViewById(R.id.homeworkDescription)).setText("Вправи 40-42");
        idle();
        click(editor, R.id.saveChangesBtn);
        waitUntil(editor::isFinishing);
        // Homework written on the lesson at offset -1 is filed for the next lesson, offset 0,
        // through TargetAppointmentId. AppointmentId keeps the lesson it was written on, and
        // TopicId is 3, the theme at index 1.
        JsonObject homework = rows("homeworks", "TargetAppointmentId", lesson(1201, 0).get("Id").getAsInt()).stream()
                .filter(h -> h.get("Description").getAsString().equals("Вправи 40-42")).findFirst().get();
        assertEquals(lesson(1201, -1).get("Id").getAsInt(), homework.get("AppointmentId").getAsInt());
        assertEquals(3, homework.get("TopicId").getAsInt());
        waitUntil(() -> texts(group).contains("Вправи 40-42"));
    }

    @Test
    public void homeworkBeingWrittenStaysWhenThePhoneIsTurned() throws Exception {
        Activity lesson = openLesson(1201, -1);
        click(lesson.findViewById(R.id.list_of_groups).findViewById(R.id.addHomeworkBtn));
        idle();
        // The shadow only records the started intent and never launches it, so the editor is built
        // by hand from that intent.
        Intent started = shadowOf(lesson).getNextStartedActivity();
        ActivityController<ChangeLessonHomeworkActivity> editor =
                Robolectric.buildActivity(ChangeLessonHomeworkActivity.class, started).setup();
        Spinner dates = editor.get().findViewById(R.id.dateSelector);
        waitUntil(() -> dates.getCount() > 1);
        ((EditText) editor.get().findViewById(R.id.homeworkDescription)).setText("Вправи 40-42");
        idle();
        // Recreating through the controller rebuilds the activity, so the spinner and text field
        // are looked up again from editor.get().
        editor.recreate();
        idle();
        Spinner turnedDates = editor.get().findViewById(R.id.dateSelector);
        waitUntil(() -> turnedDates.getCount() > 1);
        assertEquals("Вправи 40-42", ((EditText) editor.get().findViewById(R.id.homeworkDescription)).getText().toString());
    }

    @Test
    public void turningThePhoneAfterTheJournalWasOpenedDoesNotOpenItAgain() throws Exception {
        Activity lesson = openLesson(1201, -1);
        click(lesson.findViewById(R.id.list_of_groups).findViewById(R.id.set_rate_btn));
        waitUntil(() -> shadowOf(lesson).getNextStartedActivity() != null);
        // The journal intent was consumed by the wait above. Recreating must not send it again.
        lesson.recreate();
        idle();
        assertNull(shadowOf(lesson).getNextStartedActivity());
    }

    @Test
    public void turningThePhoneAfterTheCalendarAndALessonWereOpenedOpensNeitherAgain() throws Exception {
        FragmentActivity main = signIn();
        RecyclerView list = showDay(main, lessonDate(1201, -1));
        row(list, position(list, "7-Б")).findViewById(R.id.appointmentCard).performClick();
        waitUntil(() -> shadowOf(main).getNextStartedActivity() != null);
        main.recreate();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        // Also checks that the schedule's date picker does not come back after the rotation.
        assertNull(datePicker());
    }

    /** The part's lesson at the offset, opened from its day in the schedule tab. */
    static Activity openLesson(int partId, int offset) throws Exception {
        FragmentActivity main = signIn();
        RecyclerView list = showDay(main, lessonDate(partId, offset));
        // Any part other than 1201 is taken to be class "3-А".
        String classTitle = partId == 1201 ? "7-Б" : "3-А";
        row(list, position(list, classTitle)).findViewById(R.id.appointmentCard).performClick();
        Activity lesson = next(main, 2000);
        View screen = lesson.getWindow().getDecorView();
        // The lesson counts as open once the header shows "class : " and the loading overlay is
        // gone, so tests can touch its buttons right away.
        waitUntil(() -> texts(screen).contains(classTitle + " : ")
                && lesson.findViewById(R.id.loadingContainer).getVisibility() == View.GONE);
        return lesson;
    }

    /**
     * Scans the server's columns for this appointment and returns the first one with Primary equal
     * to 1, or null when there is none. Callers read .get() on the result directly.
     */
    static JsonObject primaryColumn(JsonObject appointment) {
        for (JsonObject c : rows("columns", "AppointmentId", appointment.get("Id").getAsInt())) {
            if (c.get("Primary").getAsInt() == 1) return c;
        }
        return null;
    }

    /**
     * Builds the minimal PackageInfo the shadow package manager takes, with the application info
     * holding the same package name.
     */
    static android.content.pm.PackageInfo zoomPackage() {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "us.zoom.videomeetings";
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        return info;
    }

    /**
     * Returns the index of the first row whose text contains the given text. Matching is by
     * substring, so "3-А" also matches a "ГПД 3-А" row, and the earlier row wins.
     */
    static int position(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (texts(row(list, i)).contains(text)) return i;
        }
        // On failure, the error includes all of the list's text to show what was actually on
        // screen.
        throw new AssertionError(text + " not in " + texts(list));
    }
}
