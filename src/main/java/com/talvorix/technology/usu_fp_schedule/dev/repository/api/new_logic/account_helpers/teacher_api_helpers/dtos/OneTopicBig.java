/*
 * Holds one topic of a plan together with its child topics, dated appointments, columns and local
 * edit and delete marks. The Builder reads only the scalar fields from JSON; children,
 * appointments and columns are added afterwards through the add methods. Parcelling carries the
 * scalar fields, children, columns, homework and both marks, but not the appointment list, which
 * is null after a round trip until an appointment add method recreates it. createCopy and setData
 * copy only scalar fields and leave the lists and marks alone.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OneTopicBig implements Parcelable{

    protected int mId;
    protected String mTitle;
    protected int mClassId;
    protected int mSubjectId;
    protected String mDescription;
    protected int mNumber;
    protected int mParentId;
    protected int mSemestr;
    protected List<OneTopicBig> mChildrenTopicBig;
    protected List<OneTopicAppointment> mOneTopicAppointments;
    protected List<OneColumn> mOneColumns;
    protected String mHomework;

    /**
     * Local state marks, set only through their setters; parse leaves both false.
     */
    protected boolean isEdited;
    protected boolean isDeleted;

    /**
     * Starts all three lists empty and both marks false, so the add methods work on a new
     * instance.
     */
    public OneTopicBig() {
        mChildrenTopicBig = new ArrayList<>();
        mOneTopicAppointments = new ArrayList<> ();
        mOneColumns = new ArrayList<> ();
        isEdited = false;
        isDeleted = false;
    }

    /**
     * Builds a fresh instance from the scalar fields, with its own empty lists and both marks
     * false, so it shares no list with this topic. Description and homework go through their
     * setters again, so the same normalising applies to the copy.
     */
    public OneTopicBig createCopy()
    {
        OneTopicBig topicBig = new OneTopicBig();
        topicBig.setId ( this.mId );
        topicBig.setTitle ( this.mTitle );
        topicBig.setClassId ( this.mClassId );
        topicBig.setSubjectId ( this.mSubjectId );
        topicBig.setDescription ( this.mDescription );
        topicBig.setNumber ( this.mNumber );
        topicBig.setParentId ( this.mParentId );
        topicBig.setSemestr ( this.mSemestr );
        topicBig.setHomework ( this.mHomework );
        return topicBig;
    }

    /**
     * Overwrites every scalar field except the id with the other topic's values, and keeps this
     * topic's id, lists and marks.
     */
    public void setData(OneTopicBig topicBig)
    {
        this.mTitle = topicBig.getTitle ();
        this.mClassId = topicBig.getClassId ();
        this.mSubjectId = topicBig.getSubjectId ();
        this.mDescription = topicBig.getDescription ();
        this.mNumber = topicBig.getNumber ();
        this.mParentId = topicBig.getParentId ();
        this.mSemestr = topicBig.getSemestr ();
        this.mHomework = topicBig.getHomework ();
    }

    /**
     * Reads in the same order writeToParcel writes. The appointment list is not in the parcel, so
     * that field stays null here.
     */
    protected OneTopicBig(Parcel in) {
        mId = in.readInt();
        mTitle = in.readString();
        mClassId = in.readInt();
        mSubjectId = in.readInt();
        mDescription = in.readString();
        mNumber = in.readInt();
        mParentId = in.readInt();
        mSemestr = in.readInt();
        // Children are rebuilt recursively through this class's own CREATOR, and columns through
        // OneColumn.CREATOR.
        mChildrenTopicBig = in.createTypedArrayList ( OneTopicBig.CREATOR );
        mOneColumns = in.createTypedArrayList ( OneColumn.CREATOR );
        this.mHomework = in.readString ();
        isEdited = in.readByte () != 0;
        isDeleted = in.readByte () != 0;
    }

    public static final Creator<OneTopicBig> CREATOR = new Creator<OneTopicBig>() {
        @Override
        public OneTopicBig createFromParcel(Parcel in) {
            return new OneTopicBig(in);
        }

        @Override
        public OneTopicBig[] newArray(int size) {
            return new OneTopicBig[size];
        }
    };

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Stores the value returned by StringUtil.getNotNullString, so the parse and createCopy both
     * go through it.
     */
    public void setDescription(String description) {
        this.mDescription = StringUtil.getNotNullString(description);
    }

    public int getClassId() {
        return mClassId;
    }

    public void setClassId(int classId) {
        this.mClassId = classId;
    }

    public int getSubjectId() {
        return mSubjectId;
    }

    public void setSubjectId(int subjectId) {
        this.mSubjectId = subjectId;
    }

    /**
     * Can return null after the object was read from a parcel.
     */
    public List<OneTopicAppointment> getOneTopicAppointments() {
        return mOneTopicAppointments;
    }

    public void setOneTopicAppointments(List<OneTopicAppointment> oneTopicAppointments) {
        this.mOneTopicAppointments = oneTopicAppointments;
    }

    /**
     * Creates the list on first use, which covers the null left by the parcel constructor or by
     * setOneTopicAppointments(null).
     */
    public void addOneTopicAppointments(OneTopicAppointment oneTopicAppointments) {
        if(this.mOneTopicAppointments == null)
        {
            this.mOneTopicAppointments = new ArrayList<>();
        }
        this.mOneTopicAppointments.add ( oneTopicAppointments );
    }

    /**
     * Parses the JSON with OneTopicAppointment.Builder. When that parse fails, create returns null
     * and the null is added as an entry, so readers of the list must allow null items.
     */
    public void addOneTopicAppointmenByValue(JSONObject object)
    {
        if(this.mOneTopicAppointments == null)
        {
            this.mOneTopicAppointments = new ArrayList<>();
        }
        OneTopicAppointment.Builder builder = new OneTopicAppointment.Builder ( object );
        this.mOneTopicAppointments.add ( builder.create () );
    }

    public int getNumber() {
        return mNumber;
    }

    public void setNumber(int number) {
        this.mNumber = number;
    }

    public int getParentId() {
        return mParentId;
    }

    public void setParentId(int parentId) {
        this.mParentId = parentId;
    }

    public List<OneTopicBig> getChildrenTopicBig() {
        return mChildrenTopicBig;
    }

    public void setChildrenTopicBig(List<OneTopicBig> childrenTopicBig) {
        this.mChildrenTopicBig = childrenTopicBig;
    }

    /**
     * Assumes the children list is not null, unlike the appointment add methods.
     */
    public void addChildTopicBig(OneTopicBig topicBig)
    {
        this.mChildrenTopicBig.add(topicBig);
    }

    public int getSemestr() {
        return mSemestr;
    }

    public void setSemestr(int semestr) {
        this.mSemestr = semestr;
    }

    public List<OneColumn> getOneColumns() {
        return mOneColumns;
    }

    public void setOneColumns(List<OneColumn> oneColumns) {
        this.mOneColumns = oneColumns;
    }

    /**
     * Assumes the columns list is not null, just as addChildTopicBig does for children.
     */
    public void addColumn(OneColumn column)
    {
        mOneColumns.add ( column );
    }

    public String getHomework() {
        return mHomework;
    }

    /**
     * The literal text "null" is stored as an empty string, while a real null is kept as null.
     */
    public void setHomework(String homework) {
        this.mHomework = homework;
        if(homework!=null) {
            if (homework.equals ( "null" )) {
                this.mHomework = "";
            }
        }

    }

    public boolean isEdited() {
        return isEdited;
    }

    public void setEdited(boolean edited) {
        isEdited = edited;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the Parcel constructor exactly; appointments are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mTitle);
        dest.writeInt(mClassId);
        dest.writeInt(mSubjectId);
        dest.writeString(mDescription);
        dest.writeInt(mNumber);
        dest.writeInt(mParentId);
        dest.writeInt(mSemestr);
        dest.writeTypedList(mChildrenTopicBig);
        dest.writeTypedList(mOneColumns);
        dest.writeString ( mHomework );
        // Each mark takes one byte, 1 for true and 0 for false.
        dest.writeByte ( (byte) (this.isEdited ? 1 : 0) );
        dest.writeByte ( (byte) (this.isDeleted ? 1 : 0) );
    }

    public static class Builder
    {
        protected JSONObject mJSONObject;

        protected Builder() {}

        public Builder(JSONObject jsonObject)
        {
            this.mJSONObject = jsonObject;
        }

        public OneTopicBig create()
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
         * Title, Description and Homework are required through getString, so a missing one makes
         * create return null; the numeric fields default to 0 when absent. The lists and marks
         * keep the constructor defaults.
         */
        protected OneTopicBig parse() throws Exception
        {
            OneTopicBig topicBig = new OneTopicBig ();
            topicBig.setId ( mJSONObject.optInt ( "Id", 0 ) );
            topicBig.setTitle ( mJSONObject.getString ( "Title" ) );
            topicBig.setClassId ( mJSONObject.optInt ( "ClassId", 0 ) );
            topicBig.setSubjectId ( mJSONObject.optInt ( "SubjectId", 0 ) );
            topicBig.setDescription ( mJSONObject.getString ( "Description" ) );
            topicBig.setNumber ( mJSONObject.optInt ( "Number", 0 ) );
            topicBig.setParentId ( mJSONObject.optInt ( "ParentId", 0 ) );
            topicBig.setSemestr ( mJSONObject.optInt ( "AcademicSemester", 0 ) );
            topicBig.setHomework ( mJSONObject.getString ( "Homework" ) );
            return topicBig;
        }
    }
}
