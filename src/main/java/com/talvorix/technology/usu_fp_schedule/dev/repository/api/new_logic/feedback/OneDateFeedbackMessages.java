/*
 * Groups the feedback messages that belong to one calendar date and hands them back ordered by id.
 * Adding a message clears the sorted flag, and the next getOneMessage call sorts the list in place
 * once, so repeated reads skip sorting until another message is added. equalsDate matches the
 * group against a date given either as numbers or as a dash-separated string.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.feedback;

import android.util.Log;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OneDateFeedbackMessages {
    protected List<OneFeedback> mOneMessage = new ArrayList<>();
    protected DateClass mDate;

    /**
     * True only while mOneMessage is known to be in ascending id order; addMessage and
     * addMessageRev reset it.
     */
    protected boolean is_sorted = false;

    public List<OneFeedback> getOneMessage() {
        if (!is_sorted){
            // Sorts the stored list in place, so callers holding this list see the new order too.
            Collections.sort(mOneMessage, new Comparator<OneFeedback>() {
                @Override
                public int compare(OneFeedback o1, OneFeedback o2) {
                    Log.e(getClass().getName(), "getOneMessage compare id: "+o1.getId()+" / "+o2.getId());
                    return Integer.compare(o1.getId(), o2.getId());
                }
            });
            is_sorted = true;
        }

        return mOneMessage;
    }

    public void setOneMessage(List<OneFeedback> oneModel) {
        mOneMessage = oneModel;
    }

    public void addMessage(OneFeedback oneFeedback){
        mOneMessage.add(oneFeedback);
        is_sorted = false;
    }

    public void addMessageRev(OneFeedback oneFeedback){
        mOneMessage.add(0, oneFeedback);
        is_sorted = false;
    }

    public DateClass getDate() {
        return mDate;
    }

    public void setDate(DateClass date) {
        mDate = date;
    }

    /**
     * Reads the dash-separated parts as year, month and day at index 0, 1 and 2. Fewer than three
     * parts, or a non-numeric part, throws.
     */
    public boolean equalsDate(String date){
        String[] split = date.split("-");
        return equalsDate(Integer.valueOf(split[2]), Integer.valueOf(split[1]), Integer.valueOf(split[0]));
    }

    /**
     * Requires mDate to be set first, or this throws.
     */
    public boolean equalsDate(int day, int month, int year) {
        return day == mDate.getDay()
                && month == mDate.getMonth()
                && year == mDate.getYear();
    }
}
