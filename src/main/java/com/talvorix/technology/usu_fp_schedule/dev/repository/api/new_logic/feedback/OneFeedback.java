/*
 * Holds one feedback message built from a JSON object by the nested Builder. Builder.parse fills
 * the id, topic id, subject, body, answer and unread flag, using defaults for absent keys. It
 * splits the required "Date" value into a DateClass and an hours:minutes time and takes the read
 * link from "Links" when one is there. getSubject resolves an empty subject lazily from the
 * current user's feedback topics by topic id and stores the title it finds.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.feedback;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.StringUtil;

import org.json.JSONObject;

public class OneFeedback {
    protected String mSubject;
    protected int mSubjectId;
    protected String mBody;
    protected String mAnswer;
    protected String mTime;
    protected DateClass mDateClass;
    protected int mId;

    /**
     * Link used to mark this message as read; stays null when the JSON has no readable link.
     */
    protected String mReadUrl;
    protected boolean mUnread;



    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getSubject() {
        // Only an empty subject triggers the lookup, and a found title is stored in mSubject so
        // later calls skip the loop. Requires mSubject to be non-null, which parse ensures.
        if (mSubject.isEmpty()){
            for (OneFeedbackTopic feedbackTopic : UserDataRepo.getInstance().getCurrentUserProfile().getFeedbackTopics()){
                if (feedbackTopic.getId() == mSubjectId){
                    mSubject = feedbackTopic.getTitle();
                    break;
                }
            }
        }
        // When no topic matches, a fixed fallback text is returned but mSubject stays empty, so
        // the lookup runs again on the next call.
        return mSubject.isEmpty() ? "Тему не вказано" : mSubject;
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public String getAnswer() {
        return mAnswer;
    }

    public void setAnswer(String answer) {
        mAnswer = answer;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public DateClass getDateClass() {
        return mDateClass;
    }

    public void setDateClass(DateClass dateClass) {
        mDateClass = dateClass;
    }

    /**
     * A message counts as outgoing when its body is non-empty; requires mBody to be set.
     */
    public boolean isOut() {
        return !mBody.isEmpty();
    }

    public int getSubjectId() {
        return mSubjectId;
    }

    public void setSubjectId(int subjectId) {
        mSubjectId = subjectId;
    }

    public String getReadUrl() {
        return mReadUrl;
    }

    public void setReadUrl(String readUrl) {
        mReadUrl = readUrl;
    }

    public boolean isUnread() {
        return mUnread;
    }

    public void setUnread(boolean unread) {
        mUnread = unread;
    }

    public static class Builder{
        protected JSONObject mJsonObject;

        public Builder(JSONObject jsonObject) {
            mJsonObject = jsonObject;
        }

        /**
         * Any exception during parsing, such as a missing "Date" key, gives null, so callers must
         * check the result.
         */
        public OneFeedback create(){
            try {
                return parse();
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }

        protected OneFeedback parse() throws Exception{
            OneFeedback oneFeedback = new OneFeedback();
            // Absent ids default to 0.
            oneFeedback.setId(mJsonObject.optInt("Id", 0));
            oneFeedback.setSubjectId(mJsonObject.optInt("FeedbackTopicId", 0));
            oneFeedback.setSubject(StringUtil.getNotNullString(mJsonObject.optString("Subject")));
            oneFeedback.setBody(StringUtil.getNotNullString(mJsonObject.optString("Body")));
            oneFeedback.setAnswer(StringUtil.getNotNullString(mJsonObject.optString("Answer")));
            oneFeedback.setUnread(mJsonObject.optBoolean("Unread", false));
            // "Date" is required, and getString throws without it. The text before the first space
            // becomes the date and the text after it, if any, the time.
            String[] split = mJsonObject.getString("Date").split(" ");
            oneFeedback.setDateClass(new DateClass(split[0]));
            // Without a time part mTime stays null. The time keeps only its first two colon parts,
            // so 14:05:30 becomes 14:05. A time part without a colon throws, and create then
            // returns null.
            if (split.length > 1){
                split = split[1].split(":");
                oneFeedback.setTime(split[0] +":"+split[1]);
            }

            // A missing or unreadable "Links" object is ignored, so a message without links still
            // parses.
            try {
                oneFeedback.setReadUrl(URLSingleDb.getLink(mJsonObject.getJSONObject("Links"), "ReadFeedback"));
            }catch (Exception e){}

            return oneFeedback;
        }

    }
}
