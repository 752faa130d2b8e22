/*
 * Holds one dated appointment of a topic, built from a JSON object by its Builder, whose create
 * returns null if parsing throws. Setting the date text also derives a DateClass from it, so the
 * two date fields agree only when the date is set through setDate.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;

import org.json.JSONObject;

public class OneTopicAppointment {

    protected int mAppintmentId;
    protected String mDate;
    protected DateClass mDateClass;
    protected int mLessonNumber;
    protected String mSelfLink;

    public int getAppintmentId() {
        return mAppintmentId;
    }

    public void setAppintmentId(int appintmentId) {
        this.mAppintmentId = appintmentId;
    }

    public String getDate() {
        return mDate;
    }

    /**
     * Expects at least three dash-separated integer parts, read as year, month and day; for
     * "Y-M-D" the split puts the year at index 0 and the day at index 2. Null text throws
     * NullPointerException, fewer than three parts throws ArrayIndexOutOfBoundsException, and a
     * non-numeric part throws NumberFormatException. Because mDate is assigned before parsing, a
     * failure leaves the new text in mDate while mDateClass keeps its old value.
     */
    public void setDate(String date) {
        this.mDate = date;
        DateClass dc = new DateClass();
        String[] ss = mDate.split("-");
        dc.setDay(Integer.parseInt(ss[2]));
        dc.setMonth(Integer.parseInt(ss[1]));
        dc.setYear(Integer.parseInt(ss[0]));
        this.mDateClass = dc;
    }

    public DateClass getDateClass() {
        return mDateClass;
    }

    /**
     * Replaces only the parsed date; mDate keeps its old text.
     */
    public void setDateClass(DateClass dateClass) {
        this.mDateClass = dateClass;
    }

    public String getSelfLink() {
        return mSelfLink;
    }

    public void setSelfLink(String selfLink) {
        this.mSelfLink = selfLink;
    }

    public int getLessonNumber() {
        return mLessonNumber;
    }

    public void setLessonNumber(int lessonNumber) {
        this.mLessonNumber = lessonNumber;
    }

    public static class Builder
    {
        protected JSONObject mJSONObject;

        protected Builder() {}

        public Builder(JSONObject jsonObject)
        {
            this.mJSONObject = jsonObject;
        }

        public OneTopicAppointment create()
        {
            try
            {
                return parse();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Id defaults to -1 and LessonNumber to 0 when absent, but Date and the Links object are
         * required, and a missing or malformed one makes create return null. Because Date is set
         * first, a bad date stops the parse before the link is read.
         */
        protected OneTopicAppointment parse() throws Exception
        {
            OneTopicAppointment appointment = new OneTopicAppointment();
            appointment.setAppintmentId ( mJSONObject.optInt ( "Id", -1 ) );
            appointment.setLessonNumber ( mJSONObject.optInt ( "LessonNumber", 0 ) );
            appointment.setDate ( mJSONObject.getString ( "Date" ) );
            appointment.setSelfLink ( URLSingleDb.getLink ( mJSONObject.getJSONObject ( "Links" ), "Appointment" ) );

            return appointment;
        }
    }
}
