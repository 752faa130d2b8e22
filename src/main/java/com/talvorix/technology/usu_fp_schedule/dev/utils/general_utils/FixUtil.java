package com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils;

import android.util.Pair;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.OneAcademicPeriod;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class FixUtil {

    /**
     * Returns fixed second semester bounds; the argument is ignored.
     * @param scheduleElements
     * @return Pair<Start Day, End Day>
     */
    public static Pair<OneAcademicPeriod, OneAcademicPeriod> getSemesterStartEndDate(List<OneAcademicPeriod> scheduleElements) {
        OneAcademicPeriod startSchedule = new OneAcademicPeriod();
        startSchedule.setSemester(2);
        startSchedule.setStart("2021-01-01");
        OneAcademicPeriod lastSchedule = new OneAcademicPeriod();
        lastSchedule.setSemester(2);
        lastSchedule.setEnd("2021-06-16");
        return Pair.create(startSchedule, lastSchedule);
    }

    /**
     * Returns the semester bounds for the current year if it is listed in the comma separated period,
     * otherwise for the first listed year
     * @param mAcademicPeriod
     * @return Pair<Start Day, End Day>
     */
    public static Pair<OneAcademicPeriod, OneAcademicPeriod> getSemesterStartEndDate(String mAcademicPeriod) {
        try {
            Calendar calendar = GregorianCalendar.getInstance();
            // Split on commas only, without trimming, so "2020, 2021" gives " 2021" and that entry
            // never matches the year.
            String[] academicPeriodArray = mAcademicPeriod.split(",");
            List<String> academicPeriod = Arrays.asList(academicPeriodArray);
            // String.split never returns an empty array, so this branch does not run.
            if (academicPeriod.isEmpty()) {
                return getSemesterStartEndDate(GregorianCalendar.getInstance().get(Calendar.YEAR) + "", 0);
            } else {
                String academicYear = academicPeriod.get(0);
                for (String year : academicPeriodArray) {
                    if (year.equals(calendar.get(Calendar.YEAR) + "")) {
                        academicYear = year;
                    }
                }
                // The second listed year means the second semester: for "2020,2021" in 2021 the
                // result is 2021-01-01 to 2021-07-01.
                if (academicPeriod.indexOf(academicYear) == 1) {
                    return getSemesterStartEndDate(academicYear, 1);
                }
                return getSemesterStartEndDate(academicYear, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return getSemesterStartEndDate(GregorianCalendar.getInstance().get(Calendar.YEAR) + "", 0);
        }
    }


    /**
     * Returns the start of the first semester of the first listed year and the end
     * of the second semester of the second listed year
     * @param mAcademicPeriod
     * @return Pair<Start Day, End Day>
     */
    public static Pair<OneAcademicPeriod, OneAcademicPeriod> getYeaStartEndDate(String mAcademicPeriod) {
        try {
            String[] academicYearArray = mAcademicPeriod.split(",");
            List<String> academicYearList = Arrays.asList(academicYearArray);
            if (academicYearList.isEmpty()) {
                return getSemesterStartEndDate(GregorianCalendar.getInstance().get(Calendar.YEAR) + "", 0);
            } else {
                Pair<OneAcademicPeriod, OneAcademicPeriod> first = getSemesterStartEndDate(academicYearList.get(0), 0);
                // A period with one year throws here and falls into the fallback below.
                Pair<OneAcademicPeriod, OneAcademicPeriod> second = getSemesterStartEndDate(academicYearList.get(1), 1);
                return Pair.create(first.first, second.second);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return getSemesterStartEndDate(GregorianCalendar.getInstance().get(Calendar.YEAR) + "", 0);
        }
    }

    /**
     * Method for "01.09.YEAR - 31.12.YEAR" and "01.01.YEAR - 01.07.YEAR" periods
     * @param year
     * @param index (0 - first semester, 1 - second semester, other values give empty periods)
     * @return Pair<Start Day, End Day>
     */
    public static Pair<OneAcademicPeriod, OneAcademicPeriod> getSemesterStartEndDate(String year, int index) {
        // An index other than 0 or 1 returns two empty periods.
        OneAcademicPeriod startSchedule = new OneAcademicPeriod();
        OneAcademicPeriod lastSchedule = new OneAcademicPeriod();

        switch (index) {
            case 1: {
                startSchedule = new OneAcademicPeriod();
                startSchedule.setSemester(2);
                startSchedule.setStart(year + "-01-01");
                lastSchedule = new OneAcademicPeriod();
                lastSchedule.setSemester(2);
                lastSchedule.setEnd(year + "-07-01");
                break;
            }
            case 0: {
                startSchedule = new OneAcademicPeriod();
                startSchedule.setSemester(1);
                startSchedule.setStart(year + "-09-01");
                lastSchedule = new OneAcademicPeriod();
                lastSchedule.setSemester(1);
                lastSchedule.setEnd(year + "-12-31");
                break;
            }
        }
        return Pair.create(startSchedule, lastSchedule);
    }

    /**
     * Returns fixed first semester bounds; the argument is ignored.
     * @param scheduleElements
     * @return Pair<Start Day, End Day>
     */
    public static Pair<OneAcademicPeriod, OneAcademicPeriod> getFirstSemesterStartEndDate(List<OneAcademicPeriod> scheduleElements) {
        OneAcademicPeriod startSchedule = new OneAcademicPeriod();
        startSchedule.setSemester(1);
        startSchedule.setStart("2020-09-01");
        OneAcademicPeriod lastSchedule = new OneAcademicPeriod();
        lastSchedule.setSemester(1);
        lastSchedule.setEnd("2020-12-31");
        return Pair.create(startSchedule, lastSchedule);
    }

    /**
     * Returns a 1-based position of the current year in the period, e.g. "2020,2021" in 2021 gives
     * 2. It also gives 1 when the year is not listed.
     */
    public static int getCurrentDateSemesterIndex(String mAcademicPeriod) {
        Calendar calendar = GregorianCalendar.getInstance();
        String[] academicPeriodArray = mAcademicPeriod.split(",");
        List<String> academicPeriodLis = Arrays.asList(academicPeriodArray);

        for (int i = 0; i < academicPeriodLis.size(); i++) {
            if (academicPeriodLis.get(i).equals(calendar.get(Calendar.YEAR) + "")) {
                return i + 1;
            }
        }
        return 1;
    }
}
