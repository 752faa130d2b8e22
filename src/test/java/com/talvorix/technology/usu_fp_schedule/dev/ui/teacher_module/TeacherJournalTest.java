package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module;

import static com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.TeacherScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.schedule.TeacherScheduleRepository;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.SetSchoolBoyRateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The rates journal of a lesson's part: marks, columns and closed periods. */
@RunWith(RobolectricTestRunner.class)
public class TeacherJournalTest {
    static { actAsAndroidHost(); }

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        UserDataRepo.getInstance().reset();
        TeacherScheduleRepository.getInstance().clearData();
    }

    @After
    public void tearDown() throws Exception {
        StandInServer.shutdown();
    }

    @Test
    public void changedMarkOfAPupilReachesTheServerAndShowsInTheJournal() throws Exception {
        TEMP_extraMark();
        Activity journal = openJournal();
        RecyclerView pupils = currentColumn(journal);
        int darynaRow = TeacherScheduleTest.position(pupils, "Мельник");
        click(row(pupils, darynaRow));
        Activity rate = next(journal, 2000);
        assertEquals(SetSchoolBoyRateActivity.class, rate.getClass());
        RecyclerView cards = rate.findViewById(R.id.rateRecyclerView);
        waitUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 12);
        click(row(cards, TeacherScheduleTest.position(cards, "11")));
        click(rate, R.id.topbar_back);
        // She had a 12: a change asks before it is saved.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn));
        waitUntil(rate::isFinishing);

        JsonObject column = TeacherScheduleTest.primaryColumn(lesson(1201, -1));
        JsonObject mark = rows("rates", "SchoolboyId", 104).stream()
                .filter(r -> r.get("ColumnId").getAsInt() == column.get("Id").getAsInt()).findFirst().get();
        assertEquals(11, mark.get("RateValueId").getAsInt());
        waitUntil(() -> texts(row(pupils, darynaRow)).contains("11"));
    }

    @Test
    public void currentControlColumnIsCreatedNextToTheChosenOne() throws Exception {
        Activity journal = openJournal();
        int before = rows("columns", "PartId", 1201).size();
        chooseAction(journal, 0);
        View form = dialog(journal, "showCurrentControlView").requireView();
        click(form.findViewById(R.id.createBtn));
        assertEquals(journal.getString(R.string.select_column_creation_date_text), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> ((Spinner) form.findViewById(R.id.typeColumnSelector)).getCount() > 1);
        ((Spinner) form.findViewById(R.id.columnSelector)).setSelection(1);
        ((Spinner) form.findViewById(R.id.typeColumnSelector)).setSelection(1);
        idle();
        click(form.findViewById(R.id.createBtn));
        waitUntil(() -> rows("columns", "PartId", 1201).size() == before + 1);
        assertEquals(1, rows("columns", "PartId", 1201).stream()
                .filter(c -> c.get("ColumnTypeId").getAsInt() == 2).count());
    }

    @Test
    public void semesterIsClosedOnlyWithAColumnChosenAndConfirmed() throws Exception {
        Activity journal = openJournal();
        chooseAction(journal, 2);
        View form = dialog(journal, "showClosePeriodView").requireView();
        click(form.findViewById(R.id.firstSemestrBtn));
        assertEquals(journal.getString(R.string.set_close_period_type_text), ShadowToast.getTextOfLatestToast());
        ((Spinner) form.findViewById(R.id.selector)).setSelection(1);
        idle();
        click(form.findViewById(R.id.firstSemestrBtn));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.yesBtn));
        waitUntil(() -> rows("columns", "PartId", 1201).stream().anyMatch(c -> c.get("ColumnTypeId").getAsInt() == 10));
    }

    static void TEMP_extraMark() {
        com.google.gson.JsonArray values = StandInServer.state().getAsJsonArray("rateValues");
        for (com.google.gson.JsonElement e : values) if (e.getAsJsonObject().get("Value").getAsInt() == 0
                && e.getAsJsonObject().get("RateCategoryID").getAsInt() == 3) return;
        JsonObject na = new JsonObject();
        na.addProperty("Id", 13); na.addProperty("RateCategoryID", 3); na.addProperty("Title", "н/а"); na.addProperty("Value", 0);
        values.add(na);
    }

    /** The rates journal opened from the lesson screen of the part's last lesson. */
    static Activity openJournal() throws Exception {
        Activity lesson = TeacherScheduleTest.openLesson(1201, -1);
        click(lesson.findViewById(R.id.list_of_groups).findViewById(R.id.set_rate_btn));
        Activity journal = next(lesson, 2000);
        waitUntil(() -> currentColumn(journal) != null && currentColumn(journal).getAdapter() != null
                && currentColumn(journal).getAdapter().getItemCount() == 3);
        return journal;
    }

    /** The pupils list of the column the journal shows. */
    static RecyclerView currentColumn(Activity journal) {
        ViewPager pager = journal.findViewById(R.id.appointmentColumnPager);
        if (pager.getAdapter() == null || pager.getAdapter().getCount() == 0) return null;
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        pager.getAdapter().finishUpdate(pager);
        return page.getView() == null ? null : page.getView().findViewById(R.id.childrenRecycler);
    }

    /** The "+" of the journal and the chosen line of its action list. */
    static void chooseAction(Activity journal, int line) throws Exception {
        click(journal, R.id.topbar_avatar);
        RecyclerView actions = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        click(row(actions, line));
    }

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
