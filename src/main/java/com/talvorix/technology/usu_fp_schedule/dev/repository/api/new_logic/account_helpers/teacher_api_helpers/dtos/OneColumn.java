/*
 * Describes one column of a teacher's rates table: a dated lesson entry with its type id, order,
 * topic, semester number and flags, plus the server links used to load and change rates in that
 * column. Builder.parse reads a JSON object and looks up the lesson type by ColumnTypeId in the
 * teacher profile held by UserDataRepo. It copies the alias and title from that type, or sets both
 * to "" when no type is found. create wraps parse and returns null on any exception. The Parcel
 * constructor and writeToParcel share one field order.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;

import org.json.JSONObject;

/**
 * OneColumn of Rates matrix
 */

public class OneColumn implements Parcelable {


    protected int mId;
    protected String mAlias;
    protected String mTitle;
    /**
     * Rates link taken from the JSON Links object under the Rates key.
     */
    protected String mLinkRates;
    protected int mColumnOrder;
    protected int mColumnTypeId;

    protected boolean mPrimary;
    protected boolean mCanceled;

    /**
     * Action links taken from the JSON Actions object under Create, Missing, Present, Rate and
     * UnRate.
     */
    protected String mCreateRateAction;
    protected String mMissingRateAction;
    protected String mPresentRateAction;
    protected String mRateAction;
    protected String mUnRateAction;
    /**
     * Filled from the AcademicSemester key, or 0 when it is absent.
     */
    protected int mHalfNum;

    protected int mTopicId;
    protected String mTopicTitle;

    protected DateClass mDateClass;
    protected int mAppointmentId;

    protected boolean isAuto;
    protected boolean isSummary;
    protected boolean isTopicColumn;
    protected boolean isTopicComplete;
    /**
     * -1 when the JSON has no LessonNumber.
     */
    protected int lessonNumber;

    public OneColumn() {
    }

    // Helps parse OneColumn
    public static class Builder {

        protected JSONObject mJSONObject;

        /**
         * Leaves mJSONObject null, so parse fails unless the field is set first; create would then
         * return null.
         */
        protected Builder() {
        }

        // Constructor
        public Builder(JSONObject obj) {
            this.mJSONObject = obj;
        }

        // Creates OneColumn from JSONObject
        public OneColumn create() {
            // Any failure, including missing required keys or a missing teacher profile, is
            // printed and turned into a null result.
            OneColumn oneColumn = null;
            try {
                oneColumn = parse();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return oneColumn;
        }

        //Parse
        protected OneColumn parse() throws Exception {
            OneColumn oneColumn = new OneColumn();
            // Missing ColumnTypeId becomes 0, and that 0 is still used for the lesson type lookup.
            int lessonTypeId = mJSONObject.optInt("ColumnTypeId", 0);
            int isPrimary = mJSONObject.optInt("Primary", 0);
            // Needs the teacher profile to be loaded in UserDataRepo. A null lessonType leads to
            // an empty alias and title further down.
            OneLessonType lessonType =UserDataRepo.getInstance().getTeacherProfile().getLessonTypeById(lessonTypeId);

            oneColumn.setColumnTypeId(lessonTypeId);
            oneColumn.setId(mJSONObject.optInt("Id", 0));
            oneColumn.setLessonNumber(mJSONObject.optInt("LessonNumber", -1));
            // Date, Topic, Links and Actions are required: getString and getJSONObject throw when
            // these are absent, so create returns null.
            oneColumn.setDateClass(new DateClass(mJSONObject.getString("Date")));
            oneColumn.setColumnOrder(mJSONObject.optInt("ColumnOrder", 0));
            oneColumn.setTopicTitle(mJSONObject.getString("Topic"));
            oneColumn.setTopicId(mJSONObject.optInt("TopicId", 0));
            oneColumn.setHalfNum(mJSONObject.optInt("AcademicSemester", 0));
            oneColumn.setAppointmentId(mJSONObject.optInt("AppointmentId", 0));
            oneColumn.setCanceled(mJSONObject.optBoolean("Canceled", false));
            // Auto and Summary default to false when absent; the lesson type's own flag is used
            // only if reading the key throws.
            try {
                oneColumn.setIsAuto(mJSONObject.optBoolean("Auto",false));
            }catch (Exception e){
                e.printStackTrace();
                if(lessonType!=null){
                    oneColumn.setIsAuto(lessonType.isAuto());
                }
            }

            try {
                oneColumn.setIsSummary(mJSONObject.optBoolean("Summary",false));
            }catch (Exception e){
                e.printStackTrace();

                if(lessonType!=null){
                    oneColumn.setIsSummary(lessonType.isSummary());
                }
            }

            try {
                // isTopicColumn is false only when optString yields the text null. Any other value
                // sets it, including the "" that optString returns for a missing key.
                if(!mJSONObject.optString("TopicComplete").equals("null") && !mJSONObject.optString("TopicComplete").equals(null)) {
                    oneColumn.setIsTopicColumn(true);
                }else {
                    oneColumn.setIsTopicColumn(false);
                }

                // optBoolean accepts a JSON boolean or the strings true and false; any other value
                // gives false.
                oneColumn.setIsTopicComplete(mJSONObject.optBoolean("TopicComplete",false));
            }catch (Exception e){
                e.printStackTrace();
            }

            JSONObject links = mJSONObject.getJSONObject("Links");
            JSONObject actions = mJSONObject.getJSONObject("Actions");

            oneColumn.setLinkRates(URLSingleDb.getLink(links, "Rates"));
            oneColumn.setCreateRateAction(URLSingleDb.getLink(actions, "Create"));
            oneColumn.setMissingRateAction(URLSingleDb.getLink(actions, "Missing"));
            oneColumn.setPresentRateAction(URLSingleDb.getLink(actions, "Present"));
            oneColumn.setRateAction(URLSingleDb.getLink(actions, "Rate"));
            oneColumn.setUnRateAction(URLSingleDb.getLink(actions, "UnRate"));

            if (lessonType != null) {

                oneColumn.setAlias(lessonType.getAlias());
                oneColumn.setTitle(lessonType.getTitle());

            } else {
                oneColumn.setAlias("");
                oneColumn.setTitle("");
            }


            // Primary is numeric: only the value 1 marks the column as primary, and an absent key
            // (0) does not.
            oneColumn.setPrimary(isPrimary == 1);
            return oneColumn;
        }


        /**
         * Returns false only for column type ids 18 and 20; every other id is editable.
         */
        protected boolean isCanEditColumn(int columnTypeId) {
            return (columnTypeId != 18 && columnTypeId != 20);
        }
    }

    /**
     * Must read fields in the same order writeToParcel writes them. The booleans are stored as
     * single bytes, where any non-zero byte means true.
     */
    protected OneColumn(Parcel in) {
        mId = in.readInt();
        mAlias = in.readString();
        mTitle = in.readString();
        mLinkRates = in.readString();
        mColumnOrder = in.readInt();
        mColumnTypeId = in.readInt();
        mPrimary = in.readByte() != 0;
        mCanceled = in.readByte() != 0;
        mCreateRateAction = in.readString();
        mMissingRateAction = in.readString();
        mPresentRateAction = in.readString();
        mRateAction = in.readString();
        mUnRateAction = in.readString();
        mHalfNum = in.readInt();
        mTopicId = in.readInt();
        mTopicTitle = in.readString();
        mDateClass = in.readParcelable(DateClass.class.getClassLoader());
        mAppointmentId = in.readInt();
        isAuto = in.readByte() != 0;
        isSummary = in.readByte() != 0;
        isTopicColumn = in.readByte() != 0;
        isTopicComplete = in.readByte() != 0;
        lessonNumber = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mAlias);
        dest.writeString(mTitle);
        dest.writeString(mLinkRates);
        dest.writeInt(mColumnOrder);
        dest.writeInt(mColumnTypeId);
        dest.writeByte((byte) (mPrimary ? 1 : 0));
        dest.writeByte((byte) (mCanceled ? 1 : 0));
        dest.writeString(mCreateRateAction);
        dest.writeString(mMissingRateAction);
        dest.writeString(mPresentRateAction);
        dest.writeString(mRateAction);
        dest.writeString(mUnRateAction);
        dest.writeInt(mHalfNum);
        dest.writeInt(mTopicId);
        dest.writeString(mTopicTitle);
        dest.writeParcelable(mDateClass, flags);
        dest.writeInt(mAppointmentId);
        dest.writeByte((byte) (isAuto ? 1 : 0));
        dest.writeByte((byte) (isSummary ? 1 : 0));
        dest.writeByte((byte) (isTopicColumn ? 1 : 0));
        dest.writeByte((byte) (isTopicComplete ? 1 : 0));
        dest.writeInt(lessonNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OneColumn> CREATOR = new Creator<OneColumn>() {
        @Override
        public OneColumn createFromParcel(Parcel in) {
            return new OneColumn(in);
        }

        @Override
        public OneColumn[] newArray(int size) {
            return new OneColumn[size];
        }
    };

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String alias) {
        mAlias = alias;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getLinkRates() {
        return mLinkRates;
    }

    public void setLinkRates(String linkRates) {
        mLinkRates = linkRates;
    }

    public int getColumnOrder() {
        return mColumnOrder;
    }

    public void setColumnOrder(int columnOrder) {
        mColumnOrder = columnOrder;
    }

    public String getCreateRateAction() {
        return mCreateRateAction;
    }

    public void setCreateRateAction(String createRateAction) {
        mCreateRateAction = createRateAction;
    }

    public String getMissingRateAction() {
        return mMissingRateAction;
    }

    public void setMissingRateAction(String missingRateAction) {
        mMissingRateAction = missingRateAction;
    }

    public String getPresentRateAction() {
        return mPresentRateAction;
    }

    public void setPresentRateAction(String presentRateAction) {
        mPresentRateAction = presentRateAction;
    }

    public String getRateAction() {
        return mRateAction;
    }

    public void setRateAction(String rateAction) {
        mRateAction = rateAction;
    }

    public String getUnRateAction() {
        return mUnRateAction;
    }

    public void setUnRateAction(String unRateAction) {
        mUnRateAction = unRateAction;
    }

    public boolean isPrimary() {
        return mPrimary;
    }

    public void setPrimary(boolean primary) {
        mPrimary = primary;
    }

    public int getTopicId() {
        return mTopicId;
    }

    public void setTopicId(int topicId) {
        this.mTopicId = topicId;
    }

    public String getTopicTitle() {
        return mTopicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.mTopicTitle = topicTitle;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public void setCanceled(boolean canceled) {
        this.mCanceled = canceled;
    }


    public int getColumnTypeId() {
        return mColumnTypeId;
    }

    public void setColumnTypeId(int columnTypeId) {
        this.mColumnTypeId = columnTypeId;
    }

    public static final int YEAR_TYPE_ID = 96;
    public static final int DPA_TYPE_ID = 97;

    public static class ColumnHelper {
        public static final int HALF_YEAR_COLUMN_TYPE = 19;
        public static final int TOPIC_COLUMN_TYPE = 2;

    }

    /**
     * Returns the DateClass built from the JSON Date key; it pairs with setDateClass despite the
     * different name.
     */
    public DateClass getDate() {
        return mDateClass;
    }

    public void setDateClass(DateClass mDateClass) {
        this.mDateClass = mDateClass;
    }

    public int getHalfNum() {
        return mHalfNum;
    }

    public void setHalfNum(int mHalfNum) {
        this.mHalfNum = mHalfNum;
    }

    public int getAppointmentId() {
        return mAppointmentId;
    }

    public void setAppointmentId(int mAppointmentId) {
        this.mAppointmentId = mAppointmentId;
    }

    public void setIsAuto(boolean auto) {
        isAuto = auto;
    }

    public boolean getIsAuto() {
        return isAuto;
    }

    public void setIsSummary(boolean summary) {
        isSummary = summary;
    }

    public boolean getIsSummary() {
        return isSummary;
    }

    public void setIsTopicComplete(boolean topicComplete){isTopicComplete = topicComplete;}

    public boolean getIsTopicComplete(){return isTopicComplete;}

    public void setIsTopicColumn(boolean topicColumn){isTopicColumn = topicColumn;}

    public boolean getIsTopicColumn(){return isTopicColumn;}

    /**
     * Holds -1 when parse found no LessonNumber key.
     */
    public void setLessonNumber(int number){lessonNumber = number;}

    public int getLessonNumber(){return lessonNumber;}




}
