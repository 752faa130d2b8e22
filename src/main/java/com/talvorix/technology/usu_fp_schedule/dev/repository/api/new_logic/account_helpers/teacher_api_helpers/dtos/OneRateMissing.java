/*
 * Describes one absence record for a pupil at a lesson, parsed from JSON by the nested Builder and
 * passed as a Parcelable. Setting the missing-type id also looks up that type's display title in a
 * static list of absence marks. That list is taken from the teacher profile on first use and then
 * shared by every instance. The Builder takes the set-missing link from an Actions object, and the
 * record is still returned without a link if that object is absent.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;

import java.util.List;

import org.json.JSONObject;

/*Обертка отвечает за отсутствие ученика на уроке
* */
public class OneRateMissing implements Parcelable{

    public static final Creator<OneRateMissing> CREATOR = new Creator<OneRateMissing>() {
        @Override
        public OneRateMissing createFromParcel(Parcel in) {
            return new OneRateMissing(in);
        }

        @Override
        public OneRateMissing[] newArray(int size) {
            return new OneRateMissing[size];
        }
    };

    protected int mMissingTypeId;
    protected String mTitle;
    protected int mId;
    protected int mAppointmentId;
    protected int mColumnId;
    protected int mSchoolBoyId;
    protected int mAppointmentNumber;
    protected int mTopicId;

    protected int mRealAppointmentId;

    protected String mAppointmentSubject;
    protected String mLinkSetMissing;

    /**
     * Shared by all instances and filled once, on the first setMissingTypeId call. It is not
     * reloaded afterwards, so later changes to the profile's list are not seen.
     */
    protected static List<OneRate> mRateMissings;

    public OneRateMissing() {
    }

    /**
     * Must read in the same order writeToParcel writes; both sides cover the title, ids, lesson
     * number, subject, topic, column, pupil and link.
     */
    protected OneRateMissing(Parcel in) {
        mTitle = in.readString();
        mId = in.readInt();
        mMissingTypeId = in.readInt();
        mAppointmentId = in.readInt();
        mAppointmentNumber = in.readInt();
        mAppointmentSubject = in.readString();
        mTopicId = in.readInt();
        mColumnId = in.readInt();
        mSchoolBoyId = in.readInt();
        mLinkSetMissing = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeInt(mId);
        dest.writeInt(mMissingTypeId);
        dest.writeInt(mAppointmentId);
        dest.writeInt(mAppointmentNumber);
        dest.writeString(mAppointmentSubject);
        dest.writeInt(mTopicId);
        dest.writeInt(mColumnId);
        dest.writeInt(mSchoolBoyId);
        dest.writeString(mLinkSetMissing);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getAppointmentId() {
        return mAppointmentId;
    }

    public void setAppointmentId(int appointmentId) {
        this.mAppointmentId = appointmentId;
    }

    public int getAppointmentNumber() {
        return mAppointmentNumber;
    }

    public void setAppointmentNumber(int appointmentNumber) {
        this.mAppointmentNumber = appointmentNumber;
    }

    public String getAppointmentSubject() {
        return mAppointmentSubject;
    }

    public void setAppointmentSubject(String appointmentSubject) {
        this.mAppointmentSubject = appointmentSubject;
    }

    public int getMissingTypeId() {
        return mMissingTypeId;
    }

    // Also picks the title of the matching missing type from the teacher profile
    public void setMissingTypeId(int type) {
        // The title comes from the first cached mark whose id equals the type. With type 3 and
        // cached ids 1 and 3, the second mark's title is used. When nothing matches, mTitle keeps
        // its previous value, which is null for a new object.
        this.mMissingTypeId = type;
        // Loads the list lazily, so the teacher profile must be available the first time any
        // instance sets a type.
        if (mRateMissings == null) mRateMissings = UserDataRepo.getInstance().getTeacherProfile().getRatesMissing();
        for(OneRate rate: mRateMissings){
            if(rate.getId() == type){
                mTitle = rate.getTitle();
                break;
            }
        }
    }

    public int getTopicId() {
        return mTopicId;
    }

    public void setTopicId(int topicId) {
        this.mTopicId = topicId;
    }

    public int getColumnId() {
        return mColumnId;
    }

    public void setColumnId(int columnId) {
        this.mColumnId = columnId;
    }

    public int getSchoolBoyId() {
        return mSchoolBoyId;
    }

    public void setSchoolBoyId(int schoolBoyId) {
        this.mSchoolBoyId = schoolBoyId;
    }

    public String getLinkSetMissing() {
        return mLinkSetMissing;
    }

    public void setLinkSetMissing(String linkSetMissing) {
        this.mLinkSetMissing = linkSetMissing;
    }

    public void setRealAppointmentId(int reaAppointmentId){
        this.mRealAppointmentId = reaAppointmentId;
    }

    /**
     * Returns mRealAppointmentId, the value stored by setRealAppointmentId.
     */
    public int getReaAppointmentId(){
        return this.mRealAppointmentId;
    }

    public static class Builder {

        JSONObject mJSONObject;

        protected Builder() {
        }

        public Builder(JSONObject JSONObject) {
            this.mJSONObject = JSONObject;
        }

        /**
         * Returns null if parseObj throws; otherwise it returns the parsed record.
         */
        public OneRateMissing create() {
            try {
                return parseObj();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Every key here is optional. Numbers default to 0, and Subject, read by optString without
         * a fallback, becomes "" when absent.
         */
        protected OneRateMissing parseObj() throws Exception {
            OneRateMissing oneRateMissing = new OneRateMissing();

            oneRateMissing.setId(mJSONObject.optInt("Id",0));
            // Even an absent MissingTypeId, read as 0, runs the title lookup and so may trigger
            // the first profile load.
            oneRateMissing.setMissingTypeId(mJSONObject.optInt("MissingTypeId",0));
            oneRateMissing.setAppointmentId(mJSONObject.optInt("AppointmentId",0));
            oneRateMissing.setRealAppointmentId(mJSONObject.optInt("RealAppointmentId",0));
            oneRateMissing.setAppointmentNumber(mJSONObject.optInt("LessonNumber",0));
            oneRateMissing.setAppointmentSubject(mJSONObject.optString("Subject"));
            oneRateMissing.setTopicId(mJSONObject.optInt("TopicId",0));
            oneRateMissing.setColumnId(mJSONObject.optInt("ColumnId",0));
            oneRateMissing.setSchoolBoyId(mJSONObject.optInt("SchoolboyId",0));

            // Kept in its own try so that a missing Actions object or Missing link only leaves the
            // link null. The record is still returned instead of failing the whole parse.
            try {
                JSONObject action = mJSONObject.getJSONObject("Actions");
                oneRateMissing.setLinkSetMissing(URLSingleDb.getLink(action,"Missing"));
            }catch (Exception e){
                e.printStackTrace();
            }

            return oneRateMissing;
        }
    }

}
