/*
 * Holds one topic of a teaching plan as a tree node. Its Builder builds it from a JSON object, and
 * it is passed between Android components as a Parcelable. Builder.parse reads the JSON fields
 * into a new instance through the setters, and create turns any parse failure into a null result.
 * Sub-topics live in mSubTopics, and the parcel round trip writes and reads them recursively with
 * the same CREATOR, so writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OneTopic implements Parcelable{

    protected int mId;
    protected String mTitle;
    protected String mDescription;
    protected long mNumber;
    protected String mHomework;
    /**
     * Starts as an empty list so addTopic works on a new instance; setSubTopics or setData can
     * replace it, including with null.
     */
    protected List<OneTopic> mSubTopics = new ArrayList<> (  );
    protected int mParentId;
    protected boolean complete;

    public int getSemestr() {
        return mSemestr;
    }

    public void setSemestr(int semestr) {
        mSemestr = semestr;
    }

    protected int mSemestr;

    public OneTopic() {
    }

    /**
     * Copies id, title, description, number, homework, parent id and semester from another topic,
     * and leaves the completion flag as it was. The sub-topic list is shared by reference, so
     * adding a child to one topic adds it to both. Reading the title through getTitle also turns a
     * null title on the source into an empty string.
     */
    public void setData(OneTopic topic)
    {
        this.mId = topic.getId();
        this.mTitle = topic.getTitle();
        this.mDescription = topic.getDescription();
        this.mNumber = topic.getNumber();
        this.mHomework = topic.getHomework();
        this.mSubTopics = topic.getSubTopics();
        this.mParentId = topic.getParentId();
        this.mSemestr = topic.getSemestr();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Sub-topics are rebuilt
     * recursively through CREATOR, and the flag comes back from a single byte where any nonzero
     * value means complete.
     */
    protected OneTopic(Parcel in) {
        mId = in.readInt();
        mTitle = in.readString();
        mDescription = in.readString();
        mNumber = in.readLong();
        mHomework = in.readString();
        mSubTopics = in.createTypedArrayList ( CREATOR );
        mParentId = in.readInt();
        mSemestr = in.readInt ();
        complete = in.readByte () != 0;
    }

    public static final Creator<OneTopic> CREATOR = new Creator<OneTopic>() {
        @Override
        public OneTopic createFromParcel(Parcel in) {
            return new OneTopic(in);
        }

        @Override
        public OneTopic[] newArray(int size) {
            return new OneTopic[size];
        }
    };


    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    /**
     * A null title is replaced by an empty string and stored, so after the first call the field
     * itself is no longer null.
     */
    public String getTitle() {
        if(mTitle == null)
        {
            mTitle = "";
        }
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * Unlike getTitle, a null description is returned as an empty string without changing the
     * stored field, so the parcel still writes null.
     */
    public String getDescription() {
        if(mDescription == null)
        {
            return "";
        }
        return mDescription;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public long getNumber() {
        return mNumber;
    }

    public void setNumber(long number) {
        this.mNumber = number;
    }

    public String getHomework() {
        return mHomework;
    }

    public void setHomework(String homework) {
        this.mHomework = homework;
    }

    public int getParentId() {
        return mParentId;
    }

    public void setParentId(int parentId) {
        this.mParentId = parentId;
    }

    public List<OneTopic> getSubTopics() {
        return mSubTopics;
    }

    public void setSubTopics(List<OneTopic> subTopics) {
        this.mSubTopics = subTopics;
    }

    /**
     * Appends to the current list, and throws NullPointerException if the list was set to null.
     */
    public void addTopic(OneTopic topic)
    {
        this.mSubTopics.add(topic);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public void setComplete(boolean complete)
    {
        this.complete = complete;
    }


    public boolean getComplete()
    {
        return this.complete;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeLong(mNumber);
        dest.writeString(mHomework);
        // writeTypedList calls writeToParcel on each child, and each child writes its own
        // sub-topics inside its entry, so the whole nested tree goes into the parcel.
        dest.writeTypedList(mSubTopics);
        dest.writeInt(mParentId);
        dest.writeInt (mSemestr);
        // Packs the boolean into one byte, 1 for complete and 0 otherwise, which the Parcel
        // constructor reads back.
        dest.writeByte ((byte) (complete ? 1 : 0));
    }

    public static class Builder
    {
        protected JSONObject mJSONObject;

        protected Builder() {}

        public Builder(JSONObject jsonObject)
        {
            this.mJSONObject = jsonObject;
        }

        /**
         * Returns null instead of throwing when a required key is missing or has the wrong type,
         * so callers must check the result.
         */
        public OneTopic create()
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
         * Title, Description and Homework are read with getString and are required. The rest use
         * optInt or optBoolean with defaults: a missing Number or AcademicSemester becomes -1, a
         * missing Id or ParentId becomes 0, and a missing Complete becomes false.
         */
        protected OneTopic parse() throws Exception
        {
            OneTopic topic = new OneTopic ();
            // Logs the id at error level on every parse; optInt gives 0 when Id is absent.
            Log.e (this.getClass ().getName (), "TOPIC CREATE: " + mJSONObject.optInt ("Id", 0));
            topic.setId ( mJSONObject.optInt ( "Id", 0) );
            topic.setTitle ( mJSONObject.getString ( "Title" ) );
            topic.setDescription ( StringUtil.getNotNullString ( mJSONObject.getString ( "Description" ) ) );
            // optInt returns an int, which is widened to the long field.
            topic.setNumber ( mJSONObject.optInt("Number", -1) );
            topic.setHomework ( mJSONObject.getString ( "Homework" ) );
            topic.setParentId ( mJSONObject.optInt("ParentId", 0) );
            topic.setSemestr ( mJSONObject.optInt ( "AcademicSemester", -1 ) );
            topic.setComplete ( mJSONObject.optBoolean ( "Complete", false ) );
            if(topic.complete)
            {
                System.out.println("");
            }
            return topic;
        }
    }
}
