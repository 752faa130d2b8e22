/*
 * Holds one scheduled lesson entry: its class, part, timing, room, replacement flags, meeting
 * data, service links, topics, homeworks and classes. The nested Builder turns one JSON object
 * into an instance, and a Parcel round trip carries it between Android components. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so both must change
 * together. After parsing, callers can update or remove homeworks by id, group the available
 * topics under their parents, and lazily derive the semester from the attached part's columns.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.dtos.MeetingInfoModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.enums.MeetingStatus;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.enums.OldMeetingStatus;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class  OneAppointment implements Parcelable{
    /**
     * Used only by the Builder's class-parsing path to log failures.
     */
    static Logger LOG = LoggerFactory.getLogger(OneAppointment.class);
    /**
     * Filled from the JSON "Parallel" key, -1 when absent, and carried through the Parcel.
     */
    protected int parallel;
    protected int mId;
    protected int mClassId;
    protected String mClassTitle;
    protected int mGroupId;
    protected String mGroupTitle;

    protected int mNumber;


    protected int mSubjectId;
    protected int mLessonDuration;
    protected String mLessonTime;
    protected String mLessonEnd;
    protected String mLessonName;

    /**
     * setStartDate overwrites this with the same raw date string, so it mirrors mStartDate unless
     * setStartLessonServer is called afterwards.
     */
    protected String mStartLessonServer;

    protected String mRoom;
    protected boolean isReplace = false;
    protected boolean isReplacement = false;
    protected boolean isCanceled = false;
    protected MeetingStatus streamStatus;
    protected String streamName = "";
    protected String zoomStreamOptions;
    protected MeetingInfoModel meetingInfo;
    /**
     * Read from "meet_id"; isOldZoomLogic decides from this value alone.
     */
    private String meetId;
    protected String mLinkOnChild;
    protected String mAssignHomework;
    protected String mRemoveHomework;
    protected String mUpdateHomework;

    protected String mSelfLink;
    protected String mPartLink;
    protected String mAssignTopicInPartLink;
    protected String mCreateTopicInPartLink;
    protected List<OneTopic> mTopics = new ArrayList<>();
    /**
     * Not copied by setDataFromAppointment, unlike the other lists.
     */
    protected List<ScheduleClass> mClasses = new ArrayList<>();
    /**
     * groupingTopics replaces this list with one holding only root topics, whose children are
     * attached to them.
     */
    protected List<OneTopic> mTopicsEvaible = new ArrayList<>();
    protected OnePart mOnePart;
    protected List<OneHomework> mHomeworks = new ArrayList<>();
    protected List<OneHomework> mTargetHomeworks = new ArrayList<>();


    protected String mSubject;
    protected DateClass mDateClass;

    protected String mStartDate;
    /**
     * -1 means "not yet derived"; getSemestr computes it on demand from mOnePart.
     */
    protected int mSemestr;
    protected boolean isMultiProfile;
    /**
     * Prints the runtime class name to standard output on every construction. Setting mSemestr to
     * -1 makes getSemestr derive the value on first use.
     */
    public OneAppointment(){
        super();
        System.out.println("" + getClass().getSimpleName());
        mSemestr = -1;
    }

    /**
     * Reads values in the exact order writeToParcel writes them; a mismatch shifts every later
     * read. The fresh lists assigned first are replaced by createTypedArrayList below. Field
     * initializers have already run, so mClasses is still the empty list from its declaration.
     */
    protected OneAppointment(Parcel in) {
        this.mTopics = new ArrayList<>();
        this.mTopicsEvaible = new ArrayList<>();
        this.mHomeworks = new ArrayList<>();
        this.mTargetHomeworks = new ArrayList<>();
        this.streamName = "";
        mId = in.readInt();
        mClassId = in.readInt();
        mClassTitle = in.readString();
        mGroupId = in.readInt();
        mGroupTitle = in.readString();
        mNumber = in.readInt();
        mSubjectId = in.readInt();
        mSubject = in.readString();
        mLessonDuration = in.readInt();
        mLessonTime = in.readString();
        mLessonEnd = in.readString();
        mLessonName = in.readString();
        mStartLessonServer = in.readString();
        mRoom = in.readString();
        isReplace = in.readByte() != 0;
        isReplacement = in.readByte() != 0;
        isCanceled = in.readByte() != 0;
        mStartDate = in.readString();
        mLinkOnChild = in.readString();
        mAssignHomework = in.readString();
        mRemoveHomework = in.readString();
        mUpdateHomework = in.readString();
        mSelfLink = in.readString();
        mPartLink = in.readString();
        mAssignTopicInPartLink = in.readString();
        mCreateTopicInPartLink = in.readString();
        // Each nested Parcelable is rebuilt with its own class loader; a null written by
        // writeParcelable reads back as null.
        mOnePart = in.readParcelable(OnePart.class.getClassLoader());
        mDateClass = in.readParcelable(DateClass.class.getClassLoader());
        mTopics = in.createTypedArrayList(OneTopic.CREATOR);
        mTopicsEvaible = in.createTypedArrayList(OneTopic.CREATOR);
        mHomeworks = in.createTypedArrayList(OneHomework.CREATOR);
        mTargetHomeworks = in.createTypedArrayList(OneHomework.CREATOR);
        streamName = in.readString();
        mSemestr = in.readInt();
        isMultiProfile = in.readByte() != 0;
        parallel = in.readInt();
        zoomStreamOptions = in.readString();
        this.meetingInfo = in.readParcelable(MeetingInfoModel.class.getClassLoader());
        this.meetId = in.readString();
        // readValue pairs with the writeValue call in writeToParcel, which also round-trips a null
        // status.
        streamStatus = (MeetingStatus) in.readValue(MeetingStatus.class.getClassLoader());
        // readList appends into the existing mClasses list, the one created by the field
        // initializer, rather than creating a new one.
        in.readList(mClasses, ScheduleClass.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeInt(mClassId);
        dest.writeString(mClassTitle);
        dest.writeInt(mGroupId);
        dest.writeString(mGroupTitle);
        dest.writeInt(mNumber);
        dest.writeInt(mSubjectId);
        dest.writeString(mSubject);
        dest.writeInt(mLessonDuration);
        dest.writeString(mLessonTime);
        dest.writeString(mLessonEnd);
        dest.writeString(mLessonName);
        dest.writeString(mStartLessonServer);
        dest.writeString(mRoom);
        dest.writeByte((byte) (isReplace ? 1 : 0));
        dest.writeByte((byte) (isReplacement ? 1 : 0));
        dest.writeByte((byte) (isCanceled ? 1 : 0));
        dest.writeString(mStartDate);
        dest.writeString(mLinkOnChild);
        dest.writeString(mAssignHomework);
        dest.writeString(mRemoveHomework);
        dest.writeString(mUpdateHomework);
        dest.writeString(mSelfLink);
        dest.writeString(mPartLink);
        dest.writeString(mAssignTopicInPartLink);
        dest.writeString(mCreateTopicInPartLink);
        dest.writeParcelable(mOnePart, flags);
        dest.writeParcelable(mDateClass, flags);
        dest.writeTypedList(mTopics);
        dest.writeTypedList(mTopicsEvaible);
        dest.writeTypedList(mHomeworks);
        dest.writeTypedList(mTargetHomeworks);
        dest.writeString(streamName);
        dest.writeInt(mSemestr);
        dest.writeByte((byte) (isMultiProfile ? 1 : 0));
        dest.writeInt(parallel);
        dest.writeString(zoomStreamOptions);
        dest.writeParcelable(this.meetingInfo, flags);
        dest.writeString(this.meetId);
        dest.writeValue(streamStatus);
        dest.writeList(mClasses);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<OneAppointment> CREATOR = new Creator<OneAppointment>() {
        @Override
        public OneAppointment createFromParcel(Parcel in) {
            return new OneAppointment(in);
        }

        @Override
        public OneAppointment[] newArray(int size) {
            return new OneAppointment[size];
        }
    };

    /**
     * Copies most fields from another instance. Lists, part, date and meeting objects are shared
     * by reference, so later changes through either instance affect both. mClasses, streamStatus,
     * streamName, zoomStreamOptions, mSemestr, isMultiProfile and parallel are not copied.
     * getOnePart prints a line to stderr when the source has no part.
     */
    public void setDataFromAppointment(OneAppointment appointment){
        this.mId = appointment.getId();
        this.mClassId = appointment.getClassId();
        this.mClassTitle = appointment.getClassTitle();
        this.mGroupId = appointment.getGroupId();
        this.mGroupTitle= appointment.getGroupTitle();
        this.mNumber = appointment.getNumber();
        this.mSubjectId = appointment.getSubjectId();
        this.mSubject = appointment.getSubject();
        this.mLessonDuration = appointment.getLessonDuration();
        this.mLessonTime= appointment.getLessonTime();
        this.mLessonEnd = appointment.getLessonEnd();
        this.mLessonName = appointment.getLessonName();
        this.mStartLessonServer = appointment.getStartLessonServer();
        this.mRoom = appointment.getRoom();
        this.isReplace = appointment.isReplace();
        this.isReplacement = appointment.isReplacement();
        this.isCanceled = appointment.isCanceled();
        this.mStartDate = appointment.getStartDate();
        this.mLinkOnChild = appointment.getLinkOnChild();
        this.mAssignHomework = appointment.getAssignHomework();
        this.mRemoveHomework = appointment.getRemoveHomework();
        this.mUpdateHomework = appointment.getUpdateHomework();
        this.mSelfLink = appointment.getSelfLink();
        this.mPartLink = appointment.getPartLink();
        this.mAssignTopicInPartLink = appointment.getAssignTopicInPartLink();
        this.mCreateTopicInPartLink = appointment.getCreateTopicInPartLink();
        this.mOnePart = appointment.getOnePart();
        this.mDateClass = appointment.getDateClass();
        this.mTopics = appointment.getTopics();
        this.mTopicsEvaible =appointment.getTopicsEvaible();
        this.mHomeworks = appointment.getHomeworks();
        this.mTargetHomeworks = appointment.getTargetHomeworks();
        this.meetingInfo = appointment.getMeetingInfoModel();
        this.meetId = appointment.getMeetId();

    }
    public int getId() {
        return mId;
    }
    public void setId(int mId) {
        this.mId = mId;
    }

    public int getClassId() {
        return mClassId;
    }

    public void setClassId(int mClassId) {
        this.mClassId = mClassId;
    }

    public String getClassTitle() {
        return mClassTitle;
    }

    public void setClassTitle(String mClassTitle) {
        this.mClassTitle = mClassTitle;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public void setGroupId(int mGroupId) {
        this.mGroupId = mGroupId;
    }

    public String getGroupTitle() {
        return mGroupTitle;
    }

    public void setGroupTitle(String mGroupTitle) {
        this.mGroupTitle = mGroupTitle;
    }

    public String getLinkOnChild() {
        return mLinkOnChild;
    }

    public void setLinkOnChild(String mLinkOnChild) {
        this.mLinkOnChild = mLinkOnChild;
    }

    public boolean isReplace() {
        return isReplace;
    }

    public void setReplace(boolean replace) {
        isReplace = replace;
    }

    public boolean isReplacement() {
        return isReplacement;
    }

    public void setReplacement(boolean replacement) {
        isReplacement = replacement;
    }

    public List<OneTopic> getTopics() {
        return mTopics;
    }

    public List<ScheduleClass> getmClasses() {
        return mClasses;
    }

    public void setmClasses(List<ScheduleClass> mClasses) {
        this.mClasses = mClasses;
    }

    /**
     * Linear scan over mTopics by id; returns false for an empty list.
     */
    public boolean isHaveTopicId(int topicId) {
        for (OneTopic topic : mTopics) {
            if (topic.getId() == topicId) {
                return true;
            }
        }
        return false;
    }
    /**
     * Compares with mGroupId, which the Builder fills from the JSON "PartId" key.
     */
    public boolean isHavePartId(int partId) {
        return mGroupId == partId;
    }

    /**
     * Requires mDateClass to be set, because its toDate result is formatted through
     * DateTimeUtil.toServerDateString. The result also keeps the DateClass object itself, plus
     * this entry's id, lesson number and self link.
     */
    public OneTopicAppointment createTopicAppointment(){
        OneTopicAppointment appointment = new OneTopicAppointment();
        appointment.setAppintmentId(mId);
        appointment.setDate(DateTimeUtil.toServerDateString(mDateClass.toDate()));
        appointment.setDateClass(mDateClass);
        appointment.setLessonNumber(mNumber);
        appointment.setSelfLink(mSelfLink);
        return appointment;
    }

    public void setTopics(List<OneTopic> mTopics) {
        this.mTopics = mTopics;
    }

    /**
     * Recreates the list when setTopics has left it null, so adding never fails on a null list.
     */
    public void addTopic(OneTopic oneTopic) {
        if(mTopics == null){
            mTopics = new ArrayList<>();
        }
        mTopics.add(oneTopic);
    }

    public List<OneHomework> getHomeworks() {
        return mHomeworks;
    }

    public void setHomeworks(List<OneHomework> mHomeworks) {
        this.mHomeworks = mHomeworks;
    }


    /**
     * Stamps each added homework with mStartDate, the same date the Builder gives to parsed
     * homeworks.
     */
    public void addHomework(OneHomework oneHomework) {
        if(mHomeworks == null){
            mHomeworks = new ArrayList<>();
        }
        oneHomework.setDate(mStartDate);
        mHomeworks.add(oneHomework);
    }

    public String getStartDate() {
        return mStartDate;
    }

    /**
     * Also overwrites mStartLessonServer, so both fields hold the same string after this call.
     */
    public void setStartDate(String mStartDate) {
        this.mStartDate = mStartDate;
        this.mStartLessonServer = mStartDate;

    }

    public List<OneHomework> getTargetHomeworks() {
        return mTargetHomeworks;
    }

    public void setTargetHomeworks(List<OneHomework> mTargetHomeworks) {
        this.mTargetHomeworks = mTargetHomeworks;
    }

    /**
     * Updates every matching homework in both lists, duplicates included; an exception from
     * setData stops the scan and propagates to the caller.
     */
    public void tryToFindAndSetHomeworkData(int id_d, JSONObject homework) throws Exception {
        if(mHomeworks!=null)
            for (OneHomework h : mHomeworks) {
                if(h.getId() == id_d){
                    h.setData(homework);
                }
            }
        if(mTargetHomeworks!=null)
            for (OneHomework h : mTargetHomeworks) {
                if(h.getId() == id_d){
                    h.setData(homework);
                }
            }
    }

    /**
     * Removes one matching entry per call, searching mHomeworks first and mTargetHomeworks only
     * when no match is found there. Returning right after remove ends the loop, so the iterator is
     * never advanced after the list changes. new Handler() binds to the calling thread's Looper,
     * so the calling thread needs one. Example: two id-5 entries in mHomeworks and one in
     * mTargetHomeworks take four calls, three removals, then a call that finds nothing and posts
     * nothing more.
     */
    public void tryToFindAndDeleteHomework(OneHomework homework){
        if(mHomeworks!=null)
            for (OneHomework h : mHomeworks) {
                if(h.getId() == homework.getId()){
                    mHomeworks.remove(h);
                    // repeat later to remove any further entries with the same id
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            tryToFindAndDeleteHomework(h);
                        }
                    });
                    return;
                }
            }
        if (mTargetHomeworks != null) {
            for (OneHomework h : mTargetHomeworks) {
                if(h.getId() == homework.getId()){
                    // The same single-removal-then-repost step as above, applied to the target
                    // list.
                    mTargetHomeworks.remove(h);
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            tryToFindAndDeleteHomework(h);
                        }
                    });
                    return;
                }
            }
        }
    }

    public String getAssignHomework() {
        return mAssignHomework;
    }

    public void setAssignHomework(String mAssignHomework) {
        this.mAssignHomework = mAssignHomework;
    }

    public String getRemoveHomework() {
        return mRemoveHomework;
    }

    public void setRemoveHomework(String mRemoveHomework) {
        this.mRemoveHomework = mRemoveHomework;
    }

    public String getUpdateHomework() {
        return mUpdateHomework;
    }

    public void setUpdateHomework(String mUpdateHomework) {
        this.mUpdateHomework = mUpdateHomework;
    }

    /**
     * A null part is reported on stderr but still returned; getSemestr dereferences it without a
     * check.
     */
    public OnePart getOnePart() {
        if(mOnePart == null){
            System.err.println("getOnePart --> null ");
        }
        return mOnePart;
    }

    public void setOnePart(OnePart mOnePart) {
        this.mOnePart = mOnePart;
    }

    public String getPartLink() {
        return mPartLink;
    }

    public void setPartLink(String mPartLink) {
        this.mPartLink = mPartLink;
    }
    public List<OneTopic> getTopicsEvaible() {
        return mTopicsEvaible;
    }

    public void setTopicsEvaible(List<OneTopic> mTopicsEvaible) {
        this.mTopicsEvaible = mTopicsEvaible;
    }

    public String getCreateTopicInPartLink() {
        return mCreateTopicInPartLink;
    }

    public void setCreateTopicInPartLink(String mCreateTopicInPartLink) {
        this.mCreateTopicInPartLink = mCreateTopicInPartLink;
    }

    public String getSelfLink() {
        return mSelfLink;
    }

    public void setSelfLink(String mSelfLink) {
        this.mSelfLink = mSelfLink;
    }

    public String getAssignTopicInPartLink() {
        return mAssignTopicInPartLink;
    }

    public void setAssignTopicInPartLink(String mAssignTopicInPartLink) {
        this.mAssignTopicInPartLink = mAssignTopicInPartLink;
    }


    public int getNumber() {
        return mNumber;
    }

    public void setNumber(int mNumber) {
        this.mNumber = mNumber;
    }

    public int getSubjectId() {
        return mSubjectId;
    }

    public void setSubjectId(int mSubjectId) {
        this.mSubjectId = mSubjectId;
    }

    public int getLessonDuration() {
        return mLessonDuration;
    }

    public void setLessonDuration(int mLessonDuration) {
        this.mLessonDuration = mLessonDuration;
    }

    public String getLessonTime() {
        return mLessonTime;
    }

    public void setLessonTime(String mLessonTime) {
        this.mLessonTime = mLessonTime;
    }

    public String getLessonEnd() {
        return mLessonEnd;
    }

    public void setLessonEnd(String mLessonEnd) {
        this.mLessonEnd = mLessonEnd;
    }

    public String getLessonName() {
        return mLessonName;
    }

    public void setLessonName(String mLessonName) {
        this.mLessonName = mLessonName;
    }

    public String getStartLessonServer() {
        return mStartLessonServer;
    }

    public void setStartLessonServer(String mStartLessonServer) {
        this.mStartLessonServer = mStartLessonServer;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public void setCanceled(boolean canceled) {
        isCanceled = canceled;
    }

    public String getRoom() {
        return mRoom;
    }

    public void setRoom(String mRoom) {
        this.mRoom = mRoom;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String mSubject) {
        this.mSubject = mSubject;
    }

    public DateClass getDateClass() {
        return mDateClass;
    }

    public void setDateClass(DateClass mDateClass) {
        this.mDateClass = mDateClass;
    }

    /**
     * Two passes: the first collects topics whose parent id is 0 as roots; the second attaches to
     * each root every topic whose parent id equals that root's id. Topics nested deeper, or whose
     * parent is missing, do not appear in the new list. Example: topics 1 (parent 0), 2 (parent 1)
     * and 3 (parent 2) give a list holding only 1, with 2 attached to it, and 3 dropped.
     */
    public void groupingTopics() {
        List<OneTopic> newList = new ArrayList<>();
        for (OneTopic t : mTopicsEvaible) {
            if(t.getParentId() == 0){
                newList.add(t);
            }
        }
        for (OneTopic p: newList) {
            for (OneTopic t : mTopicsEvaible) {
                if (p.getId() == t.getParentId()){
                    p.addTopic(t);
                }
            }
        }

        mTopicsEvaible = newList;
    }

    /**
     * Derives the value from the first column's half number of mOnePart. An empty or null column
     * list leaves it at -1, so the next call tries again. A value restored from a Parcel or set
     * through setSemestr is returned as is.
     */
    public int getSemestr() {
        if(mSemestr == -1){
            List<OneColumn> columns = mOnePart.getColumns();

            if(columns== null || columns.size() == 0){
                mSemestr = -1;
            }else{
                mSemestr = columns.get(0).getHalfNum();
            }

        }
        return mSemestr;
    }

    public void setSemestr(int mSemestr) {
        this.mSemestr = mSemestr;
    }

    /**
     * Sets whether this is a multi-profile lesson.
     */
    public void setIsMultiProfile(boolean isMultiProfile) {
        this.isMultiProfile = isMultiProfile;
    }
    public boolean getIsMultiProfile(){
        return this.isMultiProfile;
    }

    /**
     * Sets the parallel of a multi-profile class.
     */
    public void setParallel (int parallel) {
        this.parallel = parallel;
    }
    public int  getParallel() {
        return this.parallel;
    }

    public void setMeetingStatus(MeetingStatus streamStatus) {
        this.streamStatus = streamStatus;
    }
    public MeetingStatus getMeetingStatus() {
        return this.streamStatus;
    }


    public void setStreamName (String name) {
        this.streamName = name;
    }
    public String  getStreamName() {
        return this.streamName;
    }

    public void setZoomStreamOptions (String options) {
        this.zoomStreamOptions = options;
    }
    public String getZoomStreamOptions() {
        return this.zoomStreamOptions;
    }

    public void setMeetingInfoModel(MeetingInfoModel meetingInfo){
        this.meetingInfo =meetingInfo;
    }

    public MeetingInfoModel getMeetingInfoModel(){return this.meetingInfo;}

    public void setMeetId(String meetId){this.meetId = meetId;}

    public String getMeetId(){return this.meetId;}

    /**
     * True when meetId is null, empty or the text "null". The Builder's optString call yields ""
     * when "meet_id" is absent, which lands in the empty case.
     */
    public boolean isOldZoomLogic() {
        return getMeetId() == null || getMeetId().isEmpty() || getMeetId().equals("null");
    }




    /**
     * Builds one instance from a single JSON object given at construction; create is the entry
     * point.
     */
    public static class Builder{
        protected JSONObject mJSONObject;
        public Builder(JSONObject object) {
            mJSONObject = object;
        }

        /**
         * Any exception from parsingObject is printed and turned into a null result, so callers
         * must check for null.
         */
        public OneAppointment create(){
            try {
                return parsingObject();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        /**
         * "Class", "Part", "Date", "Links", "Actions", "Embed" and its "Topics" and "Homeworks"
         * arrays are read with get methods, which throw when the key is absent, making create
         * return null. The other keys use opt methods with defaults.
         */
        protected OneAppointment parsingObject() throws Exception {
            OneAppointment item = new OneAppointment();
            // The class and part ids and titles are kept in locals because every parsed homework
            // below is stamped with them.
            int class_id = mJSONObject.optInt("ClassId",0);
            String class_title = mJSONObject.getString("Class");
            int group_id = mJSONObject.optInt("PartId",0);
            String group_title = mJSONObject.getString("Part");
            item.setId(mJSONObject.optInt("Id",-1));
            item.setClassId(class_id);
            item.setClassTitle(class_title);
            item.setGroupId(group_id);
            item.setGroupTitle(group_title);
            item.setMeetId(mJSONObject.optString("meet_id"));
            try {
                // An unknown or absent "StreamStatus" goes to findByValue as -1. Any exception in
                // this block is only printed, and the steps after the failing one are skipped;
                // streamName then keeps its "" default.
                item.setMeetingStatus(MeetingStatus.fromOldMeetingStatus(OldMeetingStatus.findByValue(mJSONObject.optInt("StreamStatus", -1))));
                item.setStreamName(mJSONObject.optString("StreamName", ""));
                item.setZoomStreamOptions(mJSONObject.optString("ZoomStreamName", ""));

                if(mJSONObject.has("Meeting")) {
                    JSONObject meetingInfoJson = mJSONObject.getJSONObject("Meeting");
                    MeetingInfoModel meetingInfoModel = new MeetingInfoModel();
                    meetingInfoModel.parse(meetingInfoJson);
                    item.setMeetingInfoModel(meetingInfoModel);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            item.setLessonDuration(mJSONObject.optInt("Duration",0));
            item.setLessonTime(mJSONObject.optString("StartTime",""));
            // "Subject" feeds both the lesson name and the subject.
            item.setLessonName(mJSONObject.optString("Subject",""));
            item.setNumber(mJSONObject.optInt("LessonNumber",0));
            item.setSubject(mJSONObject.optString("Subject",""));
            item.setSubjectId(mJSONObject.optInt("SubjectId", -1));
            item.setIsMultiProfile(mJSONObject.optBoolean("MultiProfile", false));
            item.setParallel(mJSONObject.optInt("Parallel", -1));
            // optBoolean without a default yields false when "Canceled" is absent.
            item.setCanceled(mJSONObject.optBoolean("Canceled"));
            String startDateTime = mJSONObject.getString("Date");
            item.setDateClass(new DateClass(startDateTime));
            item.getDateClass().setMonth(item.getDateClass().getMonth());
            // Must run before the homework loops, because each homework takes its date from
            // getStartDate. It also sets mStartLessonServer to the same raw "Date" string.
            item.setStartDate(startDateTime);

            try {
                // An absent key, empty text or any-case "null" all leave the room as null.
                String room = mJSONObject.optString("RoomNumber","");
                if(room == null || room.toLowerCase().equals("null") || room.length() == 0){
                    room = null;
                }
                item.setRoom(room);
            }catch (Exception ignored){

            }

            try {
                // Any non-empty value other than the text "null" marks the entry as a replace;
                // otherwise the flag stays false.
                String replace = mJSONObject.optString("ReplaceId","");
                if(replace == null || replace.toLowerCase().equals("null") || replace.length() <= 0){
                }else{
                    item.setReplace(true);
                }
            }catch (Exception ignored){}
            try {
                // Same rule as ReplaceId, applied to the replacement flag.
                String replacement = mJSONObject.optString("ReplacementId","");
                if( replacement == null || replacement.toLowerCase().equals("null") || replacement.length() <= 0){
                }else{
                    item.setReplacement(true);
                }
            }catch (Exception ignored){}
            // The child, part and self links come from the "Links" object; service actions come
            // from the separate "Actions" object below.
            JSONObject links = mJSONObject.getJSONObject("Links");
            item.setLinkOnChild(URLSingleDb.getLink(links, "Schoolboy"));
            item.setPartLink(URLSingleDb.getLink(links, "Part"));
            item.setSelfLink(URLSingleDb.getLink(links, "Self"));

            JSONObject actions = mJSONObject.getJSONObject("Actions");
            item.setAssignHomework(URLSingleDb.getLink(actions, "AssignHomework"));
            item.setRemoveHomework(URLSingleDb.getLink(actions, "RemoveHomework"));
            item.setUpdateHomework(URLSingleDb.getLink(actions, "UpdateHomework"));
            item.setCreateTopicInPartLink(URLSingleDb.getLink(actions, "CreateTopic"));
            item.setAssignTopicInPartLink(URLSingleDb.getLink(actions, "AssignTopic"));


            // #####topics####
            JSONObject embeds = mJSONObject.getJSONObject("Embed");
            // Topics are deduplicated by id, keeping the first occurrence. Example: ids 4, 7, 4
            // give the list 4, 7. Each new topic is compared with all kept ones.
            JSONArray topics = embeds.getJSONArray("Topics");
            int length = topics.length();
            List<OneTopic> topics_data =  new ArrayList<>();
            for(int i = 0; i < length; i++){
                JSONObject object = topics.getJSONObject(i);
                OneTopic topic = new OneTopic.Builder(object).create();
                boolean inContains = false;
                for(OneTopic t: topics_data){
                    if(t.getId() == topic.getId()){
                        inContains = true;
                        break;
                    }
                }
                if(!inContains)
                topics_data.add(topic);
            }
            item.setTopics(topics_data);

            // #####homeworks#####
            JSONArray homeworks = embeds.getJSONArray("Homeworks");
            List<OneHomework> homeworks_data =  new ArrayList<>();
            length = homeworks.length();
            for(int i = 0; i < length; i++) {
                JSONObject object = homeworks.getJSONObject(i);
                // Regular homeworks pass false to the builder; the target list below passes true.
                OneHomework homework = new OneHomework.Builder(object, false).create();
                // Each homework gets this entry's class and part data, start date and id. The id
                // is already set from "Id", or -1 when that key is absent.
                homework.setClassId(class_id);
                homework.setClassTitle(class_title);
                homework.setPartId(group_id);
                homework.setPartTitle(group_title);
                homework.setDate(item.getStartDate());
                homework.setAppointmentId(item.getId());
                homeworks_data.add(homework);
            }
            item.setHomeworks(homeworks_data);

            // ###### target homeworks #####
            try {
                // The whole target block is optional. A missing key or any error while parsing an
                // element leaves the target list as the empty list from the field initializer, and
                // the elements parsed so far are discarded.
                JSONArray target_homeworks = embeds.getJSONArray("TargetHomeworks");
                List<OneHomework> target_homeworks_data =  new ArrayList<>();
                length = target_homeworks.length();
                for(int i = 0; i < length; i++) {
                    JSONObject object = target_homeworks.getJSONObject(i);
                    OneHomework homework = new OneHomework.Builder(object, true).create();
                    homework.setClassId(class_id);
                    homework.setClassTitle(class_title);
                    homework.setPartId(group_id);
                    homework.setPartTitle(group_title);
                    homework.setDate(item.getStartDate());
                    homework.setAppointmentId(item.getId());
                    target_homeworks_data.add(homework);
                }
                item.setTargetHomeworks(target_homeworks_data);
            }catch (Exception ignored){}

            // ###### classes #####
            try {
                // "Class" is optional. Each element is parsed in its own try, so a bad element is
                // logged and skipped. An element without an "Id" returns null from parseClass, and
                // that null is still added to the list.
                if (embeds.has("Class")) {
                    JSONArray arrayClasses = embeds.getJSONArray("Class");
                    ArrayList<ScheduleClass> listClasses = new ArrayList<>();
                    if (arrayClasses != null) {
                        for (int i = 0; i < arrayClasses.length(); i++) {
                            try {
                                listClasses.add(parseClass(arrayClasses.getJSONObject(i)));
                            } catch (Exception e) {
                                LOG.error("", e);
                            }
                        }
                        item.setmClasses(listClasses);
                    }
                }
            }catch (Exception e){
                LOG.error("", e);
            }
            return item;
        }

        /**
         * Integer.MIN_VALUE marks a missing "Id" and makes the method return null. Other absent
         * ints default to 0 through optInt, and absent strings to "" through optString.
         */
        protected ScheduleClass parseClass(JSONObject arrayClass) {
            LOG.info("");
            ScheduleClass scheduleClass = new ScheduleClass();
            int id = arrayClass.optInt("Id", Integer.MIN_VALUE);
            if (id == Integer.MIN_VALUE) {
                LOG.error("Class id is empty");
                return null;
            } else {
                scheduleClass.setId(id);
                scheduleClass.setTitle(arrayClass.optString("Title"));





                int schoolId = arrayClass.optInt("SchoolId");
                scheduleClass.setSchoolId(schoolId);
                int categoryId = arrayClass.optInt("CategoryId");
                scheduleClass.setCategoryId(categoryId);
                int rateCategoryId = arrayClass.optInt("RateCategoryID");
                scheduleClass.setRateCategoryID(rateCategoryId);
                String exRateCategoryId = arrayClass.optString("ExRateCategoryID");
                scheduleClass.setExRateCategoryID(exRateCategoryId);
                int classTeacherId = arrayClass.optInt("ClassTeacherId");
                scheduleClass.setClassTeacherId(classTeacherId);
                int parallel = arrayClass.optInt("Parallel");
                scheduleClass.setParallel(parallel);
                String academicYear = arrayClass.optString("AcademicYear");
                scheduleClass.setAcademicYear(academicYear);
                String groupUID = arrayClass.optString("GroupUID");
                scheduleClass.setGroupUID(groupUID);
                String nextClassID = arrayClass.optString("NextClassID");
                scheduleClass.setNextClassID(nextClassID);



            }
            return scheduleClass;
        }
    }
}
