/*
 * Checks DateTimeUtil's conversions between server date strings, Date, Calendar and DateClass, its
 * Ukrainian display forms, chat timestamp parsing, splitting a month into Monday weeks, month
 * ranges, and the rules for the current academic period and the start of the academic year. Every
 * test runs with the default locale set to Ukrainian and restored afterwards, because expected
 * month names and weekday abbreviations depend on it. Helpers build dates at local midnight and
 * academic periods placed relative to today, so the period tests hold on any day they run.
 */
package com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.OneAcademicPeriod;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.SchoolItem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.OneWeek;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The date forms the server and the screens use, and the week and academic-period rules. */
@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilTest {
    private Locale saved;

    @Before
    public void ukrainianLikeTheScreens() {
        // The previous default is kept so that other test classes in the same run are not left
        // with the Ukrainian locale.
        saved = Locale.getDefault();
        Locale.setDefault(new Locale("uk"));
    }

    @After
    public void restore() {
        Locale.setDefault(saved);
    }

    private static Date day(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // clear zeroes the time fields that getInstance fills with the current time; without it
        // the built date would not equal a parsed one at midnight.
        c.clear();
        // Calendar months count from 0, so March is passed as 2.
        c.set(year, month - 1, day);
        return c.getTime();
    }

    @Test
    public void serverDatesConvertBothWaysAndBadTextStays() throws Exception {
        assertEquals("2024-03-05", DateTimeUtil.toServerDateString(day(2024, 3, 5)));
        assertEquals(day(2024, 3, 5), DateTimeUtil.parseDateFromString("2024-03-05", "yyyy-MM-dd"));
        assertEquals("05.03.2024", DateTimeUtil.convertDateStringToDateString("2024-03-05", "yyyy-MM-dd", "dd.MM.yyyy"));
        // Text that cannot be parsed comes back unchanged instead of throwing.
        assertEquals("-", DateTimeUtil.convertDateStringToDateString("-", "yyyy-MM-dd", "dd.MM.yyyy"));
        // 5 March 2024 was a Tuesday, shown by its Ukrainian abbreviation in brackets.
        assertEquals("05.03.2024 (вт)", DateTimeUtil.getPrintDateWithDayOfWeek("2024-03-05"));
        assertEquals("05.03.2024 (вт)", DateTimeUtil.getPrintDateWithDayOfWeek(new DateClass("2024-03-05")));
        // The literal text "null" gives a null Calendar.
        assertNull(DateTimeUtil.serverDateToCalendarObj("null"));
        assertEquals(2024, DateTimeUtil.serverDateToCalendarObj("2024-03-05").get(Calendar.YEAR));
    }

    @Test
    public void monthTitlesAreNominativeAndDaysKeepDigits() {
        // A month title uses the capitalised nominative name, while a day followed by its month
        // uses the lowercase genitive form.
        assertEquals("Березень 2024", DateTimeUtil.formatDateWithLocale(day(2024, 3, 5), "MMMM yyyy"));
        assertEquals("05.03", DateTimeUtil.formatDateWithLocale(day(2024, 3, 5), "dd.MM"));
        assertEquals("5 березня 2024", DateTimeUtil.formatDateWithLocale(day(2024, 3, 5), "d MMMM yyyy"));
    }

    @Test
    public void chatTimeStampsInEveryServerForm() {
        // 1709640000000 ms is 19787.5 days after the epoch, that is 2024-03-05 at 12:00 UTC.
        Date noonUtc = new Date(1709640000000L);
        assertEquals(noonUtc, DateTimeUtil.serverDateTimeStampToDate("1709640000000"));
        // The same instant given in seconds (10 digits) must parse to the same Date as the
        // millisecond form.
        assertEquals(noonUtc, DateTimeUtil.serverDateTimeStampToDate("1709640000"));
        assertEquals(noonUtc, DateTimeUtil.serverDateTimeStampToDate("2024-03-05T12:00:00Z"));
        // 14:00 at +02:00 is 12:00 UTC, so every form names one instant.
        assertEquals(noonUtc, DateTimeUtil.serverDateTimeStampToDate("2024-03-05T14:00:00+02:00"));
        assertNull(DateTimeUtil.serverDateTimeStampToDate("вчора"));
    }

    @Test
    public void monthSplitsIntoMondayWeeksOfItsOwnDays() throws Exception {
        // March 2024 starts on a Friday, so the first Monday week holds only 1 to 3 March, then 4
        // to 10, 11 to 17, 18 to 24 and 25 to 31 follow; 13 March falls in the week at index 2.
        Calendar selected = new DateClass("2024-03-13").toCalendar();
        List<OneWeek> weeks = DateTimeUtil.createWeeksForMonth(selected);
        List<Integer> sizes = new ArrayList<>();
        for (OneWeek week : weeks) {
            sizes.add(week.getWeekDates().size());
        }
        assertEquals(Arrays.asList(3, 7, 7, 7, 7), sizes);
        assertEquals(1, weeks.get(0).getWeekDates().get(0).getDay());
        // The last week ends on 31 March and takes no days from April.
        assertEquals(31, weeks.get(4).getWeekDates().get(6).getDay());
        assertEquals(11, weeks.get(2).getWeekDates().get(0).getDay());
        for (int i = 0; i < weeks.size(); i++) {
            assertEquals("week " + i, i == 2, weeks.get(i).isCurrent());
        }
    }

    @Test
    public void monthRangeRunsFromFirstMorningToLastNight() {
        // February 2024 is a leap month, so the range must end on the 29th.
        Pair<Date, Date> range = DateTimeUtil.getMonthRangeByDate(day(2024, 2, 10));
        assertEquals("2024-02-01", DateTimeUtil.toServerDateString(range.first));
        assertEquals(DateTimeUtil.getStartOfDay(range.first), range.first);
        // The end is the last second of the month's final day, not the next month's midnight.
        assertEquals("2024-02-29 23:59:59", DateTimeUtil.format(range.second, "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * Start and end are today plus the given day offsets, built through the same JSON keys the
     * server uses.
     */
    private static OneAcademicPeriod period(int number, int fromDays, int toDays) throws Exception {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromDays);
        String start = DateTimeUtil.toServerDateString(c.getTime());
        c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, toDays);
        String end = DateTimeUtil.toServerDateString(c.getTime());
        return new OneAcademicPeriod.Builder(new JSONObject()
                .put("Number", number).put("Start", start).put("End", end)).create();
    }

    @Test
    public void currentPeriodIsTheOneHoldingToday() throws Exception {
        OneAcademicPeriod first = period(1, -200, -100);
        OneAcademicPeriod second = period(2, -10, 10);
        OneAcademicPeriod next = period(3, 20, 100);
        // The null entry is skipped and the period spanning today (started 10 days ago, ending in
        // 10) is chosen.
        assertSame(second, DateTimeUtil.getCurrentAcademicPeriods(Arrays.asList(null, first, second, next)));

        // between periods (holidays) the latest one that has started
        OneAcademicPeriod autumn = period(1, -200, -120);
        OneAcademicPeriod spring = period(2, -100, -5);
        // Spring ended 5 days ago and the next period starts in 30, so the most recent started one
        // is expected.
        assertSame(spring, DateTimeUtil.getCurrentAcademicPeriods(Arrays.asList(autumn, spring, period(3, 30, 60))));

        // the server's own mark wins
        first.setCurrent(true);
        // A period flagged current is returned even though it ended 100 days ago and another spans
        // today.
        assertSame(first, DateTimeUtil.getCurrentAcademicPeriods(Arrays.asList(second, first)));
        assertNull(DateTimeUtil.getCurrentAcademicPeriods(new ArrayList<>()));
    }

    @Test
    public void academicYearStartsOnFirstSeptember() {
        Child child = new Child();
        SchoolItem school = new SchoolItem();
        // The first year of the pair gives 1 September of that year.
        school.setAcademicYear("2023,2024");
        child.setSchool(school);
        assertEquals("2023-09-01", DateTimeUtil.toServerDateString(DateTimeUtil.calculateAcademicYearStartDate(child)));

        school.setAcademicYear("");
        // With no academic year, the start is the latest 1 September that is not after today, as
        // the next checks bound it.
        Date start = DateTimeUtil.calculateAcademicYearStartDate(child);
        Calendar c = Calendar.getInstance();
        c.setTime(start);
        assertEquals(Calendar.SEPTEMBER, c.get(Calendar.MONTH));
        assertFalse(start.after(new Date()));
        c.add(Calendar.YEAR, 1);
        assertTrue(c.getTime().after(new Date()));
    }
}
