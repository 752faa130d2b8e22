/*
 * Robolectric tests for the teacher's journal and profile tabs and the screens they open: the
 * topic plan, the homeroom class's absences, replacements, logout, and the Flutter screens for GPD
 * groups. Each test starts a fresh StandInServer and resets the user and schedule singletons. Some
 * tests edit the server's JSON before signing in; others read its rows afterwards to check what
 * the app wrote. Flutter screens are driven by handing method calls to the engine's binary
 * messenger as if they came from Dart. The helpers openTopicPlan and openOwnClassDay navigate to
 * their screens and wait until those have loaded.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module;

import static com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens.dialogWith;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.TeacherScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.schedule.TeacherScheduleRepository;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.BaseFlutterActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.splash.SplashActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topic_of_subject_lesson.SubjectLessonTopicActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.SubjectTopicsActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.fragments.create_main_topic_fragment.CreateTopicDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens;

import java.time.LocalDate;

import io.flutter.plugin.common.MethodCall;
import standin.StandInServer;

/** The teacher's journal and profile tabs and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class TeacherTabsTest {
    /**
     * Same per-test reset as in the schedule tests, so no user or cached schedule carries over
     * from an earlier test.
     */
    @Before
    public void setUp() throws Exception {
        ShadowView.setUseRealViewAnimations(true);
        StandInServer.start();
        UserDataRepo.getInstance().reset();
        TeacherScheduleRepository.getInstance().clearData();
    }

    @After
    public void tearDown() throws Exception {
        // Stops the server started in setUp, so the next test begins with its own fresh state.
        StandInServer.shutdown();
    }

    @Test
    public void journalTabGroupsThePartsBySubjectAndItsGpdGroupOpensFlutterPlanning() throws Exception {
        // Gives the first GPD group teacher id 301 before signing in, so the data loaded at
        // sign-in already contains the group that the assertions below expect.
        StandInServer.state().getAsJsonArray("gpdGroups").get(0).getAsJsonObject().addProperty("TeacherId", 301);
        FragmentActivity main = signIn();
        click(main, R.id.journalTab);
        RecyclerView groups = main.findViewById(R.id.list_container_journal_themes_parts);
        // The journal has exactly two groups: the subject "Математика" with both classes' parts,
        // and the GPD group.
        waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 2);
        String math = texts(row(groups, 0));
        assertTrue(math, math.startsWith("Математика\n") && math.contains("7-Б") && math.contains("3-А"));
        RecyclerView gpd = row(groups, 1).findViewById(R.id.grouped_parts_list);
        assertTrue(texts(row(groups, 1)).contains("ГПД 3-А"));

        click(row(gpd, 0));
        Activity flutter = next(main, 2000);
        assertEquals(BaseFlutterActivity.class, flutter.getClass());
        // Simulates Dart calling on_back_pressed on the main channel. The Flutter activity must
        // react by finishing.
        Application.getInstance().getFlutterEngine().getDartExecutor().getBinaryMessenger()
                .handleMessageFromDart("com.talvorix.technology.channel_main", new MethodCall("on_back_pressed", null));
        assertTrue(flutter.isFinishing());
    }

    @Test
    public void turningThePhoneAfterAPartWasOpenedDoesNotOpenItAgain() throws Exception {
        FragmentActivity main = signIn();
        click(main, R.id.journalTab);
        RecyclerView groups = main.findViewById(R.id.list_container_journal_themes_parts);
        waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() > 0);
        RecyclerView parts = row(groups, 0).findViewById(R.id.grouped_parts_list);
        // Opening a part starts SubjectTopicsActivity. That intent is consumed here, so anything
        // found after recreate would be a repeat.
        click(row(parts, TeacherScheduleTest.position(parts, "7-Б")));
        assertEquals(SubjectTopicsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.recreate();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void mainTopicIsAddedToThePlanAndASubTopicIsLinkedToALessonDate() throws Exception {
        Activity plan = openTopicPlan(signIn());
        assertEquals(SubjectTopicsActivity.class, plan.getClass());
        ExpandableListView topics = plan.findViewById(R.id.list_of_themes_expan);
        ExpandableListAdapter adapter = topics.getExpandableListAdapter();
        // groupTitle strips the leading number line, leaving just the first main topic's title.
        assertEquals("Раціональні числа", groupTitle(adapter, 0, topics));

        click(plan, R.id.topbar_avatar);
        // The new-main-topic dialog is found by the fragment's class name, which serves as its
        // tag.
        View form = dialog(plan, CreateTopicDialog.class.getName()).requireView();
        ((EditText) form.findViewById(R.id.topic_number_input)).setText("9");
        ((EditText) form.findViewById(R.id.new_topic_input)).setText("Повторення");
        ((EditText) form.findViewById(R.id.new_topic_description_input)).setText("Підсумок семестру");
        idle();
        click(form.findViewById(R.id.send_btn));
        // The topic must reach the server with both its title and its description, under part
        // 1201.
        waitUntil(() -> rows("topics", "PartId", 1201).stream().anyMatch(t -> t.get("Title").getAsString().equals("Повторення")
                && t.get("Description").getAsString().equals("Підсумок семестру")));
        waitUntil(() -> groupTitles(topics).contains("Повторення"));

        // Builds child 2 of group 0 straight from the adapter and clicks it. That opens a screen
        // only because the adapter attaches the click handling to the child view itself.
        click(adapter.getChildView(0, 2, false, null, topics));
        Activity subTopic = next(plan, 2000);
        assertEquals(SubjectLessonTopicActivity.class, subTopic.getClass());
        assertTrue(texts(subTopic.getWindow().getDecorView()).contains("Розв'язування рівнянь"));
        click(subTopic, R.id.addAppointmentBtn);
        Dialog dates = dialogWith(R.id.yesBtn);
        // Picks the first free lesson date in the dialog and confirms it.
        RecyclerView free = TeacherJournalTest.list(dates.getWindow().getDecorView());
        click(row(free, 0));
        click(dates.findViewById(R.id.yesBtn));
        RecyclerView linked = subTopic.findViewById(R.id.list_of_dates_theme);
        waitUntil(() -> linked.getAdapter() != null && linked.getAdapter().getItemCount() == 1);
        // Linking the date gives exactly one server column with TopicId 4, the sub-topic opened
        // above.
        assertEquals(1, rows("columns", "TopicId", 4).size());
    }

    @Test
    public void turningThePhoneAfterALessonDateWasLinkedDoesNotAskForADateAgain() throws Exception {
        Activity plan = openTopicPlan(signIn());
        ExpandableListView topics = plan.findViewById(R.id.list_of_themes_expan);
        click(topics.getExpandableListAdapter().getChildView(0, 2, false, null, topics));
        Activity subTopic = next(plan, 2000);
        click(subTopic, R.id.addAppointmentBtn);
        Dialog dates = dialogWith(R.id.yesBtn);
        click(row(TeacherJournalTest.list(dates.getWindow().getDecorView()), 0));
        click(dates.findViewById(R.id.yesBtn));
        RecyclerView linked = subTopic.findViewById(R.id.list_of_dates_theme);
        waitUntil(() -> linked.getAdapter() != null && linked.getAdapter().getItemCount() == 1);
        subTopic.recreate();
        idle();
        // After the date is linked and the screen recreated, the date dialog must not reappear.
        assertNull(ParentScreens.shownDialogWith(R.id.yesBtn));
    }

    @Test
    public void turningThePhoneAfterTheNewTopicFormWasClosedDoesNotOpenItAgain() throws Exception {
        Activity plan = openTopicPlan(signIn());
        click(plan, R.id.topbar_avatar);
        // The form is closed by the user, not by a send. Recreation must not bring it back.
        dialog(plan, CreateTopicDialog.class.getName()).dismiss();
        idle();
        plan.recreate();
        idle();
        assertNull(ParentScreens.shownDialogWith(R.id.topic_number_input));
    }

    @Test
    public void logoutFromTheProfileClearsTheSavedLoginAndGoesToTheSplash() throws Exception {
        FragmentActivity main = signIn();
        // A night theme is saved before logout, to show that logout keeps it while clearing the
        // login and token.
        Application.getInstance().getUserPreferenceHelper().saveThemeMode(AppCompatDelegate.MODE_NIGHT_YES);
        click(main, R.id.profileTab);
        waitUntil(() -> texts(main.findViewById(R.id.profileNameValue)).contains("Шевченко"));
        click(main, R.id.exitBtn);
        click(dialogWith(R.id.yesBtn).findViewById(R.id.yesBtn));
        assertEquals(SplashActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Application.getInstance().getUserPreferenceHelper().loadLoginModel().getLogin());
        String token = UserDataRepo.getInstance().getUserToken();
        // Logout may leave the token either null or empty; both count as cleared.
        assertTrue(token == null || token.isEmpty());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, Application.getInstance().getUserPreferenceHelper().themeMode());
    }

    @Test
    public void backLeavesAScreenOpenedOverATabPage() throws Exception {
        FragmentActivity main = signIn();
        click(main, R.id.profileTab);
        Fragment screen = new Fragment();
        // Shows an extra fragment over the profile page through the app's router.
        Application.getInstance().getRouter().showAdditionFragment(screen);
        idle();
        assertTrue(screen.isAdded());
        // Back should remove only that fragment and leave the main activity running.
        main.onBackPressed();
        idle();
        assertFalse(screen.isAdded());
        assertFalse(main.isFinishing());
    }

    @Test
    public void homeroomAbsenceGetsItsReasonForTheDay() throws Exception {
        LocalDate day = lessonDate(1202, -1);
        // Part 1202's lesson at offset -1 fixes the day on which Андрій missed a lesson.
        Activity ownClass = openOwnClassDay(signIn(), day);
        RecyclerView pupils = ownClass.findViewById(R.id.list_container_scheduler);
        // One missed lesson that day: the code writes the count as "H/1".
        waitUntil(() -> pupils.getAdapter() != null && pupils.getAdapter().getItemCount() == 3
                && texts(row(pupils, TeacherScheduleTest.position(pupils, "Андрій"))).contains("H/1"));

        click(row(pupils, TeacherScheduleTest.position(pupils, "Андрій")));
        Activity missing = next(ownClass, 2000);
        RecyclerView lessons = missing.findViewById(R.id.list_of_missing_appointments);
        waitUntil(() -> lessons.getAdapter() != null && lessons.getAdapter().getItemCount() > 0
                && missing.findViewById(R.id.loadingContainer).getVisibility() == View.GONE);
        // Opens the reason list for the missed Ukrainian lesson and picks "Поважна причина".
        click(row(lessons, TeacherScheduleTest.position(lessons, "Українська мова")));
        RecyclerView reasons = dialogWith(R.id.recyclerView).findViewById(R.id.recyclerView);
        click(row(reasons, TeacherScheduleTest.position(reasons, "Поважна причина")));
        // An absence reason is stored on the rate of the lesson's primary column. For pupil 101
        // the row must carry MissingTypeId 2.
        int column = TeacherScheduleTest.primaryColumn(lesson(1202, -1)).get("Id").getAsInt();
        waitUntil(() -> rows("rates", "SchoolboyId", 101).stream().anyMatch(r -> r.get("ColumnId").getAsInt() == column
                && r.has("MissingTypeId") && r.get("MissingTypeId").getAsInt() == 2));
        // Once the reason is saved, the missed lesson's row shows the short mark "ПП".
        waitUntil(() -> texts(row(lessons, TeacherScheduleTest.position(lessons, "Українська мова"))).contains("ПП"));
    }

    @Test
    public void turningThePhoneAfterTheRatedLessonWarningDoesNotShowItAgain() throws Exception {
        LocalDate day = lessonDate(1202, -1);
        // Adds a rate for pupil 101 on the lesson's primary column before sign-in. A lesson that
        // already has a rate shows a confirm dialog when it is tapped.
        JsonObject rate = new JsonObject();
        rate.addProperty("SchoolboyId", 101);
        rate.addProperty("ColumnId", TeacherScheduleTest.primaryColumn(lesson(1202, -1)).get("Id").getAsInt());
        // RateValueId 10 only needs to make the lesson count as rated; its meaning is not checked.
        rate.addProperty("RateValueId", 10);
        synchronized (StandInServer.state()) {
            StandInServer.state().getAsJsonArray("rates").add(rate);
        }
        Activity ownClass = openOwnClassDay(signIn(), day);
        RecyclerView pupils = ownClass.findViewById(R.id.list_container_scheduler);
        waitUntil(() -> pupils.getAdapter() != null && pupils.getAdapter().getItemCount() == 3);
        click(row(pupils, TeacherScheduleTest.position(pupils, "Андрій")));
        Activity missing = next(ownClass, 2000);
        RecyclerView lessons = missing.findViewById(R.id.list_of_missing_appointments);
        waitUntil(() -> lessons.getAdapter() != null && lessons.getAdapter().getItemCount() > 0
                && missing.findViewById(R.id.loadingContainer).getVisibility() == View.GONE);
        click(row(lessons, TeacherScheduleTest.position(lessons, "Українська мова")));
        // The warning is confirmed. After recreate, the same dialog must not be shown again.
        click(dialogWith(R.id.yesBtn).findViewById(R.id.yesBtn));
        missing.recreate();
        idle();
        assertNull(ParentScreens.shownDialogWith(R.id.yesBtn));
    }

    @Test
    public void turningThePhoneAfterAPupilsAbsencesWereOpenedDoesNotOpenThemAgain() throws Exception {
        FragmentActivity main = signIn();
        click(main, R.id.profileTab);
        click(main, R.id.ownClassSettingsBtn);
        RecyclerView classes = main.findViewById(R.id.ownClassesRecycler);
        // The profile lists exactly one own class, which opens with three pupils.
        waitUntil(() -> classes.getAdapter() != null && classes.getAdapter().getItemCount() == 1);
        click(row(classes, 0));
        Activity ownClass = next(main, 2000);
        RecyclerView pupils = ownClass.findViewById(R.id.list_container_scheduler);
        waitUntil(() -> pupils.getAdapter() != null && pupils.getAdapter().getItemCount() == 3);
        click(row(pupils, 0));
        // Tapping a pupil starts the absences screen. That intent is consumed here, so recreate
        // must start nothing new.
        waitUntil(() -> shadowOf(ownClass).getNextStartedActivity() != null);
        ownClass.recreate();
        idle();
        assertNull(shadowOf(ownClass).getNextStartedActivity());
    }

    @Test
    public void replacementsJournalListsTheLessonAnotherTeacherTakes() throws Exception {
        FragmentActivity main = signIn();
        click(main, R.id.profileTab);
        click(main, R.id.replacementSettingsBtn);
        Activity journal = next(main, 2000);
        RecyclerView days = journal.findViewById(R.id.list_replace);
        // The replacements journal lists a single day. Its row carries the app's your_replace text
        // and the subject.
        waitUntil(() -> days.getAdapter() != null && days.getAdapter().getItemCount() == 1);
        String shown = texts(row(days, 0));
        assertTrue(shown, shown.contains(journal.getString(R.string.your_replace)) && shown.contains("Математика"));
    }

    @Test
    public void gpdRowOfTheDayOpensAccountingAndDartsUpdateReloadsTheDay() throws Exception {
        StandInServer.state().getAsJsonArray("gpdGroups").get(0).getAsJsonObject().addProperty("TeacherId", 301);
        FragmentActivity main = signIn();
        LocalDate day = lessonDate(1201, 0);
        RecyclerView list = showDay(main, day);
        // The GPD group shows as a row in the day list. Its card opens the Flutter accounting
        // screen.
        int gpd = TeacherScheduleTest.position(list, "ГПД 3-А");
        click(row(list, gpd).findViewById(R.id.appointmentCard));
        Activity flutter = next(main, 2000);
        assertEquals(BaseFlutterActivity.class, flutter.getClass());
        // Meanwhile the lesson was cancelled: Dart's update of that day brings it in.
        lesson(1201, 0).addProperty("Canceled", true);
        Application.getInstance().getFlutterEngine().getDartExecutor().getBinaryMessenger()
                .handleMessageFromDart("com.talvorix.technology.channel_gpd", new MethodCall("update_appointment", day.toString()));
        waitUntil(() -> texts(row(list, TeacherScheduleTest.position(list, "7-Б"))).contains(main.getString(R.string.lesson_was_cancel)));
    }

    static String groupTitle(ExpandableListAdapter adapter, int group, ExpandableListView list) {
        // Renders the group view with no recycled view and strips a leading "digits + newline"
        // line. For example, "3\nРаціональні числа" becomes "Раціональні числа".
        return texts(adapter.getGroupView(group, false, null, list)).trim().replaceFirst("^\\d+\\n", "");
    }

    static String groupTitles(ExpandableListView list) {
        StringBuilder out = new StringBuilder();
        // Joins every group title with a trailing newline, so callers can test with contains().
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            out.append(groupTitle(list.getExpandableListAdapter(), i, list)).append('\n');
        }
        return out.toString();
    }

    /** The topic plan of 7-Б's part, opened from the journal tab, with its topics loaded. */
    static Activity openTopicPlan(FragmentActivity main) throws Exception {
        click(main, R.id.journalTab);
        RecyclerView groups = main.findViewById(R.id.list_container_journal_themes_parts);
        waitUntil(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() > 0);
        RecyclerView parts = row(groups, 0).findViewById(R.id.grouped_parts_list);
        // Takes class "7-Б" from the first subject group and opens its topic plan.
        click(row(parts, TeacherScheduleTest.position(parts, "7-Б")));
        Activity plan = next(main, 2000);
        ExpandableListView topics = plan.findViewById(R.id.list_of_themes_expan);
        // The plan counts as loaded once it has at least one main topic and its loading overlay is
        // gone.
        waitUntil(() -> topics.getExpandableListAdapter() != null && topics.getExpandableListAdapter().getGroupCount() > 0
                && plan.findViewById(R.id.loadingContainer).getVisibility() == View.GONE);
        return plan;
    }

    /** The profile's own class, opened from the profile tab, with the day chosen in its calendar. */
    static Activity openOwnClassDay(FragmentActivity main, LocalDate day) throws Exception {
        click(main, R.id.profileTab);
        click(main, R.id.ownClassSettingsBtn);
        RecyclerView classes = main.findViewById(R.id.ownClassesRecycler);
        // Expects exactly one own class and opens it.
        waitUntil(() -> classes.getAdapter() != null && classes.getAdapter().getItemCount() == 1);
        click(row(classes, 0));
        Activity ownClass = next(main, 2000);
        click(ownClass, R.id.calendarButton);
        DatePickerDialog picker = ParentScreens.datePicker();
        // DatePickerDialog months count from zero, so March, month value 3, is passed as 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Pressing the positive button applies the chosen day to the class screen.
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        return ownClass;
    }
}
