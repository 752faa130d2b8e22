/*
 * Holds one class of a school as a Parcelable, with its title, two links read from JSON, a list of
 * children and one chosen child. The Builder fills only the id, school id, title and links. The
 * children list starts empty and the chosen child null, to be set later through the setters.
 * writeToParcel and the Parcel constructor must keep the same field order for the round trip.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OwnClass implements Parcelable{
    protected int id;
    protected int mSchoolId;
    protected String mClassTitle;
    protected String mLinkSchoolboys;
    protected String mLinkMissing;
    protected List<OneChild> mChildren;
    /**
     * Parcelled on its own with writeParcelable rather than inside the children list.
     */
    protected OneChild mChoosedChild;

    public OwnClass() {
        mChildren = new ArrayList<>();
    }

    /**
     * Reads in the order writeToParcel writes, and restores the chosen child with OneChild's class
     * loader so its class can be found.
     */
    protected OwnClass(Parcel in) {
        id = in.readInt();
        mSchoolId = in.readInt();
        mClassTitle = in.readString();
        mLinkSchoolboys = in.readString();
        mLinkMissing = in.readString();
        mChildren = in.createTypedArrayList(OneChild.CREATOR);
        mChoosedChild = in.readParcelable(OneChild.class.getClassLoader());
    }

    public static final Creator<OwnClass> CREATOR = new Creator<OwnClass>() {
        @Override
        public OwnClass createFromParcel(Parcel in) {
            return new OwnClass(in);
        }

        @Override
        public OwnClass[] newArray(int size) {
            return new OwnClass[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSchoolId() {
        return mSchoolId;
    }

    public void setSchoolId(int mSchoolId) {
        this.mSchoolId = mSchoolId;
    }

    public String getClassTitle() {
        return mClassTitle;
    }

    public void setClassTitle(String classTitle) {
        this.mClassTitle = classTitle;
    }

    public String getLinkSchoolboys() {
        return mLinkSchoolboys;
    }

    public void setLinkSchoolboys(String linkSchoolboys) {
        this.mLinkSchoolboys = linkSchoolboys;
    }

    public String getLinkMissing() {
        return mLinkMissing;
    }

    public void setLinkMissing(String linkMissing) {
        this.mLinkMissing = linkMissing;
    }

    public List<OneChild> getChildren() {
        return mChildren;
    }

    /**
     * Replaces the list reference; the chosen child is not checked against the new list.
     */
    public void setChildren(List<OneChild> children) {
        this.mChildren = children;
    }


    public OneChild getChoosedChild() {
        return mChoosedChild;
    }

    public void setChoosedChild(OneChild choosedChild) {
        this.mChoosedChild = choosedChild;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(mSchoolId);
        parcel.writeString(mClassTitle);
        parcel.writeString(mLinkSchoolboys);
        parcel.writeString(mLinkMissing);
        parcel.writeTypedList(mChildren);
        parcel.writeParcelable(mChoosedChild, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Builder
    {
        protected JSONObject mObject;

        protected Builder() {}

        public Builder(JSONObject object)
        {
            this.mObject = object;
        }

        public OwnClass create()
        {
            try
            {
                return parseOwnClass();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Title is required, and its absence makes create return null; Id and SchoolId default to
         * 0. Links is optional: without it both link fields stay null, and with it each link is
         * looked up under its key, Missing or SchoolBoys.
         */
        protected OwnClass parseOwnClass() throws Exception
        {
            OwnClass oc = new OwnClass();
            oc.setId ( mObject.optInt ( "Id", 0 ) );
            oc.setSchoolId ( mObject.optInt ( "SchoolId", 0 ) );
            oc.setClassTitle ( mObject.getString ( "Title" ));
            JSONObject object = mObject.optJSONObject ( "Links" );
            if(object!=null)
            {
                oc.setLinkMissing ( URLSingleDb.getLink ( object, "Missing" ) );
                oc.setLinkSchoolboys ( URLSingleDb.getLink ( object, "SchoolBoys" ) );
            }
            return oc;
        }
    }
}
