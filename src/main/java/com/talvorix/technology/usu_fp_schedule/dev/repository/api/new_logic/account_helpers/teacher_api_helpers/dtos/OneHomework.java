/*
 * Holds one homework record from the teacher API, built from JSON and passed between Android
 * components as a Parcelable. Builder.create calls setData to read the JSON, then sets the target
 * flag and stores the raw JSON text as source; if any step throws, create returns null instead of
 * a partial object. The attached files live in a list that getFiles and addFileJson create on
 * first use. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them. The source text is not part of the parcel.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OneHomework implements Parcelable {
    protected int mId;
    protected String mDescription;
    protected int mPartId;
    protected String mPartTitle;
    protected int mClassId;
    protected String mClassTitle;
    protected String mDate;
    protected List<OneAppointmentTitle> mTitles;
    protected int mAppointmentId;
    protected List<OneHomeworkFile> mFiles;
    protected String mTargetDate;
    protected int mTargetId;
    protected boolean isTarget;
    protected int mFilesCount;
    protected int mTopicId;
    protected String mTopicTitle;

    protected String mActionUploadFile;
    protected String mActionRemoveFile;
    protected String mActionUpdateHomework;
    protected String mActionRemoveHomework;
    protected String mSelfLink;

    /**
     * Raw JSON text of the record, set by Builder.parse; writeToParcel does not write it, so an
     * instance rebuilt from a Parcel has a null source.
     */
    private String source;

    /**
     * Reads values in the same sequence writeToParcel writes them, and Parcel has no field names,
     * so this order is the whole contract. A field added or moved on one side must be matched at
     * the same position on the other, or every later value is read into the wrong field.
     */
    public OneHomework(Parcel in) {
        mId = in.readInt();
        mDescription = in.readString();
        mTopicId = in .readInt();
        mTopicTitle = in.readString();
        mPartId = in.readInt();
        mPartTitle = in.readString();
        mClassId = in.readInt();
        mClassTitle = in.readString();
        mDate = in.readString();
        mTargetDate = in.readString();
        mTargetId = in.readInt();
        mActionUploadFile = in.readString();
        mActionRemoveFile = in.readString();
        mActionUpdateHomework = in.readString();
        mActionRemoveHomework = in.readString();
        mSelfLink = in.readString();
        mFilesCount = in.readInt();
        mAppointmentId = in.readInt();
        // Any nonzero byte counts as true; writeToParcel only ever writes 1 or 0.
        isTarget = in.readByte() != 0;
        // Both lists come back through their element CREATORs in the order they were written; a
        // list that was null when written with writeTypedList comes back as null, not empty.
        mTitles = in.createTypedArrayList(OneAppointmentTitle.CREATOR);
        mFiles = in.createTypedArrayList(OneHomeworkFile.CREATOR);

    }

    /**
     * Used by Builder.parse; every field stays 0, null or false until setData and the setters fill
     * it.
     */
    public OneHomework() { }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mDescription);
        dest.writeInt(mTopicId);
        dest.writeString(mTopicTitle);
        dest.writeInt(mPartId);
        dest.writeString(mPartTitle);
        dest.writeInt(mClassId);
        dest.writeString(mClassTitle);
        dest.writeString(mDate);
        dest.writeString(mTargetDate);
        dest.writeInt(mTargetId);
        dest.writeString(mActionUploadFile);
        dest.writeString(mActionRemoveFile);
        dest.writeString(mActionUpdateHomework);
        dest.writeString(mActionRemoveHomework);
        dest.writeString(mSelfLink);
        dest.writeInt(mFilesCount);
        dest.writeInt(mAppointmentId);
        // Parcel is given the boolean as a single byte, 1 for true and 0 for false, which the
        // Parcel constructor turns back into a boolean.
        dest.writeByte((byte) (isTarget ? 1 : 0));
        dest.writeTypedList(mTitles);
        dest.writeTypedList(mFiles);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by its name when it rebuilds OneHomework objects from a Parcel, so
     * it must stay public, static and named CREATOR.
     */
    public static final Creator<OneHomework> CREATOR = new Creator<OneHomework>() {
        @Override
        public OneHomework createFromParcel(Parcel in) {
            return new OneHomework(in);
        }

        @Override
        public OneHomework[] newArray(int size) {
            return new OneHomework[size];
        }
    };

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public int getPartId() {
        return mPartId;
    }

    public void setPartId(int partId) {
        mPartId = partId;
    }

    public String getPartTitle() {
        return mPartTitle;
    }

    public void setPartTitle(String partTitle) {
        mPartTitle = partTitle;
    }

    public int getClassId() {
        return mClassId;
    }

    public void setClassId(int classId) {
        mClassId = classId;
    }

    public String getClassTitle() {
        return mClassTitle;
    }

    public void setClassTitle(String classTitle) {
        mClassTitle = classTitle;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public int getAppointmentId() {
        return mAppointmentId;
    }

    public void setAppointmentId(int appointmentId) {
        mAppointmentId = appointmentId;
    }

    public List<OneAppointmentTitle> getTitles() {
        return mTitles;
    }

    public void setTitles(List<OneAppointmentTitle> titles) {
        mTitles = titles;
    }

    public int getTopicId() {
        return mTopicId;
    }

    public void setTopicId(int topicId) {
        mTopicId = topicId;
    }

    /**
     * Creates the list the first time it is needed and keeps it in the field, so callers never get
     * null and changes they make to the returned list change this homework.
     */
    public List<OneHomeworkFile> getFiles() {
        if (mFiles == null)
            mFiles = new ArrayList<OneHomeworkFile>();
        return mFiles;
    }

    public void setFiles(List<OneHomeworkFile> files) {
        mFiles = files;
    }

    /**
     * Parses one file entry with OneHomeworkFile.Builder and appends it, creating the list if
     * needed. If that JSON fails to parse, create returns null and that null is what gets
     * appended.
     */
    public void addFileJson(JSONObject fileDataObject) {
        if (mFiles == null)
            mFiles = new ArrayList<OneHomeworkFile>();

        OneHomeworkFile file = new OneHomeworkFile.Builder(fileDataObject).create();
        mFiles.add(file);
    }

    public String getTargetDate() {
        return mTargetDate;
    }

    public void setTargetDate(String targetDate) {
        mTargetDate = targetDate;
    }

    public boolean isTarget() {
        return isTarget;
    }

    public void setTarget(boolean target) {
        isTarget = target;
    }

    public int getFilesCount() {
        return mFilesCount;
    }

    public void setFilesCount(int filesCount) {
        mFilesCount = filesCount;
    }

    public String getTopicTitle() {
        return mTopicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        mTopicTitle = topicTitle;
    }

    public String getActionUploadFile() {
        return mActionUploadFile;
    }

    public void setActionUploadFile(String actionUploadFile) {
        mActionUploadFile = actionUploadFile;
    }

    public String getActionRemoveFile() {
        return mActionRemoveFile;
    }

    public void setActionRemoveFile(String actionRemoveFile) {
        mActionRemoveFile = actionRemoveFile;
    }

    public String getActionUpdateHomework() {
        return mActionUpdateHomework;
    }

    public void setActionUpdateHomework(String actionUpdateHomework) {
        mActionUpdateHomework = actionUpdateHomework;
    }

    public String getActionRemoveHomework() {
        return mActionRemoveHomework;
    }

    public void setActionRemoveHomework(String actionRemoveHomework) {
        mActionRemoveHomework = actionRemoveHomework;
    }

    public String getSelfLink() {
        return mSelfLink;
    }

    public void setSelfLink(String selfLink) {
        mSelfLink = selfLink;
    }

    public int getTargetId() {
        return mTargetId;
    }

    public void setTargetId(int targetId) {
        mTargetId = targetId;
    }

    public void setSource(String source){
        this.source = source;
    }

    public String getSource(){
        return source;
    }

    /**
     * Fills the fields from one homework JSON object. "Id", "FilesCount" and "TopicId" fall back
     * to 0 and "TargetAppointmentId" falls back to -1 when absent. "Description" and "Topic" are
     * required, and getString throws if either is missing; that exception reaches Builder.create,
     * which returns null. Part, class, date, appointment and title fields are not touched here.
     */
    public void setData(JSONObject mJSONObject) throws Exception {
        Log.e(this.getClass().getName(), "setData: "+ mJSONObject.toString());
        setId(mJSONObject.optInt("Id", 0));
        setDescription(mJSONObject.getString("Description"));
        setFilesCount(mJSONObject.optInt("FilesCount", 0));
        setTargetId(mJSONObject.optInt("TargetAppointmentId",-1));
        setTopicId(mJSONObject.optInt("TopicId", 0));
        // The target date is read only for a non-negative target id. Example: with no
        // "TargetAppointmentId" the id is -1, the date becomes "" and "TargetAppointmentDate" is
        // never read. With id 0 or higher, "TargetAppointmentDate" becomes required.
        if (getTargetId()<0){
            setTargetDate("");
        }
        else {
            setTargetDate(mJSONObject.getString("TargetAppointmentDate"));
        }
        setTopicTitle(mJSONObject.getString("Topic"));
        // Link failures are caught here and do not fail the whole homework. Both "Actions" and
        // "Links" are fetched before any setter runs, so if either is missing all five link fields
        // stay null.
        try{
            JSONObject mActions = mJSONObject.getJSONObject("Actions");
            JSONObject mLinks = mJSONObject.getJSONObject("Links");
            setActionUploadFile(URLSingleDb.getLink(mActions, "UploadFile"));
            setActionRemoveFile(URLSingleDb.getLink(mActions, "RemoveFile"));
            setActionUpdateHomework(URLSingleDb.getLink(mActions, "Update"));
            setActionRemoveHomework(URLSingleDb.getLink(mActions, "Remove"));
            setSelfLink(URLSingleDb.getLink(mLinks, "Self"));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns one JSON object plus a target flag into a OneHomework. The protected no-argument
     * constructor lets subclasses set mJSONObject themselves.
     */
    public static class Builder {
        protected JSONObject mJSONObject;
        protected boolean mIsTarget;

        protected Builder() { }

        public Builder(JSONObject jsonObject, boolean isTarget) {
            mJSONObject = jsonObject;
            mIsTarget = isTarget;
        }

        /**
         * Any exception from parse, for example a missing required key, is printed and turned into
         * a null result, so callers must check for null.
         */
        public OneHomework create() {
            try {
                return parse();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * setData runs first, so if it throws, the flag and source are never set and no object is
         * returned. The target flag comes from the caller, not from the JSON.
         */
        protected OneHomework parse() throws Exception {
            OneHomework homeworkItem = new OneHomework();
            homeworkItem.setData(mJSONObject);
            homeworkItem.setTarget(mIsTarget);
            homeworkItem.setSource(mJSONObject.toString());
            return homeworkItem;
        }

    }
}
