/*
 * Describes one appointment slot within a part, identified by its date and lesson number, and can
 * be passed between Android components as a Parcelable. Builder makes an instance in one of two
 * ways. It can parse the slot from JSON, reading the ids, the date, the self and assign-topic
 * links, and the ids of the attached topics. It can also clone an existing title and attach a
 * chosen topic to the copy. createTopicAppointment then turns a title into a OneTopicAppointment
 * that carries the same id, date, number and self link.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OneAppointmentTitle implements Parcelable, Cloneable {
    /**
     * Ids of the topics already attached to this appointment. The JSON parser fills it from
     * "Embed"/"Topics".
     */
    protected List<Integer> mTopicsIdList;

    protected int mId;
    protected String mTitle;
    protected int mNumber;
    protected String mSelfLink;
    protected String mAssignTopicInPartLink;

    protected DateClass mDateClass;
    /**
     * Null after JSON parsing. It is set only through setChoosedTopic or the clone path in
     * Builder.
     */
    protected OneTopic mChoosedTopic;

    public OneAppointmentTitle() {
        mTopicsIdList = new ArrayList<>();
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. mTopicsIdList is
     * parcelled last and restored into a fresh list.
     */
    protected OneAppointmentTitle(Parcel in) {
        mTopicsIdList = new ArrayList<>();
        mId = in.readInt();
        mTitle = in.readString();
        mNumber = in.readInt();
        mAssignTopicInPartLink = in.readString();
        mSelfLink = in.readString();
        mDateClass = in.readParcelable(DateClass.class.getClassLoader());
        mChoosedTopic = in.readParcelable(OneTopic.class.getClassLoader());
        in.readList(mTopicsIdList, Integer.class.getClassLoader());
    }

    /**
     * Used by the Android framework to rebuild instances and arrays from a Parcel through the
     * Parcel constructor.
     */
    public static final Creator<OneAppointmentTitle> CREATOR = new Creator<OneAppointmentTitle>() {
        @Override
        public OneAppointmentTitle createFromParcel(Parcel in) {
            return new OneAppointmentTitle(in);
        }

        @Override
        public OneAppointmentTitle[] newArray(int size) {
            return new OneAppointmentTitle[size];
        }
    };

    public int getId() {
        return mId;
    }

    public void setId(int pId) {
        this.mId = pId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String pTitle) {
        this.mTitle = pTitle;
    }

    public int getNumber() {
        return mNumber;
    }

    public void setNumber(int pNumber) {
        this.mNumber = pNumber;
    }

    public OneTopic getChoosedTopic() {
        return mChoosedTopic;
    }

    public void setChoosedTopic(OneTopic pChoosedTopic) {
        this.mChoosedTopic = pChoosedTopic;
    }

    public String getAssignTopicInPartLink() {
        return mAssignTopicInPartLink;
    }

    public void setAssignTopicInPartLink(String pAssignTopicInPartLink) {
        this.mAssignTopicInPartLink = pAssignTopicInPartLink;
    }

    public String getSelfLink() {
        return mSelfLink;
    }

    public void setSelfLink(String pSelfLink) {
        this.mSelfLink = pSelfLink;
    }

    public DateClass getDateClass() {
        return mDateClass;
    }

    public void setDateClass(DateClass pDateClass) {
        this.mDateClass = pDateClass;
    }

    public List<Integer> getTopicsIdList() {
        return mTopicsIdList;
    }

    public void setTopicsIdList(List<Integer> mTopicsIdList) {
        this.mTopicsIdList = mTopicsIdList;
    }

    public void addTopicId(int id) {
        mTopicsIdList.add(id);
    }

    /**
     * A linear scan that returns true on the first equal id.
     */
    public boolean isHaveTopicId(int pTopicId) {
        boolean result = false;
        for (int iTopic: mTopicsIdList) {
            if (iTopic == pTopicId) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change to this write order must be made in the Parcel constructor as well, or the fields
     * after the change will be read into the wrong places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mTitle);
        dest.writeInt(mNumber);
        dest.writeString(mAssignTopicInPartLink);
        dest.writeString(mSelfLink);
        dest.writeParcelable(mDateClass, flags);
        dest.writeParcelable(mChoosedTopic, flags);
        dest.writeList(mTopicsIdList);
    }


    /**
     * mTitle holds the raw date string from the JSON "Date" key, so it is what setDate receives.
     * The assign-topic link, the chosen topic and the topic ids are not copied.
     */
    public OneTopicAppointment createTopicAppointment() {
        OneTopicAppointment appointment = new OneTopicAppointment();
        appointment.setAppintmentId(this.mId);
        appointment.setDate(this.mTitle);
        appointment.setDateClass(this.mDateClass);
        appointment.setLessonNumber(this.mNumber);
        appointment.setSelfLink(this.mSelfLink);

        return appointment;
    }

    /**
     * mJsonObject selects the parsing path, and mTitle with mTopic selects the clone path.
     */
    public static class Builder {
        protected JSONObject mJsonObject;
        protected OneAppointmentTitle mTitle;
        protected OneTopic mTopic;

        protected Builder() {}

        public Builder(JSONObject pJsonObject) {
            this.mJsonObject = pJsonObject;
        }

        public Builder(OneAppointmentTitle pAppointment, OneTopic pTopic) {
            this.mTitle = pAppointment;
            this.mTopic = pTopic;
        }

        public void setTopic(OneTopic pTopic) {
            this.mTopic = pTopic;
        }

        /**
         * A non-null JSON object takes priority. Any exception, including a missing mTitle on the
         * clone path, is printed and gives null.
         */
        public OneAppointmentTitle create() {
            try {
                if (mJsonObject != null) {
                    return parse();
                } else {
                    return createTopicTitle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Object.clone makes a shallow copy, so the copy shares mTopicsIdList and mDateClass with
         * the source title. Only the chosen topic differs.
         */
        protected OneAppointmentTitle createTopicTitle() throws Exception{
            OneAppointmentTitle appointment = (OneAppointmentTitle) this.mTitle.clone();
            appointment.setChoosedTopic(mTopic);

            return appointment;
        }

        protected OneAppointmentTitle parse() throws Exception {

            OneAppointmentTitle result = new OneAppointmentTitle();

            // A missing "Id" becomes 0 here, unlike the -1 used in the other parsers.
            result.setId(mJsonObject.optInt("Id", 0));
            result.setNumber(mJsonObject.optInt("LessonNumber", 0));
            // "Date" is required. The same string becomes both the title and the parsed DateClass.
            result.setTitle(mJsonObject.getString("Date"));
            result.setDateClass(new DateClass(result.getTitle()));

            JSONObject link = mJsonObject.getJSONObject("Links");
            JSONObject embed = mJsonObject.getJSONObject("Embed");

            JSONArray topics = embed.getJSONArray("Topics");

            result.setSelfLink(URLSingleDb.getLink(link, "Self"));
            String assignTopicLink = null;
            // The "AssignTopic" link is optional. If the lookup fails, the failure is only
            // printed, and the code below falls back to the self link with "/AssignTopic"
            // appended, for example "X" becomes "X/AssignTopic".
            try {
                assignTopicLink = URLSingleDb.getLink(link, "AssignTopic");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (assignTopicLink != null) {
                result.setAssignTopicInPartLink(assignTopicLink);
            } else {
                result.setAssignTopicInPartLink(result.getSelfLink() + "/AssignTopic");
            }

            JSONObject jTopic;
            for (int i = 0, l = topics.length(); i < l; i++) {
                jTopic = topics.getJSONObject(i);

                int topicId = jTopic.optInt("Id", -1);
                // Topics without an "Id" key, or with a negative id, are skipped.
                if (topicId >= 0) {
                    result.addTopicId(topicId);
                }
            }


            return result;
        }
    }

}
