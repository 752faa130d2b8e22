/*
 * Holds the notes attached to one mark: the teacher's description, a homework-done flag, parent
 * and pupil comments, and a comment-type id. The Builder reads these from JSON, turning absent
 * keys and the literal "null" into empty strings. When CommentTypeId is absent, it stores
 * Integer.MIN_VALUE. Parceling keeps one fixed field order, and clone makes an independent copy
 * through Gson.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONObject;

/*Класс отвечает за вывод информации об оценки
* */
public class OneRateInfo implements Parcelable {

    public static final Creator<OneRateInfo> CREATOR = new Creator<OneRateInfo>() {
        @Override
        public OneRateInfo createFromParcel(Parcel in) {
            return new OneRateInfo(in);
        }

        @Override
        public OneRateInfo[] newArray(int size) {
            return new OneRateInfo[size];
        }
    };

    protected boolean isHomeworkDone;
    protected String mTeacherNotes="";
    /**
     * Holds Integer.MIN_VALUE both by default and when the JSON lacks CommentTypeId, so that case
     * is distinguishable from any id the server sends.
     */
    protected int childNotesId=Integer.MIN_VALUE;//Id оценки(хороший, отлично, ....)
    protected String parentNotes = "";

    /**
     * Starts as null, unlike the other note strings, though the Builder always sets it to a
     * string.
     */
    private String childNotes;//Комметарий ученика

    public OneRateInfo() {
    }

    /**
     * Field order must stay identical to writeToParcel; the homework flag travels as one byte.
     */
    protected OneRateInfo(Parcel in) {
        isHomeworkDone = in.readByte() != 0;
        mTeacherNotes = in.readString();
        childNotesId = in.readInt();
        parentNotes = in.readString();
        childNotes = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isHomeworkDone ? 1 : 0));
        dest.writeString(mTeacherNotes);
        dest.writeInt(childNotesId);
        dest.writeString(parentNotes);
        dest.writeString(childNotes);
    }

    public boolean isHomeworkDone() {
        return isHomeworkDone;
    }

    public void setIsHomeworkDone(boolean homework) {
        isHomeworkDone = homework;
    }

    /**
     * Only exactly 1 maps to true; 0, 2 and -1 all give false.
     */
    public void setIsHomeworkDone(int homework) {
        Log.i("12","setHomework:: "+homework);
        isHomeworkDone = homework == 1;
    }

    public int getChildNotesId() {
        return childNotesId;
    }

    /**
     * Despite the parameter name, this stores the value as childNotesId.
     */
    public void setChildNotesId(int parentNotesId) {
        this.childNotesId = parentNotesId;
    }

    public String getParentNotes() {
        return parentNotes;
    }

    public void setParentNotes(String parentNotes) {
        this.parentNotes = parentNotes;
    }

    //Получение комметариев учителя(учитель сам вписывает эту оценку)
    public String getTeacherNotes() {
        return mTeacherNotes;
    }

    public void setTeacherNotes(String description) {
        this.mTeacherNotes = description;
    }

    public void setChildNotes(String comment){
        this.childNotes = comment;
    }

    public String getChildNotes(){
        return this.childNotes;
    }

    /**
     * Deep copy through a Gson round trip.
     */
    @Override
    public OneRateInfo clone() {
        // Unlike OneRate.clone, there is no catch here, so a Gson failure propagates to the
        // caller.
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), OneRateInfo.class);
    }

    public static class Builder {

        protected JSONObject mJSONObject;

        protected Builder() {
        }

        public Builder(JSONObject JSONObject) {
            this.mJSONObject = JSONObject;
        }

        /**
         * Returns null if parse throws; callers must handle that case.
         */
        public OneRateInfo create() {
            try {
                return parse();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected OneRateInfo parse() throws Exception {
            OneRateInfo rateInfo = new OneRateInfo();

            String description = mJSONObject.optString("Description", "");
            // org.json's optString returns the text "null" for a JSON null value, so this line
            // maps both that case and a literal "null" string to "". The same mapping is applied
            // to the parent and pupil descriptions below.
            description = description.equals("null") ? "" : description;
            rateInfo.setTeacherNotes(description);

            // The int overload of the setter is used, so a Homework value of 1 becomes true and
            // anything else, including an absent key, becomes false.
            int homework = mJSONObject.optInt("Homework", 0);
            rateInfo.setIsHomeworkDone(homework);

            String parentDescription = mJSONObject.optString("ParentDescription", "");
            parentDescription = parentDescription.equals("null") ? "" : parentDescription;
            rateInfo.setParentNotes(parentDescription);

            String schoolboyDescription = mJSONObject.optString("SchoolboyDescription", "");
            schoolboyDescription = schoolboyDescription.equals("null") ? "" : schoolboyDescription;
            rateInfo.setChildNotes(schoolboyDescription);

            rateInfo.setChildNotesId(mJSONObject.optInt("CommentTypeId", Integer.MIN_VALUE));

            return rateInfo;

        }
    }

}
