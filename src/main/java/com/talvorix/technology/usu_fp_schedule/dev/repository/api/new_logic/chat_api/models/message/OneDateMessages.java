/*
 * Groups messages under one calendar day: a DateClass plus an ordered list of OneMessage, which
 * callers fill by appending or prepending and match against server date strings through
 * equalsDate.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.models.message;

import android.util.Log;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;

import java.util.ArrayList;
import java.util.List;

/**
 * One day messages model
 *
 */
public class OneDateMessages {

    protected DateClass mDate;
    /**
     * Starts empty, so add calls work before any setOneMessage; passing null to setOneMessage
     * makes later adds throw.
     */
    protected List<OneMessage> mOneMessage = new ArrayList<>();

    public List<OneMessage> getOneMessage() {
        return mOneMessage;
    }

    public void setOneMessage(List<OneMessage> oneMessage) {
        mOneMessage = oneMessage;
    }

    public void addMessage(OneMessage message) {
        Log.e(getClass().getName(), "ADD MESSAGE: " + message.getMessage());
        mOneMessage.add(message);
    }
    public void addMessageRev(OneMessage message) {
        Log.e(getClass().getName(), "ADD MESSAGE: " + message.getMessage());
        // Inserts at index 0, so adding A then B gives the list B, A, while addMessage keeps
        // arrival order.
        mOneMessage.add(0, message);
    }

    public DateClass getDate() {
        return mDate;
    }

    public void setDate(DateClass date) {
        mDate = date;
    }

    public boolean equalsDate(String serverFormatDate) {
        // Splits on '-' and reads the parts as year, month, day; fewer than three parts throws
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
        String[] arr = serverFormatDate.split("-");
        return equalsDate(Integer.valueOf(arr[2]), Integer.valueOf(arr[1]), Integer.valueOf(arr[0]));
    }

    public boolean equalsDate(int day, int month, int year) {
        // Requires setDate first, because a null mDate throws NullPointerException here.
        if (day == mDate.getDay()
                && month == mDate.getMonth()
                && year == mDate.getYear()) return true;
        return false;
    }
}
