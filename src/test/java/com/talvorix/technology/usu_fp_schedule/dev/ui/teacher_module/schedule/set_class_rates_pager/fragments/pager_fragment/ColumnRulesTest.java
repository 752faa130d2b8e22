/*
 * Checks column rules of the class-rates journal. SetClassRatesViewModel.filtrateItems chooses the
 * columns a new column may stand next to, and findChooseColumnByDate emits the index to scroll to.
 * AppointmentColumnViewModel.onClickSetRate either opens the rate editor or reports a locked
 * column, and ColumnRate keeps its fields through a Parcel round trip. setUp stores a teacher
 * profile, whose schedule element holds a lesson with an empty class list, in the UserDataRepo
 * singleton before creating the journal view model.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.fragments.pager_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.AppointmentColumnWrapper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.ColumnRate;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneRate;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneRateInfo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherScheduleElem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.fragments.column_fragment.AppointmentColumnViewModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Which columns a new column may stand next to, which column opens first, and which are locked. */
@RunWith(RobolectricTestRunner.class)
public class ColumnRulesTest {
    SetClassRatesViewModel journal;

    @Before
    public void setUp() {
        TeacherProfile teacher = new TeacherProfile();
        teacher.setUserType(3);
        UserDataRepo.getInstance().setCurrentUserProfile(teacher);
        OneAppointment lesson = new OneAppointment();
        lesson.setmClasses(new ArrayList<>());
        TeacherScheduleElem elem = new TeacherScheduleElem();
        elem.setChoosedAppointments(lesson);
        UserDataRepo.getInstance().getTeacherProfile().setTeacherScheduleElem(elem);
        // Created only after the profile and schedule element are in the singleton.
        journal = new SetClassRatesViewModel();
    }

    @Test
    public void neighbourColumnsAreTheChosenMonthsOwnOnesAfterAPlaceholder() {
        OneColumn lesson = column(1, 1, "2026-12-10");
        OneColumn auto = column(2, 1, "2026-12-11");
        auto.setIsAuto(true);
        // There are five columns: a type-1 column and an auto column in the chosen month, two more
        // in that month with types 96 and 97, and a type-1 column from the month before.
        List<AppointmentColumnWrapper> columns = wrap(lesson, auto, column(3, 96, "2026-12-12"),
                column(4, 97, "2026-12-13"), column(5, 1, "2026-11-20"));

        journal.chooseColumnDate = date("2026-12-01");
        // Only the first column passes. The auto column, types 96 and 97, and the earlier-month
        // column are all left out.
        List<OneColumn> offered = journal.filtrateItems(columns);
        assertEquals(2, offered.size());
        // The result starts with a placeholder whose id is Integer.MIN_VALUE and whose title is
        // "-".
        assertEquals(Integer.MIN_VALUE, offered.get(0).getId());
        assertEquals("-", offered.get(0).getTitle());
        assertEquals(1, offered.get(1).getId());

        journal.chooseColumnDate = null;
        // With no chosen date, three items come back instead of two, so the month restriction is
        // skipped.
        assertEquals(3, journal.filtrateItems(columns).size());
    }

    @Test
    public void journalOpensOnTheLessonsColumnOrElseTheLastOne() {
        // The columns sit at indices 0, 1 and 2 in date order.
        journal.mAppointmentColumnWrappers = wrap(column(1, 1, "2026-12-08"), column(2, 1, "2026-12-10"), column(3, 1, "2026-12-14"));
        journal.chooseColumnDate = date("2026-12-10");
        // An exact date match on the middle column emits index 1.
        journal.findChooseColumnByDate(date("2026-12-10"));
        assertEquals(Integer.valueOf(1), journal.scrollToColumnEvent.getValue().getPayload());

        journal.chooseColumnDate = date("2026-12-11");
        journal.findChooseColumnByDate(date("2026-12-11"));
        // A date matching no column falls back to index 2, the last column.
        assertEquals(Integer.valueOf(2), journal.scrollToColumnEvent.getValue().getPayload());
    }

    @Test
    public void autoColumnsSummariesWithAMarkAndClosedTopicsAreLocked() {
        // Only marked carries a OneRate; unmarked has none.
        OneChild marked = new OneChild();
        marked.setOneRate(new OneRate());
        OneChild unmarked = new OneChild();

        OneColumn auto = column(1, 1, "2026-12-10");
        auto.setIsAuto(true);
        // An auto column is locked even for a child without a mark.
        assertLocked(true, auto, unmarked);

        OneColumn summary = column(2, 4, "2026-12-10");
        summary.setIsSummary(true);
        // A summary column (type 4) is locked only when the child already has a mark.
        assertLocked(true, summary, marked);
        assertLocked(false, summary, unmarked);

        OneColumn topic = column(3, 1, "2026-12-10");
        topic.setIsTopicColumn(true);
        topic.setIsTopicComplete(true);
        // A completed topic column is locked regardless of marks. Once it is not complete, it
        // opens even for a marked child.
        assertLocked(true, topic, unmarked);
        topic.setIsTopicComplete(false);
        assertLocked(false, topic, marked);
    }

    @Test
    public void aColumnsRateKeepsItsMarkAndNotesThroughAParcel() throws Exception {
        UserDataRepo.getInstance().getTeacherProfile().setRatesMissing(new ArrayList<>());
        JSONObject item = new JSONObject("{\"Id\":5,\"RealAppointmentId\":12,\"Rate\":10,\"RateValue\":\"10\","
                + "\"RateValueId\":3,\"Missing\":1,\"Description\":\"Молодець\",\"SchoolboyDescription\":\"Вивчив вірш\"}");
        // The same JSON object feeds both builders. Description becomes the teacher notes and
        // SchoolboyDescription the child notes, as the last two assertions show.
        ColumnRate rate = new ColumnRate.Builder(item).create();
        rate.setRateInfo(new OneRateInfo.Builder(item).create());
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(rate, 0);
        // Rewinds so the read starts where the write began.
        parcel.setDataPosition(0);
        ColumnRate copy = parcel.readParcelable(ColumnRate.class.getClassLoader());
        parcel.recycle();
        // RealAppointmentId 12 comes back through getReaAppointmentId.
        assertEquals(12, copy.getReaAppointmentId());
        assertEquals(Integer.valueOf(10), copy.getRate());
        assertEquals("10", copy.getRateValue());
        assertEquals(Integer.valueOf(3), copy.getRateValueId());
        assertEquals(Integer.valueOf(1), copy.getMissing());
        assertEquals("Молодець", copy.getRateInfo().getTeacherNotes());
        assertEquals("Вивчив вірш", copy.getRateInfo().getChildNotes());
    }

    /**
     * Uses a fresh page per call, so events from an earlier call cannot leak in. Exactly one of
     * the two events must be set.
     */
    static void assertLocked(boolean locked, OneColumn column, OneChild child) {
        AppointmentColumnViewModel page = new AppointmentColumnViewModel();
        page.setItem(new AppointmentColumnWrapper(column));
        page.onClickSetRate(child);
        if (locked) {
            assertNotNull(page.cantChangeRateEvent.getValue());
            assertNull(page.showSetChildRateViewEvent.getValue());
        } else {
            assertNull(page.cantChangeRateEvent.getValue());
            assertNotNull(page.showSetChildRateViewEvent.getValue());
        }
    }

    /**
     * Every column gets the same title, so tests tell columns apart by id, type and date.
     */
    static OneColumn column(int id, int type, String date) {
        OneColumn column = new OneColumn();
        column.setId(id);
        column.setTitle("Ур");
        column.setColumnTypeId(type);
        column.setDateClass(date(date));
        return column;
    }

    static DateClass date(String date) {
        // A year-month-day string is split on "-" into three parts for the DateClass constructor.
        return new DateClass(date.split("-"));
    }

    /**
     * Wraps each column in order, keeping list indices equal to argument positions for the
     * scroll-index assertions.
     */
    static List<AppointmentColumnWrapper> wrap(OneColumn... columns) {
        List<AppointmentColumnWrapper> out = new ArrayList<>();
        for (OneColumn c : Arrays.asList(columns)) out.add(new AppointmentColumnWrapper(c));
        return out;
    }
}
