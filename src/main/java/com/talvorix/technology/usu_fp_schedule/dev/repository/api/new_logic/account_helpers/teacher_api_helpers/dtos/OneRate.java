/*
 * Models one mark that can appear as a list item (IModel) and travel through a Parcel. The Builder
 * reads it from JSON and marks it closed when the server sets either Closed or Auto. Two copy
 * paths exist: getCopy takes only id, value and title, while clone copies every field through a
 * Gson round trip. generateModelId gives list code an id string derived from the mark id.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;

import org.json.JSONObject;

public class OneRate implements IModel, Parcelable {

    public static final Creator<OneRate> CREATOR = new Creator<OneRate>() {
        @Override
        public OneRate createFromParcel(Parcel in) {
            return new OneRate(in);
        }

        @Override
        public OneRate[] newArray(int size) {
            return new OneRate[size];
        }
    };

    /**
     * Serves as the TopicId value when the JSON has no TopicId key.
     */
    public static final int ABSENT_RATE_ID = -1;//Id оценки отсутствия
    protected int mId;
    protected int rateCategoryID;
    protected int mTopicId;
    protected String mTopicTitle;
    protected int mType;
    protected String mTitle;
    protected int mValue;
    protected boolean isCanEdit;
    protected boolean isClosed;

    /**
     * Selection state that is carried through parceling; the Builder never sets it, so parsed
     * marks start unselected.
     */
    protected boolean isSelected;

    public OneRate() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Each boolean travels as one byte, and any
     * non-zero byte reads back as true.
     */
    protected OneRate(Parcel in) {
        mTitle = in.readString();
        mValue = in.readInt();
        mId = in.readInt();
        isSelected = in.readByte() != 0;
        mTopicId = in.readInt();
        mTopicTitle = in.readString();
        isCanEdit = in.readByte() != 0;
        isClosed = in.readByte() != 0;
        mType = in.readInt();
        rateCategoryID = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeInt(mValue);
        dest.writeInt(mId);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(mTopicId);
        dest.writeString(mTopicTitle);
        dest.writeByte((byte) (isCanEdit ? 1 : 0));
        dest.writeByte((byte) (isClosed ? 1 : 0));
        dest.writeInt(mType);
        dest.writeInt(rateCategoryID);
    }
    /**
     * Only id, value and title are copied. Topic fields, flags, type and rate category keep their
     * defaults in the new object.
     */
    public OneRate getCopy(){
        OneRate copy = new OneRate();
        copy.setId(mId);
        copy.setValue(mValue);
        copy.setTitle(mTitle);
        return copy;
    }
    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        this.mValue = value;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public String getTopicTitle() {
        return mTopicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.mTopicTitle = topicTitle;
    }

    public int getTopicId() {
        return mTopicId;
    }

    public void setTopicId(int topicId) {
        this.mTopicId = topicId;
    }

    public boolean isCanEdit() {
        return isCanEdit;
    }

    public void setCanEdit(boolean canEdit) {
        isCanEdit = canEdit;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public void setClosed(boolean closed) {
        isClosed = closed;
    }

    public boolean getIsSelected(){
        return isSelected;
    }

    public void setIsSelected(boolean isSelected){
        this.isSelected = isSelected;
    }

    public int getRateCategoryID(){
        return rateCategoryID;
    }

    public void setRateCategoryID(int ID){
        this.rateCategoryID = ID;
    }

    /**
     * The list model id is the mark id as a decimal string, so id 17 gives "17" and two marks with
     * the same id share a model id.
     */
    @Override
        public String generateModelId() {
            return ""+mId;
        }

    /**
     * Serializes this object to JSON and reads it back into a new, independent instance. If Gson
     * throws, the trace is printed and null is returned.
     */
    @Override
    public OneRate clone() {
        OneRate item = null;
        try {
            Gson gson = new Gson();
            String json = gson.toJson(this);
            item = gson.fromJson(json,OneRate.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    public static class Builder {

        JSONObject mJSONObject;

        protected Builder() {
        }

        public Builder(JSONObject JSONObject) {
            this.mJSONObject = JSONObject;
        }

        /**
         * Returns null when parseObj throws, which happens for example when the Title key is
         * missing.
         */
        public OneRate createRate() {
            try {
                return parseObj();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Title is the only required key; every other value uses an opt call with a default.
         */
        protected OneRate parseObj() throws Exception {
            OneRate rate = new OneRate();

            rate.setId(mJSONObject.optInt("Id", 0));
            rate.setRateCategoryID(mJSONObject.optInt("RateCategoryID",0));
            rate.setTitle(mJSONObject.getString("Title"));
            rate.setValue(mJSONObject.optInt("Value", 0));
            rate.setTopicTitle(mJSONObject.optString("Topic", ""));
            rate.setTopicId(mJSONObject.optInt("TopicId",ABSENT_RATE_ID));
            boolean close = mJSONObject.optBoolean("Closed",false);
            boolean autoRate = mJSONObject.optBoolean("Auto",false);
            // Closed and Auto are merged into one flag. Closed false with Auto true gives closed
            // true; only both false leaves it open.
            rate.setClosed(close || autoRate);//Если Auto, то нельзя редактировать
            // Set to true for every parsed mark, whatever the Closed and Auto values are.
            rate.setCanEdit(true);

            return rate;
        }
    }
}
