/*
 * Holds a calendar date as separate day, month and year ints, with the month stored zero-based to
 * match java.util.Calendar. It can be built from a "year-month-day" string, a Calendar, another
 * DateClass or an Android Parcel. It converts back to Calendar or Date, compares dates field by
 * field, and uses its "day/month/year" text as the list model id.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;

import java.util.Calendar;
import java.util.Date;

public class DateClass implements Parcelable, IModel
{
    protected int mDay = 0;
    protected int mMonth = 0;
    protected int mYear = 0;

    public DateClass() {
    }

    /**
     * Splits on "-" and hands the pieces to the array constructor, so text with fewer than three
     * parts or non-numeric parts throws there.
     */
    public DateClass(String date) throws Exception {
        this(date.split("-"));
    }

    public DateClass(String[] date) {
        mYear = Integer.parseInt(date[0]);
        // Input months are one-based and are shifted down, so a month part of "03" is stored as 2,
        // which is the index Calendar uses.
        mMonth = Integer.parseInt(date[1]) - 1;
        mDay = Integer.parseInt(date[2]);
    }

    public DateClass(Calendar calendar) {
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mMonth = calendar.get(Calendar.MONTH);
        mYear = calendar.get(Calendar.YEAR);
    }

    /**
     * Reads day, month and year in the same order writeToParcel writes them; changing the order in
     * one place means changing it in the other.
     */
    protected DateClass(Parcel in) {
        mDay = in.readInt();
        mMonth = in.readInt();
        mYear = in.readInt();
    }

    public static final Creator<DateClass> CREATOR = new Creator<DateClass>() {
        @Override
        public DateClass createFromParcel(Parcel in) {
            return new DateClass(in);
        }

        @Override
        public DateClass[] newArray(int size) {
            return new DateClass[size];
        }
    };

    public DateClass(DateClass dateClass)
    {
        this.mDay = dateClass.getDay();
        this.mMonth = dateClass.getMonth();
        this.mYear = dateClass.getYear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mDay);
        dest.writeInt(mMonth);
        dest.writeInt(mYear);
    }

    public int getDay() {
        return mDay;
    }

    public void setDay(int day) {
        mDay = day;
    }

    public int getMonth() {
        return mMonth;
    }

    public void setMonth(int month) {
        mMonth = month;
    }

    public int getYear() {
        return mYear;
    }

    public void setYear(int year) {
        mYear = year;
    }

    public Date toDate() {
        return toCalendar().getTime();
    }

    /**
     * Calendar.getInstance uses the default time zone and the current moment, so the time fields
     * are reset to midnight.
     */
    public Calendar toCalendar() {
        Calendar calendar = Calendar.getInstance();

        //set time
        calendar.set(mYear, mMonth, mDay, 0, 0, 0);
        // The six-argument set leaves milliseconds from the current moment in place; clearing them
        // makes two calendars for the same day equal.
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar;
    }

    public int getCountDaysInMonth() {
        // Month index 1 in a leap year gives 29, and in any other year gives 28.
        return toCalendar().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Negates compareTo, so sorting with this puts later dates first.
     */
    public int compareReverse(DateClass dateClass) {
        return compareTo(dateClass) * (-1);
    }

    public String getDataStr()
    {
        // Prints the stored zero-based month, so a date parsed from month part "03" shows 2 in the
        // middle.
        return mDay + "/" + mMonth + "/" + mYear;
    }

    /**
     * Checks year, then month, then day, returning -1, 0 or 1; a later field is reached only when
     * all earlier ones are equal.
     */
    public int compareTo(DateClass dateClass)
    {
        if (dateClass.getYear() > this.mYear)
        {
            return -1;
        }
        else if (dateClass.getYear() < this.mYear)
        {
            return 1;
        }

        if (dateClass.getMonth() > this.mMonth)
        {
            return -1;
        }
        else if (dateClass.getMonth() < this.mMonth)
        {
            return 1;
        }

        if (dateClass.getDay() > this.mDay)
        {
            return -1;
        }
        else if (dateClass.getDay() < this.mDay)
        {
            return 1;
        }

        return 0;
    }

    @Override
    public String generateModelId() {
        return getDataStr();
    }
}
