/*
 * Holds one chat member, which its Builder parses from a JSON object. ChatItem.parse reads each
 * member's last id to raise the topic's visit marker, and for private topics it uses the first
 * member's full name as the title.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos;

import android.util.Log;

import org.json.JSONObject;

public class ChatSubscriber {
    /**
     * Stays -1 when the JSON id is absent or cannot be parsed.
     */
    protected int mId = -1;
    protected String mTitle;
    protected String mFullName;
    protected String mAvatarUrl;
    protected String mRole;
    protected String mLastId;
    protected String lastVisit;

    public ChatSubscriber() { }

    public int getId() {
        return mId;
    }

    public void setId(int Id) {
        mId = Id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String Id) {
        mTitle = Id;
    }

    public String getFullName() {
        return mFullName;
    }

    public void setFullName(String firstName) {
        mFullName = firstName;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public void setAvatarUrl(String lastName) {
        mAvatarUrl = lastName;
    }

    public String getRole() {
        return mRole;
    }

    public void setRole(String role) {
        mRole = role;
    }

    public String getLastId() {
        return mLastId;
    }

    public void setLastId(String glasId) {
        mLastId = glasId;
    }

    public String getLastVisit() {
        return lastVisit;
    }

    public void setLastVisit(String lastVisit) {
        this.lastVisit = lastVisit;
    }

    public static class Builder {
        protected JSONObject mJsonObject;

        public Builder(JSONObject object) {
            mJsonObject = object;
        }

        public ChatSubscriber create() {
            try {
                return parse(mJsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected static ChatSubscriber parse(JSONObject object) throws Exception {
            ChatSubscriber item = new ChatSubscriber();
            Log.d(Builder.class.getName(), " parse " + object.toString());

            // Id has the form PREFIX_number
            String stId = object.optString("Id");
            // An id containing "null" keeps -1. Otherwise the text between the first and second
            // underscore is parsed: "USER_42" gives 42, and a missing underscore or a non-number
            // is printed and leaves -1.
            if (!stId.contains("null")) {
                try {
                    item.setId(Integer.parseInt(stId.split("_")[1]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Each of these five keys is required; a missing one throws, and create returns null.
            item.setAvatarUrl(object.getString("AvatarUrl"));
            item.setFullName(object.getString("Name"));
            item.setRole(object.getString("Role"));
            item.setLastId(object.getString("ListId"));
            item.setLastVisit(object.getString("ListVisit"));

            return item;
        }


    }
}
