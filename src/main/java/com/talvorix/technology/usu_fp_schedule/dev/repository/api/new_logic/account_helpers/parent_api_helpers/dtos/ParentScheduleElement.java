/*
 * Holds one lesson of a schedule, parsed from a JSON object by the nested Builder, and turns the
 * lesson's "H:MM" start text, its length in minutes and the day from DateClass into start and end
 * instants and display strings. setStartLesson reads the day and the duration together, so
 * Builder.parsingObject sets both of them before the start time. The end text is filled lazily by
 * calcLessonEnd, which repeats the same arithmetic. The stored instants drive getStateTimeLesson
 * and isLessonNow, and homework changes are handed to the chosen appointment.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos;

import android.util.Log;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomework;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;

import java.util.Calendar;

import org.json.JSONObject;

public class ParentScheduleElement implements IModel {

    protected int mId;
    protected int mNumber;
    protected String mStartLesson;
    protected int mLessonDuration;
    protected String mLessonName;
    protected String mRoom;
    protected OneAppointmentParent mChoosedAppointment;
    protected DateClass mDateClass;
    protected String mLessonTime;
    protected String mLessonEnd;
    /**
     * Epoch milliseconds of the lesson end and start; both stay 0 until setStartLesson or
     * calcLessonEnd runs.
     */
    protected long mEndTime;
    protected long mStartTime;
    protected boolean isCanceled;

    public int getId() {
        return mId;
    }

    public int getNumber() {
        return mNumber;
    }

    public String getTitle() {
        return mLessonName;
    }

    /**
     * Rebuilds the end from the stored start text and the duration, and also rewrites both
     * instants; the minute is zero-padded but the hour is not, e.g. start "8:30" with 45 minutes
     * gives 555 minutes, so "9:15".
     */
    protected void calcLessonEnd(){
        String [] startLessonTimes = mStartLesson.split(":");

        Log.e(getClass().getName(), "mLessonDuration: " + mLessonDuration);

        int calcLesson = mLessonDuration + Integer.parseInt(startLessonTimes[0]) * 60 +
                Integer.parseInt(startLessonTimes[1]);

        int endLessonHour = calcLesson / 60;
        int endLessonMin = calcLesson % 60;

        Calendar calendarStart = Calendar.getInstance();

        calendarStart.set(Calendar.YEAR, mDateClass.getYear());
        // Calendar.MONTH counts from zero, and the DateClass value is used unchanged.
        calendarStart.set(Calendar.MONTH, mDateClass.getMonth());
        calendarStart.set(Calendar.DAY_OF_MONTH, mDateClass.getDay());
        calendarStart.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startLessonTimes[0]));
        calendarStart.set(Calendar.MINUTE, Integer.parseInt(startLessonTimes[1]));
        calendarStart.set(Calendar.SECOND, 0);

        mStartTime = calendarStart.getTimeInMillis();

        // The end hour can pass 23 when a lesson crosses midnight; the lenient default Calendar
        // then moves the instant into the next day, while the end text keeps the raw hour, e.g.
        // "24:10".
        calendarStart.set(Calendar.HOUR_OF_DAY, endLessonHour);
        calendarStart.set(Calendar.MINUTE, endLessonMin);
        calendarStart.set(Calendar.SECOND, 0);

        mEndTime = calendarStart.getTimeInMillis();

        if(endLessonMin < 10) {
            mLessonEnd = endLessonHour + ":0" + endLessonMin;
        }else{
            mLessonEnd = endLessonHour + ":" + endLessonMin;
        }

    }

    public String getStartTime() {
        return mStartLesson;
    }

    public String getEndTime() {
        // setStartLesson does not fill mLessonEnd, so the first call here goes through
        // calcLessonEnd.
        if (mLessonEnd == null) {
            calcLessonEnd();
        }
        return mLessonEnd;
    }

    public String getTime() {
        if (mLessonTime == null) {
            if (mLessonEnd == null) {
                calcLessonEnd();
            }
            mLessonTime = mStartLesson + "-" + mLessonEnd;
        }
        return mLessonTime;
    }

    public String getClassRoom() {
        return mRoom;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setNumber(int number) {
        this.mNumber = number;
    }

    /**
     * Needs mDateClass and mLessonDuration already set and a text with a colon; an empty or
     * colon-less value throws, which Builder.create turns into null. For "08:30" with 45 minutes,
     * 45+480+30 = 555 gives end 9:15, mStartLesson becomes "8:30" (hour without its leading zero)
     * and mLessonTime becomes "08:30-9:15" (start as given).
     */
    public void setStartLesson(String startLesson) {

        String [] startLessonTimes = startLesson.split(":");

        int startHour = Integer.parseInt(startLessonTimes[0]);

        int calcLesson = mLessonDuration
                + startHour * 60
                + Integer.parseInt(startLessonTimes[1]);

        int endLessonHour = calcLesson / 60;
        int endLessonMin = calcLesson % 60;

        Calendar calendarStart = Calendar.getInstance();

        calendarStart.set(Calendar.YEAR, mDateClass.getYear());
        calendarStart.set(Calendar.MONTH, mDateClass.getMonth());
        calendarStart.set(Calendar.DAY_OF_MONTH, mDateClass.getDay());
        calendarStart.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startLessonTimes[0]));
        calendarStart.set(Calendar.MINUTE, Integer.parseInt(startLessonTimes[1]));
        calendarStart.set(Calendar.SECOND, 0);

        mStartTime = calendarStart.getTimeInMillis();

        calendarStart.set(Calendar.HOUR_OF_DAY, endLessonHour);
        calendarStart.set(Calendar.MINUTE, endLessonMin);
        calendarStart.set(Calendar.SECOND, 0);

        mEndTime = calendarStart.getTimeInMillis();

        this.mStartLesson = startHour + ":" + startLessonTimes[1];
        this.mLessonTime = startLessonTimes[0] + ":" + startLessonTimes[1] + "-" + endLessonHour + ":"
                + (endLessonMin < 10 ? "0" : "") + endLessonMin;
    }

    public void setLessonDuration(int lessonDuration) {
        this.mLessonDuration = lessonDuration;
    }

    public void setLessonName(String lessonName) {
        this.mLessonName = lessonName;
    }

    public void setRoom(String room) {
        this.mRoom = room;
    }

    public OneAppointmentParent getChoosedAppointment() {
        return mChoosedAppointment;
    }

    public void setChoosedAppointments(OneAppointmentParent choosedAppointments) {
        this.mChoosedAppointment = choosedAppointments;
    }

    public DateClass getDateClass() {
        return mDateClass;
    }

    public void setDateClass(DateClass dateClass) {
        mDateClass = dateClass;
    }

    public static class Builder {

        protected JSONObject mJSONObject;
        protected DateClass mDateClass;

        public Builder(JSONObject jsonObject, DateClass dateClass) {
            mJSONObject = jsonObject;
            mDateClass = dateClass;
        }

        /**
         * Any exception from parsing, such as a missing or malformed StartTime, is printed and
         * gives null.
         */
        public ParentScheduleElement create() {
            try {
                return parsingObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected ParentScheduleElement parsingObject() throws Exception {

            ParentScheduleElement parentScheduleElement = new ParentScheduleElement();

            parentScheduleElement.setChoosedAppointments(new OneAppointmentParent.Builder(mJSONObject)
                    .create());

            parentScheduleElement.setDateClass(mDateClass);

            // A missing Duration gives 0, so the end equals the start.
            parentScheduleElement.setLessonDuration(mJSONObject.optInt("Duration", 0));

            parentScheduleElement.setStartLesson(mJSONObject.optString("StartTime", ""));

            parentScheduleElement.setLessonName(mJSONObject.optString("Subject", ""));

            parentScheduleElement.setNumber(mJSONObject.optInt("LessonNumber", 0));

            parentScheduleElement.setCanceled(mJSONObject.optBoolean("Canceled", false));

            String room = null;
            try {
                room = mJSONObject.optString("RoomNumber", "");
                // A missing, empty or literal "null" room number (any case) is stored as null, so
                // callers test for null rather than empty text.
                if (room == null || room.toLowerCase().equals("null")) room = null;
                else if (room.length() == 0) room = null;
            } catch (Exception e) {}
            parentScheduleElement.setRoom(room);

            return parentScheduleElement;
        }

    }

    /**
     * The bounds count as during the lesson, e.g. exactly at mEndTime the result is 0; before any
     * start time is set both instants are 0, so the result is -1.
     */
    public int getStateTimeLesson(){

        long currentTimeMill = Calendar.getInstance().getTimeInMillis();

        //0 - on time
        //1 - before
        //-1 - after

        if(currentTimeMill > mEndTime){
            return -1;
        }

        if(currentTimeMill < mStartTime){
            return 1;
        }

        return 0;
    }

    /**
     * Uses strict bounds, so exactly at the start or the end this gives false while
     * getStateTimeLesson gives 0.
     */
    public boolean isLessonNow() {

        long currentTimeMill = Calendar.getInstance().getTimeInMillis();

        return currentTimeMill > mStartTime
                && currentTimeMill < mEndTime;
    }

    /**
     * Both homework methods delegate to the chosen appointment and need one to have been set.
     */
    public void setDataInHomework(int idHomework, JSONObject homeworkJSON) throws Exception {

        mChoosedAppointment.tryToFindAndSetHomeworkData(idHomework, homeworkJSON);

    }

    public void deleteHomework(OneHomework homework) {
        mChoosedAppointment.tryToFindAndDeleteHomework(homework);
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public void setCanceled(boolean canceled) {
        isCanceled = canceled;
    }

    /**
     * Returns the integer id as text, e.g. 12 gives "12"; parsingObject leaves it at 0.
     */
    @Override
    public String generateModelId() {
        return mId+"";
    }
}
