/*
 * Robolectric tests that drive the teacher's rates journal and the pupils' goals screens through
 * their real views, then check both what the screen shows and the JSON rows held by StandInServer.
 * Before each test the server is started and the user and schedule repositories are cleared, and
 * after it the server is shut down. Each test begins on a lesson screen from TeacherScheduleTest.
 * The goalsOfSofia and openJournal helpers walk from there into the goals list or the journal. The
 * currentColumn, chooseAction, onLessonTab and tab helpers read the journal's pager, action dialog
 * and date tabs. Several tests recreate an activity in the middle of a flow, as a turned phone
 * would, and then check that the journal or goals still work.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module;

import static com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.ParentScreens.dialogWith;
import static com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.TeacherScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.schedule.TeacherScheduleRepository;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.achivement.details.AchievementDetailsActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.achivement.details.fragment_achievememt_rate.FragmentAchievementRate;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.achivement.list.AchievementListActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.SetSchoolBoyRateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.stream.IntStream;

import standin.StandInServer;

/** The rates journal of a lesson's part: marks, columns and closed periods. */
@RunWith(RobolectricTestRunner.class)
public class TeacherJournalTest {
    @Before
    public void setUp() throws Exception {
        // Set before any activity is built, so every view created in the test runs real
        // animations.
        ShadowView.setUseRealViewAnimations(true);
        StandInServer.start();
        // Both repositories are obtained through getInstance and are reset here, so a sign-in or a
        // schedule loaded by an earlier test does not carry into this one.
        UserDataRepo.getInstance().reset();
        TeacherScheduleRepository.getInstance().clearData();
    }

    @After
    public void tearDown() throws Exception {
        // Pairs with StandInServer.start in setUp, so each test's start begins from a shut-down
        // server.
        StandInServer.shutdown();
    }

    @Test
    public void changedMarkOfAPupilReachesTheServerAndShowsInTheJournal() throws Exception {
        Activity journal = openJournal();
        RecyclerView pupils = currentColumn(journal);
        // position gives the adapter index of the row whose text contains the surname. The same
        // index is used again at the end to read the refreshed row.
        int darynaRow = TeacherScheduleTest.position(pupils, "Мельник");
        click(row(pupils, darynaRow));
        Activity rate = next(journal, 2000);
        assertEquals(SetSchoolBoyRateActivity.class, rate.getClass());
        RecyclerView cards = rate.findViewById(R.id.rateRecyclerView);
        // Twelve cards are awaited, so the row for "11" exists before it is searched for.
        waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 12);
        click(row(cards, TeacherScheduleTest.position(cards, "11")));
        // Leaving with a changed mark brings up a yes/no dialog instead of closing at once.
        click(rate, R.id.topbar_back);
        // She had a 12: a change asks before it is saved.
        click(dialogWith(R.id.yesBtn).findViewById(R.id.yesBtn));
        waitUntil(rate::isFinishing);

        // lesson(1201, -1) is the part's last lesson, and its primary column is the one the
        // journal opened on.
        JsonObject column = TeacherScheduleTest.primaryColumn(lesson(1201, -1));
        // The rates table can hold several rows for SchoolboyId 104, one per column, so only the
        // row of the lesson's column is kept. get() throws if there is none, which fails the test.
        JsonObject mark = rows("rates", "SchoolboyId", 104).stream()
                .filter(r -> r.get("ColumnId").getAsInt() == column.get("Id").getAsInt()).findFirst().get();
        assertEquals(11, mark.get("RateValueId").getAsInt());
        waitUntil(() -> texts(row(pupils, darynaRow)).contains("11"));
    }

    @Test
    public void markScreenOpenWhenThePhoneIsTurnedStillSavesTheMark() throws Exception {
        Activity journal = openJournal();
        RecyclerView pupils = currentColumn(journal);
        click(row(pupils, TeacherScheduleTest.position(pupils, "Мельник")));
        // The activity is built from the intent the journal started, not through next, so that the
        // ActivityController can recreate it below.
        ActivityController<SetSchoolBoyRateActivity> rate = Robolectric.buildActivity(
                SetSchoolBoyRateActivity.class, shadowOf(journal).getNextStartedActivity()).setup();
        waitUntil(() -> ((RecyclerView) rate.get().findViewById(R.id.rateRecyclerView)).getAdapter() != null);
        // recreate destroys the activity and builds a new instance, as a rotation does. That is
        // why every view after this point is looked up again through rate.get().
        rate.recreate();
        idle();
        RecyclerView cards = rate.get().findViewById(R.id.rateRecyclerView);
        waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 12);
        click(row(cards, TeacherScheduleTest.position(cards, "11")));
        click(rate.get(), R.id.topbar_back);
        click(dialogWith(R.id.yesBtn).findViewById(R.id.yesBtn));
        // The method reference binds to the instance rate.get() returns at this moment, that is,
        // the recreated one.
        waitUntil(rate.get()::isFinishing);
        int column = TeacherScheduleTest.primaryColumn(lesson(1201, -1)).get("Id").getAsInt();
        // Here the server rows are awaited rather than read once, and the check requires both the
        // column and the value 11.
        waitUntil(() -> rows("rates", "SchoolboyId", 104).stream().anyMatch(
                r -> r.get("ColumnId").getAsInt() == column && r.get("RateValueId").getAsInt() == 11));
    }

    @Test
    public void currentControlColumnIsCreatedNextToTheChosenOneAndShowsAsItsTab() throws Exception {
        Activity journal = openJournal();
        int before = rows("columns", "PartId", 1201).size();
        TabLayout tabs = journal.findViewById(R.id.columnsDateTabs);
        int tabsBefore = tabs.getTabCount();
        chooseAction(journal, 0);
        // dialog returns the fragment shown under this tag, and requireView throws if its view has
        // not been created.
        View form = dialog(journal, "showCurrentControlView").requireView();
        click(form.findViewById(R.id.createBtn));
        // Pressing create with no column chosen must only raise the toast asking for a column
        // date.
        assertEquals(journal.getString(R.string.select_column_creation_date_text), ShadowToast.getTextOfLatestToast());
        // Index 1 is chosen below, so the type list must hold more than its first entry before
        // selecting.
        waitUntil(() -> ((Spinner) form.findViewById(R.id.typeColumnSelector)).getCount() > 1);
        ((Spinner) form.findViewById(R.id.columnSelector)).setSelection(1);
        ((Spinner) form.findViewById(R.id.typeColumnSelector)).setSelection(1);
        // Lets the selection listeners run before create is pressed again.
        idle();
        click(form.findViewById(R.id.createBtn));
        waitUntil(() -> rows("columns", "PartId", 1201).size() == before + 1);
        // Exactly one column of type 2 must exist for part 1201 after the single create.
        assertEquals(1, rows("columns", "PartId", 1201).stream()
                .filter(c -> c.get("ColumnTypeId").getAsInt() == 2).count());
        // The open journal shows the new column's tab at once and keeps the lesson's own tab selected.
        waitUntil(() -> tabs.getTabCount() == tabsBefore + 1 && onLessonTab(journal));
        // The tab label is "КР", a line break, then the column's Date as day and month with two
        // digits each, joined by a dot, as dayMonth produces.
        String added = "КР\n" + dayMonth(rows("columns", "ColumnTypeId", 2).get(0));
        assertTrue(IntStream.range(0, tabs.getTabCount()).anyMatch(i -> tab(tabs, i).equals(added)));
    }

    @Test
    public void semesterIsClosedOnlyWithAColumnChosenAndConfirmed() throws Exception {
        Activity journal = openJournal();
        chooseAction(journal, 2);
        View form = dialog(journal, "showClosePeriodView").requireView();
        click(form.findViewById(R.id.firstSemestrBtn));
        // Without a close type chosen, the semester button only shows the toast and opens no
        // confirmation.
        assertEquals(journal.getString(R.string.set_close_period_type_text), ShadowToast.getTextOfLatestToast());
        ((Spinner) form.findViewById(R.id.selector)).setSelection(1);
        idle();
        click(form.findViewById(R.id.firstSemestrBtn));
        Dialog confirm = dialogWith(R.id.yesBtn);
        click(confirm.findViewById(R.id.yesBtn));
        // A column of type 10 in part 1201 is what the confirmed close leaves in the server data.
        waitUntil(() -> rows("columns", "PartId", 1201).stream().anyMatch(c -> c.get("ColumnTypeId").getAsInt() == 10));
    }

    @Test
    public void columnFormsOpenWhenThePhoneIsTurnedLeaveTheJournalWorking() throws Exception {
        Activity lesson = TeacherScheduleTest.openLesson(1201, -1);
        click(lesson.findViewById(R.id.list_of_groups).findViewById(R.id.set_rate_btn));
        Intent started = shadowOf(lesson).getNextStartedActivity();
        // The journal class is read from the started intent's component and loaded by name, then
        // built under a controller so it can be recreated.
        ActivityController<? extends Activity> journal = Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
        String[] forms = {"showCurrentControlView", "showThematicView", "showClosePeriodView"};
        for (int line = 0; line < forms.length; line++) {
            waitUntil(() -> currentColumn(journal.get()) != null);
            chooseAction(journal.get(), line);
            dialog(journal.get(), forms[line]);
            journal.recreate();
            idle();
        }
        // After three recreations the journal must still list the part's three pupils.
        waitUntil(() -> currentColumn(journal.get()) != null && currentColumn(journal.get()).getAdapter().getItemCount() == 3);
    }

    @Test
    public void themeIsClosedIntoAThematicColumnAfterConfirmation() throws Exception {
        Activity journal = openJournal();
        chooseAction(journal, 1);
        View form = dialog(journal, "showThematicView").requireView();
        // As with the other forms, index 1 is only selectable once the topic list has more than
        // one entry.
        waitUntil(() -> ((Spinner) form.findViewById(R.id.mainThemSelector)).getCount() > 1);
        ((Spinner) form.findViewById(R.id.columnSelector)).setSelection(1);
        ((Spinner) form.findViewById(R.id.mainThemSelector)).setSelection(1);
        idle();
        click(form.findViewById(R.id.closeBtn));
        click(dialogWith(R.id.yesBtn).findViewById(R.id.yesBtn));
        // The topic row is fetched once; the wait below reads its Complete field, and rows of type
        // 4 with TopicId 1 are checked afterwards.
        JsonObject theme = rows("topics", "Id", 1).get(0);
        waitUntil(() -> theme.get("Complete").getAsBoolean());
        assertTrue(rows("columns", "TopicId", 1).stream().anyMatch(c -> c.get("ColumnTypeId").getAsInt() == 4));
    }

    @Test
    public void pupilCardShowsTheParentsAndOpensAChatWithOne() throws Exception {
        Activity journal = openJournal();
        RecyclerView pupils = currentColumn(journal);
        click(row(pupils, TeacherScheduleTest.position(pupils, "Коваль")).findViewById(R.id.rate_choose_child_avatar));
        Dialog card = dialogWith(R.id.parents_container);
        RecyclerView parents = card.findViewById(R.id.parents_container);
        // The card's own texts and the first parent's row are joined, so the name and phone may
        // appear in either one.
        String shown = texts(card.getWindow().getDecorView()) + texts(row(parents, 0));
        // Passing shown as the message prints the collected texts when the assertion fails.
        assertTrue(shown, shown.contains("Коваль Андрій") && shown.contains("380501234567"));
        click(row(parents, 0).findViewById(R.id.sendBtn));
        // Only the simple class name is compared, and next is given up to 5000 as its wait.
        assertEquals("ChatMessagesActivity", next(journal, 5000).getClass().getSimpleName());
    }

    @Test
    public void primaryPupilGetsANewGoalAndItsRating() throws Exception {
        Activity list = goalsOfSofia();
        Activity details = next(list, 2000);
        RecyclerView goals = details.findViewById(R.id.recyclerView_AchievementDetails);
        waitUntil(() -> goals.getAdapter() != null && goals.getAdapter().getItemCount() > 0);
        // The count before adding is kept, so the new goal is detected as exactly one more item.
        int before = goals.getAdapter().getItemCount();

        click(details, R.id.addNewAchievement_button);
        Dialog ask = dialogWith(R.id.popup_message);
        ((EditText) ask.findViewById(R.id.popup_message)).setText("Читає схеми задач");
        click(ask.findViewById(R.id.material_button_comfirm));
        waitUntil(() -> goals.getAdapter().getItemCount() == before + 1);
        JsonObject goal;
        // The server's state object is read under its own monitor here and again in the wait
        // below.
        synchronized (StandInServer.state()) {
            goal = StandInServer.state().getAsJsonArray("achievements").asList().stream().map(e -> e.getAsJsonObject())
                    .filter(a -> a.get("Title").getAsString().equals("Читає схеми задач")).findFirst().get();
        }
        // The stored goal carries TeacherID 301.
        assertEquals(301, goal.get("TeacherID").getAsInt());

        click(row(goals, TeacherScheduleTest.position(goals, "Читає схеми задач")));
        // A one-element array lets the lambda below hand out the fragment it finds, since captured
        // locals must be effectively final.
        FragmentAchievementRate[] sheet = new FragmentAchievementRate[1];
        // Because filter comes before count, the stream's size is not known in advance. count
        // therefore walks the elements and peek runs on each match, storing the last one found in
        // sheet[0].
        waitUntil(() -> all(((FragmentActivity) details).getSupportFragmentManager()).stream()
                .filter(f -> f instanceof FragmentAchievementRate && f.getView() != null)
                .peek(f -> sheet[0] = (FragmentAchievementRate) f).count() > 0);
        RecyclerView values = sheet[0].requireView().findViewById(R.id.recyclerView_achievement_rates);
        click(row(values, TeacherScheduleTest.position(values, "Має значні успіхи")));
        click(sheet[0].requireView().findViewById(R.id.saveEdit));
        // Rating "Має значні успіхи" must reach the server as an achievementRates row for the new
        // goal's ID with value ID 110.
        waitUntil(() -> {
            synchronized (StandInServer.state()) {
                return StandInServer.state().getAsJsonArray("achievementRates").asList().stream()
                        .anyMatch(e -> e.getAsJsonObject().get("AchievementID").getAsInt() == goal.get("ID").getAsInt()
                                && e.getAsJsonObject().get("AchievementValueID").getAsInt() == 110);
            }
        });
    }

    @Test
    public void pupilsListBroughtBackWithNoLessonChosenOpensEmpty() throws Exception {
        // As Android brings the list back after the app was closed: no lesson has been chosen since sign-in.
        signIn();
        // The list is built with no intent, and no lesson was opened after signIn.
        Activity list = org.robolectric.Robolectric.buildActivity(AchievementListActivity.class).setup().get();
        idle();
        // With nothing chosen, the list never gets an adapter instead of showing stale pupils.
        assertEquals(null, ((RecyclerView) list.findViewById(R.id.recyclerView_Achievement)).getAdapter());
    }

    @Test
    public void ratingSheetOpenWhenThePhoneIsTurnedLeavesTheGoalsWorking() throws Exception {
        Activity list = goalsOfSofia();
        ActivityController<AchievementDetailsActivity> details = Robolectric.buildActivity(
                AchievementDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        RecyclerView goals = details.get().findViewById(R.id.recyclerView_AchievementDetails);
        waitUntil(() -> goals.getAdapter() != null && goals.getAdapter().getItemCount() > 0);
        click(row(goals, 0));
        // Only the presence of the sheet is required here; its view may not yet exist when the
        // phone is turned.
        waitUntil(() -> all(details.get().getSupportFragmentManager()).stream().anyMatch(f -> f instanceof FragmentAchievementRate));
        details.recreate();
        idle();
        // After recreate the old RecyclerView belongs to the destroyed instance, so the list is
        // looked up again.
        RecyclerView turned = details.get().findViewById(R.id.recyclerView_AchievementDetails);
        waitUntil(() -> turned.getAdapter() != null && turned.getAdapter().getItemCount() > 0);
        click(row(turned, 0));
        waitUntil(() -> all(details.get().getSupportFragmentManager()).stream()
                .anyMatch(f -> f instanceof FragmentAchievementRate && f.getView() != null));
    }

    /** The pupils' goals list of the primary class's last lesson, with Софія tapped. */
    static Activity goalsOfSofia() throws Exception {
        // Part 1101 with index -1 is the last lesson of the primary class's part, reached through
        // its achievement button.
        Activity lesson = TeacherScheduleTest.openLesson(1101, -1);
        click(lesson.findViewById(R.id.list_of_groups).findViewById(R.id.set_achievement_btn));
        Activity list = next(lesson, 2000);
        RecyclerView pupils = list.findViewById(R.id.recyclerView_Achievement);
        // The two pupils of the class must be loaded before Софія's row can be found.
        waitUntil(() -> pupils.getAdapter() != null && pupils.getAdapter().getItemCount() == 2);
        click(row(pupils, TeacherScheduleTest.position(pupils, "Софія")));
        return list;
    }

    /** The rates journal opened from the lesson screen of the part's last lesson. */
    static Activity openJournal() throws Exception {
        Activity lesson = TeacherScheduleTest.openLesson(1201, -1);
        click(lesson.findViewById(R.id.list_of_groups).findViewById(R.id.set_rate_btn));
        Activity journal = next(lesson, 2000);
        // The journal first shows its pages and only later moves to the lesson's tab. Waiting for
        // the tab and for three pupils together means callers start on the lesson's own column
        // with its list filled.
        waitUntil(() -> onLessonTab(journal) && currentColumn(journal) != null && currentColumn(journal).getAdapter() != null
                && currentColumn(journal).getAdapter().getItemCount() == 3);
        return journal;
    }

    /** The pupils list of the column the journal shows. */
    static RecyclerView currentColumn(Activity journal) {
        ViewPager pager = journal.findViewById(R.id.appointmentColumnPager);
        // Returns null while the pager has no adapter or no pages, so callers can keep waiting on
        // it instead of failing.
        if (pager.getAdapter() == null || pager.getAdapter().getCount() == 0) return null;
        // For a fragment pager adapter, instantiateItem returns the page fragment for the current
        // position, and finishUpdate commits any pending transaction from that call.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        pager.getAdapter().finishUpdate(pager);
        // The page fragment may exist before its view does, in which case there is no list yet.
        return page.getView() == null ? null : page.getView().findViewById(R.id.childrenRecycler);
    }

    /** The "+" of the journal and the chosen line of its action list. */
    static void chooseAction(Activity journal, int line) throws Exception {
        click(journal, R.id.topbar_avatar);
        RecyclerView actions = dialogWith(R.id.recyclerView).findViewById(R.id.recyclerView);
        click(row(actions, line));
    }

    /** The journal has moved to the lesson's own column (it does so half a second after its pages show). */
    static boolean onLessonTab(Activity journal) {
        TabLayout tabs = journal.findViewById(R.id.columnsDateTabs);
        // getSelectedTabPosition is -1 while no tab is selected, which the first check guards
        // before a label is read.
        return tabs.getSelectedTabPosition() >= 0
                && tab(tabs, tabs.getSelectedTabPosition()).equals("Ур\n" + dayMonth(lesson(1201, -1)));
    }

    static String tab(TabLayout tabs, int i) {
        // Each tab uses a custom view, and its texts are trimmed before being compared with labels
        // such as "Ур" or "КР" plus a date.
        return texts(tabs.getTabAt(i).getCustomView()).trim();
    }

    static String dayMonth(JsonObject row) {
        // LocalDate.parse needs an ISO year-month-day string in the row's Date field, and the
        // result keeps only the day and month.
        return LocalDate.parse(row.get("Date").getAsString()).format(DateTimeFormatter.ofPattern("dd.MM"));
    }

    /**
     * Searches depth first and returns the view itself if it is a RecyclerView, otherwise the
     * first one found among its descendants in child order, or null when there is none.
     */
    static RecyclerView list(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
