/*
 * Models one chat message and builds it from a server JSON object. Builder.parse reads the id,
 * body, sender name and sender id, takes the local date and clock time from the leading digits of
 * the id, and sets the out flag by comparing the sender id with the current user's profile id.
 * Later, updateState compares this id with a last-visit string to choose between the sent and read
 * states, so the ids act both as keys and as an ordering.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.models.message;

import android.util.Log;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;

import java.sql.Date;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * One message model
 *
 */
public class OneMessage {

    /**
     * Delivery states held in mState; a new message stays at NONE until updateState runs.
     */
    public static final int NONE = 0;
    public static final int MESSAGE_SEND = 1;
    public static final int MESSAGE_SENDED = 2;
    public static final int MESSAGE_READED = 3;

    // Message id
    protected String mId;
    // Message text
    protected String mMessage;

    // Time
    protected String mTime;
    /**
     * mDate keeps the raw string from setDate, while mDateClass holds the parsed form; the parser
     * fills only mDateClass and the hour, minute and second fields.
     */
    protected String mDate;
    protected DateClass mDateClass;
    protected int mHours;
    protected int mMinutes;
    protected int mSeconds;

    // Sender id
    protected int mSenderId;

    // Sender name
    protected String mSenderName;

    // Sender avatar URL
    protected String mSenderAva;

    // Channel id
    protected int mChannelId;

    // Is message out
    protected boolean isOut;

    // Message state
    protected int mState = NONE;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getTime() {
        return mHours + ":" + mMinutes;
    }

    public String getDisplayTime() {
        // Pads minutes only: 9 hours and 5 minutes give "9:05", where getTime gives "9:5"; hours
        // are never padded.
        if (mMinutes > 9) return mHours + ":" + mMinutes;
        else return mHours + ":0" + mMinutes;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public boolean isOut() {
        return isOut;
    }

    public void setOut(boolean out) {
        isOut = out;
    }

    public void setOut(int userId) {
        Log.e(getClass().getName(), "setOutsetOutsetOut: userId: "+userId+" "+UserDataRepo.getInstance().getCurrentUserProfile().getId());
        // Reads the current user's profile on each call, so the repository must already hold one;
        // a missing UserId, parsed as -1, gives false unless that profile's id is -1.
        this.isOut = userId == UserDataRepo.getInstance().getCurrentUserProfile().getId();
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        // If DateClass cannot parse the string, the error is only printed, mDateClass keeps its
        // previous value and mDate is still updated.
        try {
            mDateClass = new DateClass(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mDate = date;
    }

    public DateClass getDateClass() {
        return mDateClass;
    }

    public void setDateClass(DateClass dateClass) {
        mDateClass = dateClass;
    }

    public int getSenderId() {
        return mSenderId;
    }

    public void setSenderId(int senderId) {
        mSenderId = senderId;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int channelId) {
        mChannelId = channelId;
    }

    public int getHours() {
        return mHours;
    }

    public void setHours(int hours) {
        mHours = hours;
    }

    public int getMinutes() {
        return mMinutes;
    }

    public void setMinutes(int minutes) {
        mMinutes = minutes;
    }

    public int getSeconds() {
        return mSeconds;
    }

    public void setSeconds(int seconds) {
        mSeconds = seconds;
    }

    public String getSenderName() {
        return mSenderName;
    }

    public void setSenderName(String sendName) {
        mSenderName = sendName;
    }

    public String getSenderAva() {
        return mSenderAva;
    }

    public void setSenderAva(String sendAva) {
        mSenderAva = sendAva;
    }

    public void updateState(String lastVisit) {
        int state;
        // Ids up to and including lastVisit count as read, later ones as sent; a null mId or
        // lastVisit throws NullPointerException.
        if (compare(mId, lastVisit) <= 0) state = MESSAGE_READED;
        else state = MESSAGE_SENDED;

        if (state != mState) mState =  state;
    }

    protected int compare(String str1, String str2) {
        char ch1, ch2;
        // Compares character by character and returns only -1, 0 or 1: the first differing char
        // decides, e.g. "125" vs "130" gives -1, and if one string is a prefix of the other the
        // longer wins, e.g. "12" vs "123" gives -1.
        for (int idx = 0; idx < str1.length() && idx < str2.length(); idx++) {
            ch1 = str1.charAt(idx);
            ch2 = str2.charAt(idx);
            if (ch1 == ch2) continue;
            if (ch1 > ch2) return 1;
            else return -1;
        }
        if (str1.length() > str2.length()) return 1;
        if (str1.length() < str2.length()) return -1;
        return 0;
    }

    /**
     * Parser JSON object to model
     *
     */
    public static class Builder{

        protected JSONObject mJsonObject;
        protected String mFs;

        public Builder(JSONObject jsonObject, String fs) {
            mJsonObject = jsonObject;
            mFs = fs;
        }

        /**
         * Any parse failure, such as a missing key or an id too short to trim, is printed and
         * becomes null, so callers must check the result.
         */
        public OneMessage create() {
            try {
                return parse(mJsonObject, mFs);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        protected static OneMessage parse(JSONObject jsonObject, String fs) throws Exception {
            OneMessage model = new OneMessage();

            String id = jsonObject.getString("Id");
            model.setId(id);
            // The id starts with the message timestamp in milliseconds, followed by six more digits
            long timestamp = Long.parseLong(id.substring(0, id.length() - 6));

            // A 19-digit id keeps its first 13 digits as epoch milliseconds; an id of six or fewer
            // characters makes substring or parseLong throw, and create returns null.
            Date date = new Date(timestamp);

            // Calendar.getInstance uses the device's default time zone, so the stored date and
            // hours are local time.
            Calendar c = Calendar.getInstance();
            c.setTimeZone(c.getTimeZone());
            c.setTime(date);
            DateClass dateClass = new DateClass(c);
            model.setDateClass(dateClass);
            int hours = c.get(Calendar.HOUR_OF_DAY);
            int minutes = c.get(Calendar.MINUTE);
            int seconds = c.get(Calendar.SECOND);
            model.setHours(hours);
            model.setMinutes(minutes);
            model.setSeconds(seconds);

            String body = jsonObject.getString("Body");
            // Trimming drops leading and trailing spaces and newlines sent by the server.
            model.setMessage(body.trim());

            String userName = jsonObject.getString("UserName");
            model.setSenderName(userName);

            String avatar = jsonObject.getString("UserName");
            model.setSenderAva(avatar);

            // optInt returns -1 when UserId is absent or not numeric, so the message is still
            // built.
            int userId = jsonObject.optInt("UserId", -1);
            model.setOut(userId);
            return model;
        }
    }
}
