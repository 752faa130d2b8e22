/*
 * Holds one lesson appointment as shown to a parent: class and group, start date, topics, two
 * homework lists, stream and meeting state, test state and the teacher's display parameters. The
 * nested Builder fills it from one JSON object, and its parse reads the selected child from the
 * UserDataRepo singleton to find the teacher, so the parent profile and its chosen child must be
 * loaded first. Missing required keys make create() return null, while failures in the stream,
 * topic and homework sections only leave their defaults. Homework entries can later be updated or
 * removed by id across both homework lists.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos;

import android.os.Handler;
import android.util.Log;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DisplayParams;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomework;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopic;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.dtos.MeetingInfoModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.enums.MeetingStatus;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.enums.OldMeetingStatus;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneAppointmentParent {
    protected int schoolId;
    protected int mClassId;
    protected int mGroupId;
    protected int mId;
    protected boolean isMultiProfile;
    protected String mGroupTitle;
    protected String mClassTitle;
    protected String mStartDate;
    protected List<OneTopic> mTopics = new ArrayList<>();
    protected List<OneHomework> mHomeworks = new ArrayList<>();
    /**
     * Second homework list, filled from the TargetHomeworks array; the lookup and delete methods
     * below search it the same way as mHomeworks.
     */
    protected List<OneHomework> mTargetHomeworks = new ArrayList<>();
    protected List<OneRateParent> mRateParents = new ArrayList<>();
    protected MeetingStatus streamStatus;
    protected String streamName = "";
    protected String zoomStreamOptions;
    protected DisplayParams mTeacherDisplayParams;

    /**
     * Known values for testStatus; the field starts at -1, which matches none of them, and parse
     * keeps -1 when TestStatus is absent.
     */
    public static final int STATUS_TEST_IS_RUN = 1;
    public static final int STATUS_TEST_IS_DONE = 2;
    public static final int STATUS_TEST_IS_NON_START = 3;
    protected int testStatus = -1;
    protected String testId = "";
    protected MeetingInfoModel meetingInfo;
    private int subjectId;
    private String meetId;
    /**
     * Stays "-" unless parse finds the appointment's teacher among the selected child's teachers.
     */
    private String teacherId = "-";

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getSchoolId() {
        return this.schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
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

    public void setMultiProfile(boolean isMultiProfile){
        this.isMultiProfile = isMultiProfile;
    }

    public void setGroupId(int groupId) {
        mGroupId = groupId;
    }

    public void setGroupTitle(String groupTitle) {
        mGroupTitle = groupTitle;
    }

    public List<OneTopic> getTopics() {
        return mTopics;
    }

    public void setTopics(List<OneTopic> topics) {
        mTopics = topics;
    }

    public List<OneHomework> getHomeworks() {
        // A setter may have stored null, so the getter swaps in an empty list and callers can
        // iterate without a check.
        if(mHomeworks == null)
            mHomeworks = new ArrayList<>();
        return mHomeworks;
    }

    public void setHomeworks(List<OneHomework> homeworks) {
        mHomeworks = homeworks;
    }

    public List<OneHomework> getTargetHomeworks() {
        if(mTargetHomeworks == null)
            mTargetHomeworks = new ArrayList<>();
        return mTargetHomeworks;
    }

    public void setTargetHomeworks(List<OneHomework> targetHomeworks) {
        mTargetHomeworks = targetHomeworks;
    }

    public List<OneRateParent> getRateParents() {
        return mRateParents;
    }

    public void setRateParents(List<OneRateParent> rateParents) {
        mRateParents = rateParents;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public MeetingStatus getMeetingStatus() {
        return streamStatus;
    }

    public void setMeetingStatus(MeetingStatus streamStatus) {
        this.streamStatus = streamStatus;
    }

    /**
     * Passes the same data object to every homework with a matching id in both lists; with no
     * match nothing changes.
     */
    public void tryToFindAndSetHomeworkData(int homeworkId, JSONObject data)throws Exception{
        if(mHomeworks != null)
            for(OneHomework h : mHomeworks)
                if(h.getId() == homeworkId)
                    h.setData(data);
        if(mTargetHomeworks != null)
            for(OneHomework h : mTargetHomeworks)
                if(h.getId() == homeworkId)
                    h.setData(data);
    }

    /**
     * Returning right after the remove keeps the for-each loop from moving on over a list it just
     * changed, which for an ArrayList would throw ConcurrentModificationException. A match in
     * mHomeworks ends the call before mTargetHomeworks is searched, so the posted re-run is what
     * reaches the target list. new Handler() binds to the calling thread's Looper, so this must
     * run on a thread that has one, such as the main thread.
     */
    public void tryToFindAndDeleteHomework(final OneHomework del) {
        // One match is removed per call; the posted re-run removes any further matches.
        if(mHomeworks != null)
            for(final OneHomework h : mHomeworks) {
                if (h.getId() == del.getId()) {
                    mHomeworks.remove(h);
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            tryToFindAndDeleteHomework(h);
                        }
                    });
                    return;
                }
            }
        if(mTargetHomeworks != null)
            for(final OneHomework h : mTargetHomeworks)
                if(h.getId() == del.getId()) {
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

    public String getStartDate() {
        return mStartDate;
    }

    public void setStartDate(String startDate) {
        mStartDate = startDate;
    }

    public DisplayParams getTeacherDisplayParams() {
        return mTeacherDisplayParams;
    }

    public void setTeacherDisplayParams(DisplayParams teacherDisplayParams) {
        mTeacherDisplayParams = teacherDisplayParams;
    }

    public static class Builder {
        protected JSONObject mJSONObject;

        protected Builder() {

        }

        public Builder(JSONObject jsonObject) {
            mJSONObject = jsonObject;
        }

        /**
         * Returns null instead of throwing when parse fails, for example when Class, Part, Date or
         * Embed is missing or no child is selected, so callers must check for null.
         */
        public OneAppointmentParent create() {
            try {
                return parse();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected OneAppointmentParent parse() throws Exception {
            OneAppointmentParent app = new OneAppointmentParent();

            // ClassId and PartId default to 0 and Id to -1, but both titles come from getString,
            // which throws when Class or Part is absent.
            int classId = mJSONObject.optInt("ClassId", 0);
            String classTitle = mJSONObject.getString("Class");

            int schoolId = mJSONObject.optInt("SchoolId", 0);

            int partId = mJSONObject.optInt("PartId", 0);
            String partTitle = mJSONObject.getString("Part");

            app.setId(mJSONObject.optInt("Id", -1));
            app.setClassId(classId);
            app.setSchoolId(schoolId);
            app.setClassTitle(classTitle);
            app.setMultiProfile(mJSONObject.optBoolean("MultiProfile", false));
            app.setGroupId(partId);
            app.setGroupTitle(partTitle);
            app.setSubjectId(mJSONObject.optInt("SubjectId", -1));
            app.setMeetId(mJSONObject.optString("meet_id"));

            // One try block covers all stream fields: if the status lookup throws, StreamName and
            // ZoomStreamName are never read, so streamName stays "" and zoomStreamOptions stays
            // null. A missing StreamStatus is passed on as -1.
            try{
                app.setMeetingStatus(MeetingStatus.fromOldMeetingStatus(OldMeetingStatus.findByValue(mJSONObject.optInt("StreamStatus", -1))));
                app.setStreamName(mJSONObject.optString("StreamName", ""));
                app.setZoomStreamOptions(mJSONObject.optString("ZoomStreamName", ""));
                if (mJSONObject.has("Meeting")) {
                    JSONObject meeting = mJSONObject.getJSONObject("Meeting");
                    MeetingInfoModel meetingInfoModel = new MeetingInfoModel();
                    meetingInfoModel.parse(meeting);
                    app.setMeetingInfoModel(meetingInfoModel);
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            app.setTestStatus(mJSONObject.optInt("TestStatus", -1));
            app.setTestId(mJSONObject.optString("TestID"));

            // Date must be set before the homework loops below, because they copy
            // app.getStartDate() into each homework, just as they copy app.getId() set earlier.
            app.setStartDate(mJSONObject.getString("Date"));

            JSONObject embed = mJSONObject.getJSONObject("Embed");

            // The teacher is looked up in the currently selected child's teacher list, not in the
            // JSON, so the result depends on global app state.
            Child child = UserDataRepo.getInstance().getParentProfile().getChoosedChild();

            int needTeacherId = mJSONObject.optInt("TeacherId", 0);

            List<SchoolTeacher> teacherList = child.getOneTeachers();
            SchoolTeacher teacher = null;

            // The loop does not stop at a match, so with duplicate ids the last one wins;
            // TeacherId 0 or an unknown id leaves teacher null.
            for(SchoolTeacher schoolTeacher : teacherList)
                if(schoolTeacher.getId() == needTeacherId) {
                    teacher = schoolTeacher;
                }

            DisplayParams teacherAvatar = null;
            // Without a match the appointment still gets a new default DisplayParams, so the
            // getter is not null after parse, and teacherId keeps "-".
            if(null != teacher) {
                teacherAvatar = teacher.getDisplayParams();
                app.setTeacherId("" + teacher.getId());
            }
            else
                teacherAvatar = new DisplayParams();

            app.setTeacherDisplayParams(teacherAvatar);
            // A missing Topics array throws inside parseTopics and is caught here, so the
            // appointment keeps its initial empty topic list.
            try {
                parseTopics(embed, app);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Items that fail to parse are skipped with no log, and if Homeworks is absent the
            // whole block is skipped and the initial empty list stays. Each homework is stamped
            // with the appointment's class, part, date and id.
            try {
                List<OneHomework> homeworks = new ArrayList<>();
                JSONArray jsonArray = embed.getJSONArray("Homeworks");

                int length = jsonArray.length();

                for (int i = 0; i < length; i++) {
                    try {
                        JSONObject hwData = jsonArray.getJSONObject(i);

                        // The Builder's second argument is false here and true in the
                        // TargetHomeworks loop; apart from error logging, that is the only
                        // difference between the two loops.
                        OneHomework oneHomework = new OneHomework.Builder(hwData, false).create();

                        oneHomework.setClassId(classId);
                        oneHomework.setClassTitle(classTitle);
                        oneHomework.setPartId(partId);
                        oneHomework.setPartTitle(partTitle);
                        oneHomework.setDate(app.getStartDate());
                        oneHomework.setAppointmentId(app.getId());

                        homeworks.add(oneHomework);
                    }catch (Exception e){

                    }
                }

                app.setHomeworks(homeworks);
            } catch (Exception e) {

            }

            // Same steps as the Homeworks block, but failures are printed instead of silently
            // ignored.
            try {
                List<OneHomework> homeworksTarget = new ArrayList<>();
                JSONArray jsonArray = embed.getJSONArray("TargetHomeworks");

                int length = jsonArray.length();

                for (int i = 0; i < length; i++) {
                    try {
                        JSONObject hwData = jsonArray.getJSONObject(i);

                        OneHomework oneHomework = new OneHomework.Builder(hwData, true).create();

                        oneHomework.setClassId(classId);
                        oneHomework.setClassTitle(classTitle);
                        oneHomework.setPartId(partId);
                        oneHomework.setPartTitle(partTitle);
                        oneHomework.setDate(app.getStartDate());
                        oneHomework.setAppointmentId(app.getId());

                        homeworksTarget.add(oneHomework);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Logged at error level even when parsing succeeds.
                Log.e(getClass().getName(), "homeworksTarget.size: " + homeworksTarget.size());

                app.setTargetHomeworks(homeworksTarget);
            } catch (Exception e) {
                e.printStackTrace();
            }


            return app;
        }

        /**
         * Throws JSONException only when Topics is missing, and each topic that fails is printed
         * and skipped. Topics are de-duplicated by id, keeping the first, so ids 5, 7, 5 yield a
         * list holding 5 and 7. Each check scans the list built so far, so the cost grows with the
         * square of the topic count.
         */
        protected void parseTopics(JSONObject jsonObject, OneAppointmentParent app) throws JSONException {
            List<OneTopic> topics = new ArrayList<>();

            JSONArray jsonArray = jsonObject.getJSONArray("Topics");
            Log.e(getClass().getName(), "CREATE TOPICS IN APPOINTMENT: ");
            int length = jsonArray.length();

            for (int i = 0; i < length; i++) {
                try {
                    JSONObject topicData = jsonArray.getJSONObject(i);
                    OneTopic.Builder builder = new OneTopic.Builder(topicData);

                    Log.e(getClass().getName(), "TOPIC " + i + " / " + topicData.toString());

                    OneTopic oneTopic = builder.create();
                    boolean topicIsCopy = false;

                    for(OneTopic topic : topics)
                        if(topic.getId() == oneTopic.getId())
                            topicIsCopy = true;

                    if(!topicIsCopy)
                        topics.add(builder.create());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            app.setTopics(topics);
        }
    }

    public void setTestStatus(int testStatus) {
        this.testStatus = testStatus;
    }

    public int getTestStatus() {
        return testStatus;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getTestId() {
        return testId;
    }


    public void setZoomStreamOptions(String zoomStreamOptions) {
        this.zoomStreamOptions = zoomStreamOptions;
    }

    public String getZoomStreamOptions() {
        return zoomStreamOptions;
    }

    public void setMeetingInfoModel(MeetingInfoModel meetingInfo) {
        this.meetingInfo = meetingInfo;
    }

    public MeetingInfoModel getMeetingInfoModel() {
        return meetingInfo;
    }
    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    /**
     * True when meetId is null, empty, or the four-letter text "null". In parse,
     * optString("meet_id") gives "" when the key is absent, which falls into the empty case.
     */
    public boolean isOldZoomLogic() {
        if (getMeetId() == null) {
            return true;
        } else if (getMeetId().isEmpty()) {
            return true;
        } else if (getMeetId().equals("null")) {
            return true;
        } else {
            return false;
        }
    }

    public void setMeetId(String meetId) {
        this.meetId = meetId;
    }

    public String getMeetId() {
        return meetId;
    }
}
