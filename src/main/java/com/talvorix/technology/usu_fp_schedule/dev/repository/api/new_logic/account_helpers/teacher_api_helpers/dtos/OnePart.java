/*
 * Holds one teaching part (topic) record taken from a server JSON object and passed between
 * Android components as a Parcelable. The nested Builder reads ids, titles and the Links and
 * Actions objects, fills a fresh part through its setters, and builds the edit-topic URL from the
 * main URL and the current teacher profile's school id. The Parcel constructor and writeToParcel
 * move the same fields in the same order. The columns list is only set from outside or restored
 * from a parcel, and getColumnsByAppointment filters it by appointment.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
* Тема
* */
public class OnePart implements Parcelable,IModel {

    /**
     * Parcelable requires this static CREATOR to rebuild instances. createFromParcel hands the
     * parcel to the protected constructor, and newArray only allocates an empty array of the
     * requested size.
     */
    public static final Creator<OnePart> CREATOR = new Creator<OnePart>() {
        @Override
        public OnePart createFromParcel(Parcel in) {
            return new OnePart(in);
        }

        @Override
        public OnePart[] newArray(int size) {
            return new OnePart[size];
        }
    };

    protected int mSubjectId;
    protected int mClassId;
    protected String mSubjectTitle;
    protected String mClassTitle;
    protected String mPartTitle;

    protected int mId;
    protected int rateCategoryID;
    protected int mCategoryId;
    protected int mParallel;
    protected int schoolId;

    protected String mColumnLink;
    protected String mTopicLink;
    protected String mAppointmentsLink;
    protected String mTopicCreateLink;
    protected String mEditTopicLink;

    /**
     * Starts as null. Outside parceling, only setColumns fills it, so getColumnsByAppointment
     * needs setColumns to have been called first.
     */
    protected List<OneColumn> mColumns = null;


    /**
     * Only touched by its setter and getter; neither the Builder nor parceling sets it.
     */
    private boolean isGpd;

    public OnePart() {
    }

    /**
     * Parcel values are positional, so each read must match writeToParcel in order and type.
     * Adding or moving a field on only one side shifts every later value. The columns are rebuilt
     * with OneColumn.CREATOR, which pairs with writeTypedList.
     */
    protected OnePart(Parcel in) {
        mId = in.readInt();
        mClassId = in.readInt();
        mClassTitle = in.readString();
        mPartTitle = in.readString();
        mSubjectId = in.readInt();
        mSubjectTitle = in.readString();
        mColumnLink = in.readString();
        mTopicLink = in.readString();
        mAppointmentsLink = in.readString();
        mCategoryId = in.readInt();
        rateCategoryID=in.readInt();
        mParallel = in.readInt();
        mTopicCreateLink = in.readString();
        mEditTopicLink = in.readString();
        mColumns = in.createTypedArrayList(OneColumn.CREATOR);
        schoolId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this order identical to the Parcel constructor. It starts with the int id, then class
     * id, class title, part title, and so on down to schoolId.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mClassId);
        dest.writeString(mClassTitle);
        dest.writeString(mPartTitle);
        dest.writeInt(mSubjectId);
        dest.writeString(mSubjectTitle);
        dest.writeString(mColumnLink);
        dest.writeString(mTopicLink);
        dest.writeString(mAppointmentsLink);
        dest.writeInt(mCategoryId);
        dest.writeInt(rateCategoryID);
        dest.writeInt(mParallel);
        dest.writeString(mTopicCreateLink);
        dest.writeString(mEditTopicLink);
        // writeTypedList marks a null list, and createTypedArrayList on the reading side then
        // yields null. A part that had no columns therefore comes back with no columns.
        dest.writeTypedList(mColumns);
        dest.writeInt(schoolId);

    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        // The log prints the id held before the assignment, not the new value.
        Log.e(getClass().getName(), "part set id:::: "+mId);
        this.mId = id;
    }

    public int getRateCategoryID(){
        return rateCategoryID;
    }

    public void setRateCategoryID(int ID){
        this.rateCategoryID = ID;
    }
    public int getClassId() {
        return mClassId;
    }

    public void setClassId(int classId) {
        this.mClassId = classId;
    }

    public String getClassTitle() {
        return mClassTitle;
    }

    public void setClassTitle(String classTitle) {
        this.mClassTitle = classTitle;
    }

    public String getPartTitle() {
        return mPartTitle;
    }

    public void setPartTitle(String partTitle) {
        this.mPartTitle = partTitle;
    }

    public int getSubjectId() {
        return mSubjectId;
    }

    public void setSubjectId(int subjectId) {
        this.mSubjectId = subjectId;
    }

    public String getSubjectTitle() {
        return mSubjectTitle;
    }

    public void setSubjectTitle(String subjectTitle) {
        this.mSubjectTitle = subjectTitle;
    }

    public int getmParallel() {
        return mParallel;
    }

    public void setmParallel(int mParallel) {
        this.mParallel = mParallel;
    }

    public int getmCategoryId() {
        return mCategoryId;
    }

    public void setmCategoryId(int mCategoryId) {
        this.mCategoryId = mCategoryId;
    }

    public String getColumnLink() {
        return mColumnLink;
    }

    public void setColumnLink(String columnLink) {
        this.mColumnLink = columnLink;
    }

    public String getAppointmentsLink() {
        return mAppointmentsLink;
    }

    public void setAppointmentsLink(String appointmentsLink) {
        this.mAppointmentsLink = appointmentsLink;
    }

    public String getTopicLink() {
        return mTopicLink;
    }

    public void setTopicLink(String topicLink) {
        this.mTopicLink = topicLink;
    }

    public String getTopicCreateLink() {
        // These two log calls only write diagnostics; the method returns the stored link
        // unchanged.
        Log.e(getClass().getName(), "getTopicCreateLink:::::::: "+mTopicCreateLink);
        Log.e(getClass().getName(), "mId:::: "+mId);
        return mTopicCreateLink;
    }

    public void setTopicCreateLink(String mTopicCreateLink) {
        this.mTopicCreateLink = mTopicCreateLink;
    }

    public String getEditTopicLink() {
        System.out.println("mEditTopicLink  --> "+mEditTopicLink);
        return mEditTopicLink;
    }


    public void setEditTopicLink(String editTopicColumnLink) {
        this.mEditTopicLink = editTopicColumnLink;
    }

    /**
     * Builds a new list holding only columns whose appointment id equals the argument, keeping
     * their original order. With appointment ids 5, 7, 5 and an argument of 5, the first and third
     * columns come back. If nothing matches, the result is an empty list rather than null.
     */
    public List<OneColumn> getColumnsByAppointment(int appointmentID) {
        List<OneColumn> columns = new ArrayList<>();
        for (OneColumn column:mColumns){
            if (column.getAppointmentId() == appointmentID){
                columns.add(column);
            }
        }

        return columns;
    }

    public List<OneColumn> getColumns() {
        return mColumns;
    }

    public void setColumns(List<OneColumn> mColumns) {
        this.mColumns = mColumns;
    }

    public void setSchoolId(int schoolId){
        this.schoolId = schoolId;
    }

    public int getSchoolId(){
        return this.schoolId;
    }

    public void setIsGpd(boolean isGpd){
        this.isGpd = isGpd;
    }

    public boolean getIsGpd(){
        return this.isGpd;
    }

    /**
     * Builds a fresh part through the setters, copying the subject, part and class titles and ids,
     * the parallel, the category id and the five link strings. The columns list is not carried
     * over, so the copy's getColumns returns null.
     */
    public OnePart getCopy(){
        OnePart copy = new OnePart();
        copy.setSubjectTitle(mSubjectTitle);
        copy.setSubjectId(mSubjectId);
        copy.setPartTitle(mPartTitle);
        copy.setClassTitle(mClassTitle);
        copy.setClassId(mClassId);

        copy.setId(mId);
        copy.setColumnLink(mColumnLink);
        copy.setmParallel(mParallel);
        copy.setmCategoryId(mCategoryId);
        copy.setAppointmentsLink(mAppointmentsLink);
        copy.setTopicLink(mTopicLink);
        copy.setTopicCreateLink(mTopicCreateLink);
        copy.setEditTopicLink(mEditTopicLink);

        return copy;
    }

    /**
     * Wraps one JSON object describing a part and turns it into a OnePart.
     */
    public static class Builder {

        protected JSONObject mJSONObject;

        protected Builder() {
        }

        public Builder(JSONObject JSONObject) {
            this.mJSONObject = JSONObject;
        }

        /**
         * Any exception from parse is printed and turned into null, so callers must check for
         * null. Examples are a missing required key, a missing Links or Actions object, or a null
         * profile.
         */
        public OnePart create() {
            try {
                return parse();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * getString and getJSONObject throw when Class, Title, Subject, Links or Actions is
         * absent. Every numeric key falls back to a default: 0 in most cases and 122 for
         * CategoryID.
         */
        protected OnePart parse() throws Exception {
            OnePart part = new OnePart();
            // The profile is read first because the edit-topic URL uses its school id, not the
            // SchoolId value from this JSON.
            TeacherProfile profile = UserDataRepo.getInstance().getTeacherProfile();

            part.setId(mJSONObject.optInt("Id",0));
            part.setRateCategoryID(mJSONObject.optInt("RateCategoryID",0));
            part.setSchoolId(mJSONObject.optInt("SchoolId",0));
            part.setClassId(mJSONObject.optInt("ClassId",0));
            part.setClassTitle(mJSONObject.getString("Class"));
            part.setPartTitle(mJSONObject.getString("Title"));
            part.setSubjectId(mJSONObject.optInt("SubjectId",0));
            part.setSubjectTitle(mJSONObject.getString("Subject"));
            part.setmCategoryId(mJSONObject.optInt("CategoryID",122));
            part.setmParallel(mJSONObject.optInt("Parallel",0));

            JSONObject linksObject = mJSONObject.getJSONObject("Links");
            part.setColumnLink(URLSingleDb.getLink(linksObject,"Columns"));
            part.setAppointmentsLink(URLSingleDb.getLink(linksObject,"Appointments"));
            part.setTopicLink(URLSingleDb.getLink(linksObject,"Topics"));
            // This must run after setId, since it reads part.getId(). With main URL M, profile
            // school id 12 and part id 340, it gives "M/v1/12/Part/340/EditTopic".
            part.setEditTopicLink(URLSingleDb.getMainUrl()+"/v1/"+profile.getSchoolId()+"/Part/"+part.getId()+"/EditTopic");

            // The create-topic link comes from the Actions object, while the column, appointment
            // and topic links above come from Links.
            JSONObject actionObject = mJSONObject.getJSONObject("Actions");
            part.setTopicCreateLink(URLSingleDb.getLink(actionObject,"CreateTopic"));

            return part;
        }
    }

}
