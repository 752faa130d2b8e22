/*
 * Holds the dates of one week and a flag for whether it is the current week, and can be passed
 * through an Android Parcel. writeToParcel and the Parcel constructor must use the same order: the
 * flag as one byte, then the typed list of DateClass.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;

import java.util.ArrayList;
import java.util.List;

public class OneWeek implements android.os.Parcelable {
    protected List<DateClass> weekDates;
    protected boolean isCurrent = false;

    public OneWeek() {
        weekDates = new ArrayList<>();
    }

    protected OneWeek(Parcel in) {
        // A nonzero byte means current, matching the 1 or 0 that writeToParcel writes.
        isCurrent = in.readByte() != 0;
        weekDates = in.createTypedArrayList(DateClass.CREATOR);
    }

    public static final Creator<OneWeek> CREATOR = new Creator<OneWeek>() {
        @Override
        public OneWeek createFromParcel(Parcel in) {
            return new OneWeek(in);
        }

        @Override
        public OneWeek[] newArray(int size) {
            return new OneWeek[size];
        }
    };

    public void setDays(List<DateClass> days) {
        this.weekDates = days;
    }

    public void addDay(DateClass day) {
        weekDates.add(day);
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public List<DateClass> getWeekDates() {
        return weekDates;
    }

    public void setWeekDates(List<DateClass> weekDates) {
        this.weekDates = weekDates;
    }

    /**
     * Matches when DateClass.compareTo returns 0, not by equals; returns false for an empty week.
     */
    public boolean haveDay(DateClass dateClass) {
        for (DateClass date : weekDates) {
            if (dateClass.compareTo(date) == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (isCurrent ? 1 : 0));
        parcel.writeTypedList(weekDates);
    }
}
