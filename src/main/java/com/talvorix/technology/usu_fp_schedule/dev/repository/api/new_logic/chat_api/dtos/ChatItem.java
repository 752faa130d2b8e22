/*
 * Models one chat topic for a list adapter and builds it from server JSON. parseTopics reads a
 * topics response, stores its invite action URL globally, and hands each topic object to
 * Builder.parse. parse fills in the URLs, unread messages and subscribers, splits a date and time
 * out of LastId, and derives a display title and a write flag from the id prefix and the
 * permissions. The id prefixes live in two static maps that all instances share and that the first
 * constructor call fills. After that, addMessage and updateLastVisit keep the message list, the
 * unread count and the last message id in step, while compare and compareReverse order items by
 * date, then time.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos;

import android.util.Log;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.models.message.OneMessage;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.utils.TopicsCheckerUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatItem implements IModel {
    protected String mId, mTitleAvatar, mTitle, mLastMsg, mUnReadMessagesUrl,
            mLastMsgId, mMessagesUrl, mInviteUrl, mPublishUrl, mUnsubscribeUrl, mUploadFileUrl, mFSUrl;
    protected List<ChatSubscriber> mSubscribers;
    protected List<OneMessage> mOneMessages;
    protected boolean isCanWrite;
    protected DateClass mDateClass;
    protected int mHours, mMinutes, mSeconds;
    /**
     * Counts incoming (not outgoing) messages: the list form of addMessage resets it to that
     * batch's count, and the single form adds one per incoming message.
     */
    protected int mNewMessgesCount;
    /**
     * Shared by every instance and filled once, by the first constructor call; parse reads only
     * the keys of mTitleMapStart, as id prefixes.
     */
    protected static Map<String, String> mTitleMapStart, mTitleMapEnd;
    /**
     * Starts as an empty string, so in parse the first subscriber with a non-empty last id always
     * compares greater and becomes the visit marker.
     */
    protected String mLastVisit;
    protected boolean isSystem;
    protected boolean isOnline;

    private String type;
    private String userToken;
    protected boolean isSelected;

    public ChatItem() {
        isOnline = false;
        mSubscribers = new ArrayList<>();
        mOneMessages = new ArrayList<>();
        mNewMessgesCount = 0;
        isCanWrite = true;
        mLastVisit = "";

        if (mTitleMapStart == null) {
            mTitleMapStart = new HashMap<>();
            mTitleMapStart.put("CLASS_", "");
            mTitleMapStart.put("SCHOOL_", " ");
            mTitleMapStart.put("SUPPORT", "");
            mTitleMapStart.put("NEWS_", " ");
        }
        if (mTitleMapEnd == null) {
            mTitleMapEnd = new HashMap<>();
            mTitleMapEnd.put("CLASS_", "");
            mTitleMapEnd.put("SCHOOL_", "");
            mTitleMapEnd.put("NEWS_", "");
            mTitleMapEnd.put("SUPPORT", "");
        }
        mUnReadMessagesUrl = null;
    }

    /**
     * Sorts newest first: a negative result means this item is later. For example, on the same
     * date, 14:05 against 09:30 gives 9 < 14, so the result is -1.
     */
    public int compareReverse(ChatItem begin) {
        // Needs mDateClass set on both items; parse sets it in both LastId branches, but a bare
        // constructor does not.
        int res = mDateClass.compareReverse(begin.getDateClass());
        if (res != 0) return res;

        if (begin.getHours() > mHours) return 1;
        else if (begin.getHours() < mHours) return -1;
        if (begin.getMinutes() > mMinutes) return 1;
        else if (begin.getMinutes() < mMinutes) return -1;
        if (begin.getSeconds() > mSeconds) return 1;
        else if (begin.getSeconds() < mSeconds) return -1;

        return 0;
    }

    /**
     * The ascending twin of compareReverse: on the same date, the later time returns 1, so older
     * items sort first.
     */
    public int compare(ChatItem begin) {
        int res = mDateClass.compareTo(begin.getDateClass());
        if (res != 0) return res;
        if (begin.getHours() > mHours) return -1;
        else if (begin.getHours() < mHours) return 1;
        if (begin.getMinutes() > mMinutes) return -1;
        else if (begin.getMinutes() < mMinutes) return 1;
        if (begin.getSeconds() > mSeconds) return -1;
        else if (begin.getSeconds() < mSeconds) return 1;

        return 0;
    }


    public String getId() {
        return mId;
    }

    public void setId(String stId) {
        mId = stId;
    }

    public int getNewMessgesCount() {
        return mNewMessgesCount;
    }

    public void setNewMessgesCount(int count) {
        mNewMessgesCount = count;
    }

    public void addNewMessgesCount(int count) {
        mNewMessgesCount += count;
    }

    public List<OneMessage> getOneMessages() {
        return mOneMessages;
    }

    public void setOneMessages(List<OneMessage> list) {
        mOneMessages = list;
    }

    /**
     * Appends a batch, sets the unread count to the incoming messages in this batch only, and
     * moves the last message pointer forward.
     */
    public void addMessage(List<OneMessage> list) {
        // A null or empty batch leaves the count at zero and changes nothing else.
        mNewMessgesCount = 0;
        if (list != null && list.size() != 0) {
            for (OneMessage message : list) {
                if (!message.isOut()) mNewMessgesCount++;
            }
            mOneMessages.addAll(list);
            OneMessage last = null;
            // Picks the greatest id, by String comparison, among the stored messages that are not
            // below mLastMsgId. For example, with mLastMsgId "105" and messages "103" and "107",
            // "107" wins; when mLastMsgId is null, every message qualifies.
            for (OneMessage mes : mOneMessages) {
                if ((mLastMsgId == null || mLastMsgId.compareTo(mes.getId()) <= 0)
                        && (last == null || last.getId().compareTo(mes.getId()) < 0)) {
                    last = mes;
                }
            }
            Log.e(getClass().getName(), "FINDED LAST MSG::: != null " + (last != null));
            // If no stored message reaches mLastMsgId, the last id and the last text keep their
            // old values.
            if (last != null) {
                mLastMsgId = last.getId();
                mLastMsg = last.getMessage();
                Log.e(getClass().getName(), "FINDED LAST MSG::: mLastMsgId " + mLastMsgId);
                Log.e(getClass().getName(), "FINDED LAST MSG::: mLastMsg " + mLastMsg);
            }
        }
    }

    /**
     * Unlike the list form, this neither resets the count nor updates the last message id or text.
     */
    public void addMessage(OneMessage message) {
        mOneMessages.add(message);
        if (!message.isOut()) mNewMessgesCount++;
    }

    public String getInviteUrl() {
        return mInviteUrl;
    }

    public void setInviteUrl(String stUrl) {
        mInviteUrl = stUrl;
    }

    public String getPublishUrl() {
        return mPublishUrl;
    }

    public void setPublishUrl(String stUrl) {
        mPublishUrl = stUrl;
    }

    public String getMessagesUrl() {
        return mMessagesUrl;
    }

    public void setMessagesUrl(String stUrl) {
        mMessagesUrl = stUrl;
    }

    public String getUnReadMessagesUrl() {
        return mUnReadMessagesUrl;
    }

    public void setUnReadMessagesUrl(String stUrl) {
        mUnReadMessagesUrl = stUrl;
    }


    public List<ChatSubscriber> getSubscribers() {
        return mSubscribers;
    }

    public void setSubscribers(List<ChatSubscriber> list) {
        mSubscribers = list;
    }

    public void addSubscriber(ChatSubscriber item) {
        mSubscribers.add(item);
    }

    public String getLastMsg() {
        return mLastMsg;
    }

    public void setLastMsg(String stMsg) {
        mLastMsg = stMsg;
    }

    /**
     * Pads only the minutes. For example, 9 and 5 give "9:05", and 14 and 30 give "14:30".
     */
    public String getDisplayTime() {
        if (mMinutes > 9)
            return mHours + ":" + mMinutes;
        else
            return mHours + ":0" + mMinutes;
    }

    public DateClass getDateClass() {
        return mDateClass;
    }

    public void setDateClass(DateClass date) {
        mDateClass = date;
    }

    public int getHours() {
        return mHours;
    }

    public void setHours(int stHours) {
        mHours = stHours;
    }

    public int getMinutes() {
        return mMinutes;
    }

    public void setMinutes(int stMinutes) {
        mMinutes = stMinutes;
    }

    public int getSeconds() {
        return mSeconds;
    }

    public void setSeconds(int stSeconds) {
        mSeconds = stSeconds;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String stTitle) {
        mTitle = stTitle;
    }

    public String getTitleAvatar() {
        return mTitleAvatar;
    }

    public void setTitleAvatar(String stTitle) {
        mTitleAvatar = stTitle;
    }

    public boolean isCanWrite() {
        return isCanWrite;
    }

    public void setCanWrite(boolean canWrite) {
        isCanWrite = canWrite;
    }

    public String getLastMsgId() {
        return mLastMsgId;
    }

    public void setLastMsgId(String stLastMsgId) {
        mLastMsgId = stLastMsgId;
    }

    public String getLastVisit() {
        return mLastVisit;
    }

    /**
     * Passes the new visit marker to every message already stored, so it must be called after the
     * messages are added for them to pick it up.
     */
    public void updateLastVisit(String lastVisit) {
        mLastVisit = lastVisit;
        for (OneMessage mes : mOneMessages) {
            mes.updateState(mLastVisit);
        }
    }

    public String getUnsubscribeUrl() {
        return mUnsubscribeUrl;
    }

    public void setUnsubscribeUrl(String stUnsubscribeUrl) {
        mUnsubscribeUrl = stUnsubscribeUrl;
    }

    public String getUploadFileUrl() {
        return mUploadFileUrl;
    }

    public void setUploadFileUrl(String url) {
        mUploadFileUrl = url;
    }

    public String getFSUrl() {
        return mFSUrl;
    }

    public void setFSUrl(String url) {
        mFSUrl = url;
    }




    public boolean isSystem() {
        return isSystem;
    }

    public void setSystem(boolean system) {
        isSystem = system;
    }


    public void setIsOnline(boolean state) {
        isOnline = state;
    }

    public boolean getIsOnline() {
        return isOnline;
    }

    //Setters / Getters for selection state
    public void setIsSelected(boolean state) {
        this.isSelected = state;
    }
    public boolean getIsSelected() {
        return isSelected;
    }



    /**
     * Service methods
     */
    public void setType(String type) {
        this.type = type;
    }
    public String getType() {
        return type;
    }

    public String getUserToken() {
        return userToken;
    }
    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    /**
     * Parses the topics list from JSON; topics that fail to parse are skipped.
     */
    public static List<ChatItem> parseTopics(String stBody) throws JSONException {
        List<ChatItem> list = new ArrayList<ChatItem>();
        JSONObject object = new JSONObject(stBody);
        JSONArray nodes = object.getJSONArray("Topics");

        // The invite URL is stored before any topic is parsed; a missing Actions or Invite key
        // fails the whole call with a JSONException.
        JSONObject actionsObject = object.getJSONObject("Actions");
        String actionInvite = actionsObject.getString("Invite");
        URLSingleDb.setInnviteChatUrl(actionInvite);

        int size = nodes.length();
        for (int i = 0; i < size; i++) {
            JSONObject objJson = nodes.getJSONObject(i);
            // A topic that fails to parse yields null from create and is dropped; the others are
            // still returned.
            ChatItem itemTopic = new Builder(objJson).create();
            if (itemTopic != null) {
                list.add(itemTopic);
            }
        }
        return list;
    }


    public static class Builder {
        protected JSONObject mJsonObject;
        protected static String stopId = "CLASS_3504";

        public Builder(JSONObject object) {
            mJsonObject = object;
        }

        /**
         * Any exception during parse is printed and turns into null, so one malformed topic never
         * aborts parseTopics.
         */
        public ChatItem create() {
            try {
                return parse(mJsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Id, Links, Actions (with Invite, Publish and Upload), Links.Messages,
         * Links.UnreadMessages, LastId and Permission are required, and so is Title for prefixed
         * or system topics; a missing one makes create return null. LastMessage, UnreadMessages,
         * Subscribers, Unsubscribe, Online and Type are optional.
         */
        protected static ChatItem parse(JSONObject object) throws Exception {
            ChatItem item = new ChatItem();
            item.setId(object.getString("Id"));
            if (item.getId().equals(TopicsCheckerUtil.topicForCheck)) {
                item.getId();
            }
            // A missing Online key reads as false.
            item.setIsOnline(object.optBoolean("Online"));
            if (item.getId().equals(stopId)) {
                Log.d("12", "");
            }

            item.setType(object.optString("Type", ""));
            // The test ignores case, so "System" and "SYSTEM" both mark the topic as system.
            item.setSystem(object.optString("Type", "").toLowerCase().equals("system"));

            JSONObject links = object.getJSONObject("Links");
            JSONObject actions = object.getJSONObject("Actions");
            try {
                // This body is only a fallback: the unread batch below may replace it with the
                // text of its greatest-id message.
                JSONObject lastMsgObj = object.getJSONObject("LastMessage");
                item.setLastMsg(lastMsgObj.getString("Body"));
            } catch (Exception e) {
            }

            try {
                // mLastMsgId is still null here, because LastId is read later, so addMessage
                // selects the greatest id across all unread messages.
                JSONArray msgUnReadArr = object.getJSONArray("UnreadMessages");
                List<OneMessage> list = new ArrayList<>();
                for (int i = 0; i < msgUnReadArr.length(); i++) {
                    list.add(new OneMessage.Builder(msgUnReadArr.getJSONObject(i), item.getUploadFileUrl()).create());
                }
                item.addMessage(list);
            } catch (Exception e) {
            }

            try {
                JSONArray subscribers = object.getJSONArray("Subscribers");
                ChatSubscriber subscriber;
                String lastVisit;
                String lastId;
                // mLastVisit rises to the greatest last id seen across subscribers, and each rise
                // is pushed into the stored messages. An exception for any subscriber ends the
                // loop silently, but the subscribers added before it stay.
                for (int i = 0; i < subscribers.length(); i++) {
                    subscriber = new ChatSubscriber.Builder(subscribers.getJSONObject(i)).create();
                    item.addSubscriber(subscriber);
                    lastId = subscriber.getLastId();
                    lastVisit = item.getLastVisit();
                    if (lastVisit != null && lastVisit.compareTo(lastId) < 0) {
                        item.updateLastVisit(lastId);
                    }
                }
            } catch (Exception e) {
            }

            // These run after the optional blocks, so a failure here discards all the earlier work
            // on the item.
            item.setInviteUrl(actions.getString("Invite"));
            item.setPublishUrl(actions.getString("Publish"));
            item.setUploadFileUrl(actions.getString("Upload"));
            item.setFSUrl(actions.getString("Upload"));

            item.setMessagesUrl(links.getString("Messages"));
            item.setUnReadMessagesUrl(links.getString("UnreadMessages"));
            try {
                item.setUnsubscribeUrl(links.getString("Unsubscribe"));
            } catch (Exception e) {
            }

            String stLastId = object.getString("LastId");
            // This overwrites whatever last message id addMessage chose from the unread batch.
            item.setLastMsgId(stLastId);
            // An id of six characters or fewer, or a prefix that is not a number, cannot hold a
            // timestamp. The first case falls back to a placeholder date; a non-numeric prefix
            // throws and nulls the whole item. For example, a 19-character id keeps its first 13
            // characters as milliseconds.
            if (stLastId.length() > 6) {
                // LastId starts with a millisecond timestamp followed by six more digits
                Date date2 = new Date(Long.parseLong(stLastId.substring(0, stLastId.length() - 6)));
                // Calendar.getInstance uses the device's default time zone, so the hours and
                // minutes shown are local time.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeZone(calendar.getTimeZone());
                calendar.setTime(date2);


                DateClass dateClass = new DateClass(calendar);
                item.setDateClass(dateClass);

                int hours = calendar.get(Calendar.HOUR_OF_DAY);
                int minutes = calendar.get(Calendar.MINUTE);
                int seconds = calendar.get(Calendar.SECOND);
                item.setHours(hours);
                item.setMinutes(minutes);
                item.setSeconds(seconds);
            } else {
                // The hours, minutes and seconds stay at their default of zero here.
                DateClass dateClass = new DateClass("0-0-0");
                item.setDateClass(dateClass);
            }
            String keyFind = null;
            // The prefixes do not overlap, so at most one can match and the HashMap's iteration
            // order does not change the result.
            for (Object key : mTitleMapStart.keySet().toArray()) {
                if (item.getId().startsWith((String) key)) {
                    keyFind = (String) key;
                    break;
                }
            }

            // Topics that have no known prefix and are not system skip the permission block below,
            // so they stay writable.
            boolean isAccess = true;
            String permssions = object.getString("Permission");
            String[] arr = null;
            // contains takes a literal, so this tests for a dot; lists without one fall through to
            // the comma split.
            if (permssions.contains("."))
                arr = permssions.split("\\.");
            else
                arr = permssions.split(",");
            Log.d(ChatItem.class.getName(), "String keyFind::: " + keyFind);
            // Only prefixed or system topics take their title from the JSON; other non-private
            // topics keep a null title.
            if (keyFind != null || item.isSystem()) {
                String stId = object.getString("Title");
                // An empty title gives the avatar a single space, so the avatar text is never
                // empty.
                item.setTitleAvatar((stId.length() == 0) ? " " : stId);
                item.setTitle(stId);
                isAccess = false;
                String[] permission = arr;
                // Any one granting entry is enough, and later entries never revoke it. For
                // example, a "CLASS_" topic with ["own_class"] becomes writable, a "SCHOOL_" topic
                // needs "manage" or "writer", and a "SUPPORT" topic only "writer".
                for (String pem : permission) {
                    switch (pem) {
                        case "manage":
                            // A system topic whose id matches no prefix has a null keyFind, so
                            // "manage" or "own_class" grants it no access here.
                            if ("SCHOOL_".equals(keyFind) || "NEWS_".equals(keyFind)) {
                                isAccess = true;
                            }
                            break;
                        case "own_class":
                            if ("SCHOOL_".equals(keyFind)) {

                            } else {
                                if ("CLASS_".equals(keyFind)) {
                                    isAccess = true;
                                } else {
                                    if ("NEWS_".equals(keyFind)) {
                                        isAccess = true;
                                    }
                                }
                            }

                            break;
                        case "writer":
                            isAccess = true;
                            break;
                    }
                }
            }
            // Private topics are titled after their first subscriber, which overrides any title
            // set above; the type test ignores case.
            if (item.getType().toLowerCase().equals("private")
                    && item.getSubscribers() != null && !item.getSubscribers().isEmpty()) {
                String stId = item.getSubscribers().get(0).getFullName();
                item.setTitleAvatar((stId.length() == 0) ? " " : stId);
                item.setTitle(stId);
            }

            item.setCanWrite(isAccess);

            return item;
        }


    }


}
