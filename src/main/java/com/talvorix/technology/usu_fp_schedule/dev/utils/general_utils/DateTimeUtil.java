/*
 * Static date helpers for the screens. They convert between the server's yyyy-MM-dd text and Date
 * or Calendar, format dates for display in the default or Ukrainian locale, and parse chat time
 * stamps. They also compute day and month boundaries, pick the current academic period, split a
 * month into weeks and find the academic year start. Each call builds its own SimpleDateFormat or
 * Calendar, so no formatter is shared between calls. Text for the server uses Locale.US, while
 * text for people uses the default locale or UA_LOCALE.
 */
package com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils;

import android.util.Pair;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.OneAcademicPeriod;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.OneWeek;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtil {

    public static final String SERVER_DATE_PATTERN = "yyyy-MM-dd";
    /**
     * Formatted with the default locale, so EE gives that locale's short weekday name.
     */
    public static final String PRINT_DATE_WITH_DAY_OF_WEEK_PATTERN = "dd.MM.yyyy (EE)";
    public static final String DAY_OF_WEEK_PATTERN = "EE, dd";
    /**
     * Ukrainian locale used only by formatDateWithLocale.
     */
    public static final Locale UA_LOCALE = new Locale("uk", "UA");

    /**
     * Time stamps the server writes ("Created" of chat messages); tried in this order after a plain
     * number of milliseconds (or seconds).
     */
    protected static final String[] SERVER_TIME_STAMP_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss"};

    /**
     * Formats with the default locale, which the activities set to "uk".
     */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Formats with the Ukrainian locale. A month name with no day beside it ("MMMM yyyy") is a
     * title, so it takes the nominative form ("березень 2024", not "березня 2024"); the first letter
     * is upper case.
     */
    public static String formatDateWithLocale(Date date, String pattern) {
        // LLLL is the stand-alone month form. It is swapped in only when the pattern has no day
        // letter d: for example, "MMMM yyyy" becomes "LLLL yyyy", while "d MMMM" keeps the form
        // used beside a day.
        if (pattern.contains("MMMM") && !pattern.contains("d")) {
            pattern = pattern.replace("MMMM", "LLLL");
        }
        String result = new SimpleDateFormat(pattern, UA_LOCALE).format(date);
        if (result.isEmpty()) {
            return result;
        }
        // Only the first character is upper-cased, using Ukrainian case rules. The empty check
        // above keeps substring(0, 1) from failing.
        return result.substring(0, 1).toUpperCase(UA_LOCALE) + result.substring(1);
    }

    /**
     * "yyyy-MM-dd" with Latin digits, as the server expects in queries and bodies.
     */
    public static String toServerDateString(Date date) {
        return new SimpleDateFormat(SERVER_DATE_PATTERN, Locale.US).format(date);
    }

    public static Date parseDateFromString(String date, String pattern) throws ParseException {
        // Locale.US keeps month and day names and digits in the Latin forms the server uses. parse
        // reads from the start of the text and ignores anything after the match, and it throws
        // ParseException when nothing matches.
        return new SimpleDateFormat(pattern, Locale.US).parse(date);
    }

    /**
     * Converts a date text from one pattern to another; a text that does not parse is returned as
     * it is.
     */
    public static String convertDateStringToDateString(String date, String fromPattern, String toPattern) {
        try {
            // Any exception, including one from a null text, ends with the input being returned.
            return format(parseDateFromString(date, fromPattern), toPattern);
        } catch (Exception e) {
            e.printStackTrace();
            return date;
        }
    }

    /**
     * "05.03.2024 (вт)"
     */
    public static String getPrintDateWithDayOfWeek(DateClass date) {
        // date must not be null, since toDate is called on it directly.
        return format(date.toDate(), PRINT_DATE_WITH_DAY_OF_WEEK_PATTERN);
    }

    /**
     * Takes a server date "yyyy-MM-dd"; a text that does not parse is returned as it is.
     */
    public static String getPrintDateWithDayOfWeek(String serverDate) {
        return convertDateStringToDateString(serverDate, SERVER_DATE_PATTERN, PRINT_DATE_WITH_DAY_OF_WEEK_PATTERN);
    }

    /**
     * Short tab title of a day: "вт, 05".
     */
    public static String getDayOfWeekByPattern(Date date) {
        return format(date, DAY_OF_WEEK_PATTERN);
    }

    /**
     * Server date "yyyy-MM-dd" (a time part after it is ignored) at midnight, or null when it does
     * not parse.
     */
    public static Calendar serverDateToCalendarObj(String serverDate) {
        try {
            Date date = parseDateFromString(serverDate, SERVER_DATE_PATTERN);
            // Calendar.getInstance uses the device time zone, the same zone the parser used, so
            // the day does not shift.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A chat time stamp: milliseconds (or seconds, when shorter than 12 figures) since the epoch, or
     * one of SERVER_TIME_STAMP_PATTERNS in the device time zone unless it names its own. Null when
     * nothing matches.
     */
    public static Date serverDateTimeStampToDate(String timeStamp) {
        if (timeStamp == null) {
            return null;
        }
        String text = timeStamp.trim();
        // An all-digit text is an epoch count. Fewer than 12 digits is read as seconds and
        // multiplied by 1000 (for example, a 10-digit value); 12 or more digits is read as
        // milliseconds. A sign or a decimal point fails this check, and such text goes on to the
        // patterns.
        if (text.matches("\\d+")) {
            long value = Long.parseLong(text);
            return new Date(text.length() < 12 ? value * 1000L : value);
        }
        // Longer patterns come first. Because parse ignores trailing text, a shorter pattern would
        // also match a longer stamp and silently drop its fraction and zone.
        for (String pattern : SERVER_TIME_STAMP_PATTERNS) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
                // Strict parsing rejects out-of-range fields such as month 13 instead of rolling
                // them over, so a mismatch falls through to the next pattern.
                sdf.setLenient(false);
                if (text.endsWith("Z") && pattern.endsWith("XXX")) {
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                }
                return sdf.parse(text);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    /**
     * Same calendar day at 00:00:00.000 in the device time zone.
     */
    public static Date getStartOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 23:59:59.999 of the same day, so a range test with <= covers the whole day.
     */
    public static Date getEndOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    /**
     * Pair of the start of the month's first day and the end of its last day.
     */
    public static Pair<Date, Date> getMonthRangeByDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Day 1 is set before getActualMaximum is read, so the length is that of the date's own
        // month: 28 or 29 in February, 31 in a 31-day month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        Date start = getStartOfDay(calendar.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date end = getEndOfDay(calendar.getTime());
        return Pair.create(start, end);
    }

    /**
     * The period the server marks current; else the one whose Start..End holds today; else the
     * latest one that has started (holidays between periods); else the first. Null for no periods.
     */
    public static OneAcademicPeriod getCurrentAcademicPeriods(List<OneAcademicPeriod> periods) {
        // first remembers the first non-null period for the last fallback; started keeps the
        // period with the latest start that is not after today.
        OneAcademicPeriod first = null;
        OneAcademicPeriod started = null;
        DateClass today = new DateClass(Calendar.getInstance());
        // A period flagged current wins at once, even when another period's dates contain today.
        for (OneAcademicPeriod period : periods) {
            if (period == null) {
                continue;
            }
            if (period.isCurrent()) {
                return period;
            }
            if (first == null) {
                first = period;
            }
        }
        for (OneAcademicPeriod period : periods) {
            if (period == null || period.getStartDate() == null) {
                continue;
            }
            // Start and end are both compared inclusively against today, so a period that starts
            // or ends today holds today.
            boolean afterStart = period.getStartDate().compareTo(today) <= 0;
            if (afterStart && period.getEndDate() != null && period.getEndDate().compareTo(today) >= 0) {
                return period;
            }
            // When no period holds today, the one with the latest start up to today is kept. For
            // example, during a break after the first term, that term is chosen over a later term
            // not yet begun.
            if (afterStart && (started == null || started.getStartDate().compareTo(period.getStartDate()) < 0)) {
                started = period;
            }
        }
        // When no period has started yet, the first non-null period in list order is returned. The
        // periods list itself must not be null.
        return started != null ? started : first;
    }

    /**
     * Weeks Monday to Sunday holding only the month's own days, so the first and last weeks may be
     * shorter. The week holding the calendar's day is marked current.
     */
    public static List<OneWeek> createWeeksForMonth(Calendar monthCalendar) {
        List<OneWeek> weeks = new ArrayList<>();
        DateClass selected = new DateClass(monthCalendar);
        Calendar calendar = Calendar.getInstance();
        // clear drops the time of day and the other fields the new instance carried, so only year,
        // month and day are set.
        calendar.clear();
        calendar.set(monthCalendar.get(Calendar.YEAR), monthCalendar.get(Calendar.MONTH), 1);
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        OneWeek week = null;
        for (int day = 1; day <= daysInMonth; day++) {
            calendar.set(Calendar.DAY_OF_MONTH, day);
            // A new week starts on the first day and on every Monday. For example, a month that
            // begins on a Wednesday gets a first week of five days, Wednesday to Sunday.
            if (week == null || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
                week = new OneWeek();
                weeks.add(week);
            }
            DateClass date = new DateClass(calendar);
            week.addDay(date);
            // When the calendar's day lies outside this month, no week is marked.
            if (date.compareTo(selected) == 0) {
                week.setCurrent(true);
            }
        }
        return weeks;
    }

    /**
     * 1 September of the first year of the school's academic year ("2023,2024" gives 2023-09-01);
     * without one, of the academic year today falls in.
     */
    public static Date calculateAcademicYearStartDate(Child child) {
        int year = 0;
        try {
            // Any exception leaves year at 0, which sends the method to the fallback below.
            year = child.getAcademicPeriod(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A year of zero or below counts as missing. Before September the academic year began in
        // the previous calendar year, so in March the start year is last year; from September on
        // it is this year.
        if (year <= 0) {
            Calendar today = Calendar.getInstance();
            year = today.get(Calendar.YEAR);
            if (today.get(Calendar.MONTH) < Calendar.SEPTEMBER) {
                year--;
            }
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The fields were cleared, so the result is midnight in the device time zone.
        calendar.set(year, Calendar.SEPTEMBER, 1);
        return calendar.getTime();
    }
}
