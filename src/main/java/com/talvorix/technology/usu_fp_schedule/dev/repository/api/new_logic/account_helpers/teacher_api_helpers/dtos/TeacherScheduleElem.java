package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import android.util.Log;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The model of one lesson. Contains a list with info about appointments
 */
public class TeacherScheduleElem {
    static Logger LOG = LoggerFactory.getLogger(TeacherScheduleElem.class);

    protected int mId;
    protected int mNumber; //the number of lesson
    protected String mLessonName; //the subject of lesson

    /**
     * True if teacher replaced
     */
    protected boolean isReplace = false;

    /**
     * True if teacher was replaced
     */
    protected boolean isReplacement = false;

    protected List<IdTitleClass> mClassTitle; //the titles of all classes
    protected List<IdTitleClass> mPartTitle; //the title of parts
    protected List<IdTitleClass> mLessonType; //the type of the lesson
    protected String mRoom; //the room

    protected List<OneAppointment> mAppointments; //the list with info about appointments

    //The chosen appointment
    protected OneAppointment mChoosedAppointment;

    protected String mLessonTime; //the time formatted
    protected String mLessonEnd; //the end of lesson

    protected String mStartLesson; //the display start of lesson
    protected String mStartLessonServer; //the start of lesson from server

    protected int mLessonDuration; //the duration of lesson

    protected long mStartTime; //the start of lesson in milliseconds
    protected long mEndTime; //the end of lesson in milliseconds

    protected DateClass mDateClass;

    protected List<ScheduleClass> mClasses = new ArrayList<>();

    protected boolean isCanceled = false;

    public TeacherScheduleElem() {
    }

    /**
     * Takes number, date, duration, start and flags from the appointment; duration and date are
     * set first because setStartLesson needs them.
     */
    public TeacherScheduleElem(OneAppointment appointment) {
        mAppointments = new ArrayList<>();
        mNumber = appointment.getNumber();
        mAppointments.add(appointment);
        mDateClass = appointment.getDateClass();
        mLessonDuration = appointment.getLessonDuration();
        setStartLesson(appointment.getLessonTime());
        Log.e(getClass().getName(), "after setStartLesson: " + mStartTime + " / " + mEndTime);
        mLessonName = appointment.getSubject();
        isReplace = appointment.isReplace();
        isReplacement = appointment.isReplacement();
        mRoom = appointment.getRoom();
    }

    /**
     * The appointment list is shared with the source item, not copied, so changes through either
     * object show in both.
     */
    public TeacherScheduleElem(TeacherScheduleElem item) {
        mId = item.getId();
        mNumber = item.getNumber();
        mAppointments = item.getAppointments();
        mDateClass = item.getDateClass();
        // Duration and date are set before the start time because setStartLesson uses both to
        // compute mEndTime.
        setLessonDuration(item.getLessonDuration());
        // Passes the raw server start, not the display form, so the display form is derived again
        // the same way.
        setStartLesson(item.getStartLessonServer());
        setLessonName(item.getLessonName());
        setNumber(item.getNumber());
        setReplace(item.getReplace());
        setReplacement(item.getReplacement());
        setRoom(item.getClassRoom());
    }

    public int getId() {
        return mId;
    }

    public int getNumber() {
        return mNumber;
    }

    public boolean getReplace() {
        return isReplace;
    }

    public boolean getReplacement() {
        return isReplacement;
    }

    public String getTitle() {
        return mLessonName;
    }


    /**
     * Recomputes start and end from mStartLesson, which must be in "H:MM" form and set, with
     * mDateClass set; otherwise this throws, as there is no catch here.
     */
    protected void calcLessonEnd() {
        String[] start = mStartLesson.split(":");
        int hour = Integer.parseInt(start[0]);
        int min = Integer.parseInt(start[1]);

        int minutes = (hour * 60) + min + mLessonDuration;

        hour = minutes / 60;
        min = minutes % 60;

        Calendar startCal = Calendar.getInstance();
        startCal.set(Calendar.YEAR, mDateClass.getYear());
        // The month from DateClass goes straight into Calendar.MONTH, which is zero-based (0 is
        // January).
        startCal.set(Calendar.MONTH, mDateClass.getMonth());
        startCal.set(Calendar.DAY_OF_MONTH, mDateClass.getDay());
        startCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(start[0]));
        startCal.set(Calendar.MINUTE, Integer.parseInt(start[1]));
        startCal.set(Calendar.SECOND, 0);

        mStartTime = startCal.getTimeInMillis();

        startCal.set(Calendar.HOUR_OF_DAY, hour);
        startCal.set(Calendar.MINUTE, min);
        startCal.set(Calendar.SECOND, 0);

        mEndTime = startCal.getTimeInMillis();

        // The hour is not padded, only the minute: 615 minutes gives "10:15", 605 gives "10:05".
        if (min < 10)
            mLessonEnd = hour + ":0" + min;
        else
            mLessonEnd = hour + ":" + min;
    }

    public String getStartTime() {
        return mStartLesson;
    }

    public String getEndTime() {
        if (mLessonEnd == null)
            calcLessonEnd();

        return mLessonEnd;
    }

    public void setmLessonEnd(String mLessonEnd) {
        this.mLessonEnd = mLessonEnd;
    }

    /**
     * Cached once built; later changes to the start or duration do not refresh it unless
     * setStartLesson is called again.
     */
    public String getTime() {
        if (mLessonTime == null) {
            if (mLessonEnd == null)
                calcLessonEnd();

            mLessonTime = mStartLesson + "-" + mLessonEnd;
        }

        return mLessonTime;
    }

    public List<IdTitleClass> getClassTitle() {
        if (mClassTitle == null)
            mClassTitle = new ArrayList<>();

        return mClassTitle;
    }

    public List<IdTitleClass> getClassGroup() {
        if (mPartTitle == null)
            mPartTitle = new ArrayList<>();

        return mPartTitle;
    }

    public String getClassRoom() {
        return mRoom;
    }

    public List<ScheduleClass> getmClasses() {
        return mClasses;
    }

    public void setmClasses(List<ScheduleClass> mClasses) {
        this.mClasses = mClasses;
    }

    /**
     * This guard initialises mPartTitle, not mLessonType, so the result can still be null when no
     * type was added.
     */
    public List<IdTitleClass> getLessonTypes() {
        if (mPartTitle == null)
            mPartTitle = new ArrayList<>();

        return mLessonType;
    }

    public void setId(int id) {
        mId = id;
    }

    /**
     * Setter for lesson's number, e.g. 3 or 4...
     *
     * @param number
     */
    public void setNumber(int number) {
        mNumber = number;
    }

    /**
     * Setter for lesson start. The displayed hour loses its leading zero here, e.g. 09:30 -> 9:30
     *
     * @param lessonStart
     */
    public void setStartLesson(String lessonStart) {
        // Stored before parsing, so the raw server value is kept even when parsing fails below.
        mStartLessonServer = lessonStart;
        try {
            String[] start = lessonStart.split(":");
            int hour = Integer.parseInt(start[0]);
            int min = Integer.parseInt(start[1]);

            // End in minutes since midnight: "09:30" with duration 45 gives 9*60+30+45 = 615, so
            // hour 10 and minute 15. Past midnight the hour goes above 23 and Calendar rolls into
            // the next day for mEndTime.
            int minutes = (hour * 60) + min + mLessonDuration;

            hour = minutes / 60;
            min = minutes % 60;

            Calendar startCal = Calendar.getInstance();
            // mDateClass and mLessonDuration must be set before this call; a null mDateClass
            // throws here and lands in the catch, leaving times at 0 and the start, end and
            // mLessonTime empty.
            startCal.set(Calendar.YEAR, mDateClass.getYear());
            startCal.set(Calendar.MONTH, mDateClass.getMonth());
            startCal.set(Calendar.DAY_OF_MONTH, mDateClass.getDay());
            startCal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(start[0]));
            startCal.set(Calendar.MINUTE, Integer.parseInt(start[1]));
            //reset seconds so the time is a whole minute
            startCal.set(Calendar.SECOND, 0);

            mStartTime = startCal.getTimeInMillis();

            startCal.set(Calendar.HOUR_OF_DAY, hour);
            startCal.set(Calendar.MINUTE, min);
            //the same as above
            startCal.set(Calendar.SECOND, 0);

            mEndTime = startCal.getTimeInMillis();

            // Drops the leading zero of the hour only ("09:30" becomes "9:30"); the minute string
            // is kept as received, so "9:5" stays "9:5".
            mStartLesson = Integer.parseInt(start[0]) + ":" + start[1];

            // Unlike mStartLesson, the time range keeps the raw hour string ("09:30-10:15"), while
            // the end hour has no leading zero and the end minute is padded to two digits.
            mLessonTime = start[0] + ":" + start[1] + "-" + hour + (min < 10 ? ":0" : ":") + min;
        } catch (Exception e) {
            mStartTime = 0;
            mEndTime = 0;
            mStartLesson = "";
            mLessonEnd = "";
            mLessonTime = "";
            e.printStackTrace();
        }
    }

    public void setLessonDuration(int duration) {
        mLessonDuration = duration;
    }

    public int getLessonDuration() {
        return mLessonDuration;
    }

    public void setLessonName(String lessonName) {
        mLessonName = lessonName;
    }

    public String getLessonName() {
        return mLessonName;
    }

    public void setLessonType(List<IdTitleClass> types) {
        mLessonType = types;
    }

    public void addLessonType(IdTitleClass type) {
        if (mLessonType == null)
            mLessonType = new ArrayList<>();

        mLessonType.add(type);
    }

    public void setClassTitle(List<IdTitleClass> titles) {
        mClassTitle = titles;
    }

    public void addClassTitle(IdTitleClass title) {
        if (mClassTitle == null)
            mClassTitle = new ArrayList<>();

        mClassTitle.add(title);
    }

    public void setPartTitle(List<IdTitleClass> titles) {
        mPartTitle = titles;
    }

    public void addPartTitle(IdTitleClass part) {
        if (mPartTitle == null)
            mPartTitle = new ArrayList<>();

        mPartTitle.add(part);
    }

    public void setReplace(boolean replace) {
        isReplace = replace;
    }

    public void setReplacement(boolean replacement) {
        isReplacement = replacement;
    }

    public void setRoom(String room) {
        mRoom = room;
    }

    public List<OneAppointment> getAppointments() {
        if (mAppointments == null)
            mAppointments = new ArrayList<>();
        return mAppointments;
    }

    public void setAppointments(List<OneAppointment> mAppointments) {
        this.mAppointments = mAppointments;
    }

    public void addAppointment(OneAppointment appointment) {
        if (mAppointments == null)
            mAppointments = new ArrayList<>();

        Log.e(TeacherScheduleElem.class.getName(), "addAppointment: number: " + this.mNumber);
        mAppointments.add(appointment);
    }

    public OneAppointment getChoosedAppointment() {
        return mChoosedAppointment;
    }

    public OneAppointment setChoosedAppointments(OneAppointment mChoosedAppointment) {
        this.mChoosedAppointment = mChoosedAppointment;
        return mChoosedAppointment;
    }

    public DateClass getDateClass() {
        return mDateClass;
    }

    public void setDateClass(DateClass mDateClass) {
        this.mDateClass = mDateClass;
    }

    public boolean isLessonNow() {
        long current = Calendar.getInstance().getTimeInMillis();
        // Both bounds are exclusive, so at exactly mStartTime or mEndTime this returns false while
        // getStateTimeLesson returns 0. With unparsed times (both 0) this is always false.
        if (current > mStartTime && current < mEndTime)
            return true;

        return false;
    }

    /**
     * Checks the time state of lesson
     *
     * @return -1 - the lesson is done
     * 0 - the lesson is now
     * 1 - the lesson isn't started
     */
    public int getStateTimeLesson() {
        long current = Calendar.getInstance().getTimeInMillis();

        //if now is after end of lesson, then return -1
        if (current > mEndTime)
            return -1;

        //if now is early from the lesson, then return 1
        if (current < mStartTime)
            return 1;

        //otherwise, it means the lesson in progress
        return 0;
    }

    /**
     * Tries to find appointment by homework id and change its homework data
     *
     * @param id         the new homework id
     * @param homeworkUp the data from the server's response
     * @throws Exception if something went wrong
     */
    public void setDataInHomework(int id, JSONObject homeworkUp) throws Exception {
        // Throws NullPointerException if no appointment list was ever created, because this reads
        // the field directly, not getAppointments.
        for (OneAppointment app : mAppointments) {
            app.tryToFindAndSetHomeworkData(id, homeworkUp);
        }
    }

    public void deleteHomework(OneHomework homework) {
        for (OneAppointment app : mAppointments) {
            app.tryToFindAndDeleteHomework(homework);
        }
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public void setCanceled(boolean canceled) {
        isCanceled = canceled;
    }

    /**
     * Getter of the start of a lesson from server in Server format
     *
     * @return the string with lesson's time in Server format - 15:30
     */
    public String getStartLessonServer() {
        return mStartLessonServer;
    }

    public void setStartLessonServer(String startLesson) {
        this.mStartLessonServer = startLesson;
    }

    /**
     * The builder for the creating a new instance of Teacher Schedule Elem. It obtains JSONObject,
     * from where the appointment will be create.
     */
    public static class Builder {
        protected JSONObject mJSONObject;
        protected DateClass mDateClass;

        public Builder(JSONObject obj, DateClass date) {
            this.mJSONObject = obj;
            mDateClass = date;
        }

        /**
         * Returns null when parsing throws, so callers must check the result.
         */
        public TeacherScheduleElem create() {
            TeacherScheduleElem result = null;
            try {
                result = parsingObject();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * Parsing the JSONObject and tries to find necessary data to create a new elem, an appointment.
         *
         * @return TeacherScheduleElem with one appointment
         * @throws Exception if parsing isn't correctly
         */
        protected TeacherScheduleElem parsingObject() throws Exception {
            TeacherScheduleElem result = new TeacherScheduleElem();
            //create a new appointment, which obtains all the main information like room, subject, etc.
            OneAppointment app = new OneAppointment.Builder(mJSONObject).create();

            //adds the created appointment to the temp model
            result.addAppointment(app);
            // The date and duration must be set before setStartLesson, which reads them to compute
            // the times.
            result.setDateClass(mDateClass);
            result.setLessonDuration(mJSONObject.optInt("Duration", 0));
            // A missing "StartTime" gives an empty string, which fails to parse and leaves times
            // at 0.
            result.setStartLesson(mJSONObject.optString("StartTime", ""));
            result.setLessonName(mJSONObject.optString("Subject", ""));
            result.setNumber(mJSONObject.optInt("LessonNumber", 0));

            result.setReplace(false);
            try {
                String replaceId = mJSONObject.optString("ReplaceId", "");
                // The server can send a literal "null" string, so that, in any case, counts as
                // absent, as does an empty value.
                if (replaceId != null && !replaceId.toLowerCase().equals("null") && replaceId.length() > 0)
                    result.setReplace(true);
            } catch (Exception e) {
            }

            try {
                String replacementId = mJSONObject.optString("ReplacementId", "");
                if (replacementId != null && !replacementId.toLowerCase().equals("null") && replacementId.length() > 0)
                    result.setReplacement(true);
            } catch (Exception e) {
            }

            result.setCanceled(mJSONObject.optBoolean("Canceled", false));

            String room = null;
            try {
                room = mJSONObject.optString("RoomNumber", "");
                // Empty branch on purpose: a usable room is kept, and an empty or "null" value
                // becomes a null room.
                if (room != null && !room.toLowerCase().equals("null") && room.length() != 0);
                else room = null;
            } catch (Exception e) {
            } finally {
                // Runs even on an exception, so the room is always set, possibly to null.
                result.setRoom(room);
            }


            try {
                if (mJSONObject.has("Embed")) {
                    JSONObject embed = mJSONObject.getJSONObject("Embed");
                    if (embed.has("Class")) {
                        JSONArray jsonArray = embed.getJSONArray("Class");

                        List<ScheduleClass> classes = new ArrayList<>();

                        if (jsonArray != null) {
                            // A broken entry is logged and skipped, so the other classes are still
                            // parsed.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    // parseClass returns null when the id is missing, and that
                                    // null is still added to the list.
                                    ScheduleClass clazz = parseClass(jsonArray.getJSONObject(i));
                                    classes.add(clazz);
                                } catch (Exception e) {
                                    LOG.error("", e);
                                }
                            }
                            app.setmClasses(classes);
                        }
                    }
                }
            } catch (Exception e) {
                LOG.error("", e);
            }

            return result;
        }

        protected ScheduleClass parseClass(JSONObject jsonObject) {
            LOG.info("");
            ScheduleClass result = new ScheduleClass();

            // Integer.MIN_VALUE marks an absent or non-numeric "Id", which no real class id is
            // expected to take.
            int id = jsonObject.optInt("Id", Integer.MIN_VALUE);
            if (id == Integer.MIN_VALUE) {
                LOG.error("Class id is empty");
                return null;
            }
            result.setId(id);
            result.setTitle(jsonObject.optString("Title"));
            result.setSchoolId(jsonObject.optInt("SchoolId"));
            result.setCategoryId(jsonObject.optInt("CategoryId"));
            result.setRateCategoryID(jsonObject.optInt("RateCategoryID"));
            result.setExRateCategoryID(jsonObject.optString("ExRateCategoryID"));
            result.setClassTeacherId(jsonObject.optInt("ClassTeacherId"));
            result.setParallel(jsonObject.optInt("Parallel"));
            result.setAcademicYear(jsonObject.optString("AcademicYear"));
            result.setGroupUID(jsonObject.optString("GroupUID"));
            result.setNextClassID(jsonObject.optString("NextClassID"));

            return result;
        }
    }
}
