/*
 * Represents a single rate or absence mark for one schoolboy in one appointment column, parses it
 * from JSON through the nested Builder, and passes it between Android components as a Parcelable.
 * Builder.create reads each known key with a zero or empty default and returns null if parsing
 * throws. Setting the missing type id also looks up a title in a list of missing types. That list
 * is fetched once from the user data repository and then shared by all instances. writeToParcel
 * and the Parcel constructor must keep the same field order, because the Parcel holds no field
 * names.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;

import java.util.List;

import org.json.JSONObject;

/**
 * One rate or missing entry for a schoolboy in an appointment column.
 */
public class ColumnRate
        implements Parcelable {

    /**
     * Static and filled lazily by the first setMissingTypeId call, so every instance reads the
     * same list taken from the teacher profile; this class does not reload it once it is set.
     */
    protected static List<OneRate> mRateMissings;
    protected String mTitle;
    protected int mId;
    protected Integer mMissingTypeId;
    protected int mAppointmentId;
    protected int mAppointmentNumber;
    protected String mAppointmentSubject;
    protected int mTopicId;
    protected int mColumnId;
    protected int mSchoolBoyId;
    protected String mLinkSetMissing;
    protected int mRealAppointmentId;
    protected Integer rate;
    protected String rateValue;
    protected Integer rateValueId;
    protected Integer missing;
    protected Integer missingType;
    /**
     * Written and read as a nested Parcelable. The Builder does not set it, so parsed instances
     * keep it null until setRateInfo is called.
     */
    private OneRateInfo rateInfo;

    public ColumnRate() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field on
     * only one side shifts every later value.
     */
    protected ColumnRate(Parcel in) {
        mTitle = in.readString();
        mId = in.readInt();
        // The missing type is read as a nullable value, so a null missing type survives parceling.
        mMissingTypeId = (Integer) in.readValue(Integer.class.getClassLoader());
        mAppointmentId = in.readInt();
        mAppointmentNumber = in.readInt();
        mAppointmentSubject = in.readString();
        mTopicId = in.readInt();
        mColumnId = in.readInt();
        mSchoolBoyId = in.readInt();
        mLinkSetMissing = in.readString();
        mRealAppointmentId = in.readInt();
        rate = (Integer) in.readValue(Integer.class.getClassLoader());
        rateValue = in.readString();
        rateValueId = (Integer) in.readValue(Integer.class.getClassLoader());
        missing = (Integer) in.readValue(Integer.class.getClassLoader());
        missingType = (Integer) in.readValue(Integer.class.getClassLoader());
        rateInfo = in.readParcelable(OneRateInfo.class.getClassLoader());

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeInt(mId);
        // mMissingTypeId and the rate and missing fields are written as nullable values, since
        // they are null on a newly built instance.
        dest.writeValue(mMissingTypeId);
        dest.writeInt(mAppointmentId);
        dest.writeInt(mAppointmentNumber);
        dest.writeString(mAppointmentSubject);
        dest.writeInt(mTopicId);
        dest.writeInt(mColumnId);
        dest.writeInt(mSchoolBoyId);
        dest.writeString(mLinkSetMissing);
        dest.writeInt(mRealAppointmentId);
        dest.writeValue(rate);
        dest.writeString(rateValue);
        dest.writeValue(rateValueId);
        dest.writeValue(missing);
        dest.writeValue(missingType);
        dest.writeParcelable(rateInfo, flags);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ColumnRate> CREATOR = new Creator<ColumnRate>() {
        @Override
        public ColumnRate createFromParcel(Parcel in) {
            return new ColumnRate(in);
        }

        @Override
        public ColumnRate[] newArray(int size) {
            return new ColumnRate[size];
        }
    };

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getAppointmentId() {
        return mAppointmentId;
    }

    public void setAppointmentId(int appointmentId) {
        mAppointmentId = appointmentId;
    }

    public int getAppointmentNumber() {
        return mAppointmentNumber;
    }

    public void setAppointmentNumber(int appointmentNumber) {
        mAppointmentNumber = appointmentNumber;
    }

    public String getAppointmentSubject() {
        return mAppointmentSubject;
    }

    public void setAppointmentSubject(String appointmentSubject) {
        mAppointmentSubject = appointmentSubject;
    }

    public Integer getMissingTypeId() {
        return mMissingTypeId;
    }

    /**
     * Besides storing the id, copies into mTitle the title of the first entry in the missing-type
     * list whose id equals the given one. With no match, mTitle keeps its earlier value. For
     * example, given 0 when no entry has id 0, the title is left as it was.
     */
    public void setMissingTypeId(Integer missingTypeId) {
        mMissingTypeId = missingTypeId;
        // Loaded only on first use, so the teacher profile in UserDataRepo must be available
        // before any ColumnRate gets a missing type id.
        if (mRateMissings == null) {
            mRateMissings = UserDataRepo.getInstance().getTeacherProfile().getRatesMissing();
        }
        for (OneRate ois : mRateMissings) {
            if (ois.getId() == missingTypeId) {
                mTitle = ois.getTitle();
                break;
            }
        }
    }

    public int getTopicId() {
        return mTopicId;
    }

    public void setTopicId(int topicId) {
        mTopicId = topicId;
    }

    public int getColumnId() {
        return mColumnId;
    }

    public void setColumnId(int columnId) {
        mColumnId = columnId;
    }

    public int getSchoolBoyId() {
        return mSchoolBoyId;
    }

    public void setSchoolBoyId(int schoolBoyId) {
        mSchoolBoyId = schoolBoyId;
    }

    public String getLinkSetMissing() {
        return mLinkSetMissing;
    }

    public void setLinkSetMissing(String linkSetMissing) {
        mLinkSetMissing = linkSetMissing;
    }

    public void setRealAppointmentId(int mReaAppointmentId) {
        this.mRealAppointmentId = mReaAppointmentId;
    }

    public int getReaAppointmentId() {
        return mRealAppointmentId;
    }

    public Integer getRate() {
        return rate;
    }

    public void setRate(Integer rate) {
        this.rate = rate;
    }

    public String getRateValue() {
        return rateValue;
    }

    public void setRateValue(String rateValue) {
        this.rateValue = rateValue;
    }

    public Integer getRateValueId() {
        return rateValueId;
    }

    public void setRateValueId(Integer rateValueId) {
        this.rateValueId = rateValueId;
    }

    public Integer getMissing() {
        return missing;
    }

    public void setMissing(Integer missing) {
        this.missing = missing;
    }

    public Integer getMissingType() {
        return missingType;
    }

    public void setMissingType(Integer missingType) {
        this.missingType = missingType;
    }

    public void setRateInfo(OneRateInfo rateInfo) {
        this.rateInfo = rateInfo;
    }

    public OneRateInfo getRateInfo() {
        return rateInfo;
    }

    /**
     * Turns one JSON object into a ColumnRate. The protected no-argument constructor leaves
     * mJSONObject null, so code using it has to supply the object before parseObj runs.
     */
    public static class Builder {
        JSONObject mJSONObject;

        protected Builder() {

        }

        public Builder(JSONObject jsonObject) {
            mJSONObject = jsonObject;

        }

        /**
         * Returns null instead of throwing when parseObj fails, so callers must null-check the
         * result.
         */
        public ColumnRate create() {
            try {
                return parseObj();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Every numeric key defaults to 0, and Subject and RateValue default to an empty string
         * when absent. As a result, rate, rateValueId and missing are never null after parsing,
         * while missingType, rateInfo and mLinkSetMissing stay unset, and mTitle is set only by
         * the missing-type lookup. Example: {"Id": 7, "Rate": 5} yields id 7, rate 5 and 0 for
         * every other number.
         */
        protected ColumnRate parseObj() throws Exception {
            ColumnRate columnRate = new ColumnRate();

            columnRate.setId(mJSONObject.optInt("Id", 0));
            // Also triggers the missing-type title lookup, which loads the shared list on its
            // first call.
            columnRate.setMissingTypeId(mJSONObject.optInt("MissingTypeId", 0));
            columnRate.setAppointmentId(mJSONObject.optInt("AppointmentId", 0));
            columnRate.setRealAppointmentId(mJSONObject.optInt("RealAppointmentId", 0));
            columnRate.setAppointmentNumber(mJSONObject.optInt("LessonNumber", 0));
            columnRate.setAppointmentSubject(mJSONObject.optString("Subject"));
            columnRate.setTopicId(mJSONObject.optInt("TopicId", 0));
            columnRate.setColumnId(mJSONObject.optInt("ColumnId", 0));
            columnRate.setSchoolBoyId(mJSONObject.optInt("SchoolboyId", 0));
            columnRate.setRate(mJSONObject.optInt("Rate", 0));
            columnRate.setRateValue(mJSONObject.optString("RateValue"));
            columnRate.setRateValueId(mJSONObject.optInt("RateValueId", 0));
            columnRate.setMissing(mJSONObject.optInt("Missing", 0));
            columnRate.setMissingTypeId(mJSONObject.optInt("MissingTypeId", 0));

            return columnRate;
        }
    }
}
