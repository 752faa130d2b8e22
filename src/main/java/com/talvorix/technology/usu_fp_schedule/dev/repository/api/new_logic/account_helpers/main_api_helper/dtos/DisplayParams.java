/*
 * Holds a person's name parts, email, phone, avatar URL and optional nickname, filled from a JSON
 * object by the nested Builder. The name getters turn null, empty or literal "null" parts into
 * empty text, and they combine the parts in different orders. The avatar getters do not return the
 * stored URL directly: they pass it through setAvatarURL, which rewrites the path and may replace
 * a null URL with an empty string.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos;

import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.StringUtil;

import org.json.JSONObject;

public class DisplayParams
{
    protected String mFirstName = "";
    protected String mSecondName = "";
    protected String mLastName = "";
    protected String mEmail = "";
    /**
     * Unlike the name and email fields, these three start as null.
     */
    protected String mPhone;
    protected String mPhotoUri;
    protected String mNickName;

    public String getFirstName()
    {
        return mFirstName;
    }
    /**
     * Falls back to the nickname, which can itself be null when JSON had no usable "Nick".
     */
    public String getFirstOrNickName()
    {
        if (mFirstName == null || mFirstName.isEmpty() || mFirstName.equals("null"))
        {
            return mNickName;
        }
        else
        {
            return mFirstName;
        }
    }

    public void setFirstName(String firstName)
    {
        mFirstName = firstName;
    }

    public String getSecondName()
    {
        return mSecondName;
    }

    public void setSecondName(String secondName)
    {
        mSecondName = secondName;
    }

    public String getLastName()
    {
        return mLastName;
    }

    public void setLastName(String lastName)
    {
        mLastName = lastName;
    }

    /**
     * A non-null nickname wins; otherwise the order is last, first, second, and the separating
     * spaces stay even when a part is blank, so only a last name "L" gives "L" followed by two
     * spaces.
     */
    public String getNicknameOrFullName() {
        if (mNickName != null) {
            return mNickName;
        } else {
            return checkName(mLastName) + " " +
                    checkName(mFirstName) + " " +
                    checkName(mSecondName);
        }
    }

    public String getFullName() {
        return checkName(mLastName) + " " +
                checkName(mFirstName) + " " +
                checkName(mSecondName);
    }

    /**
     * Treats the literal text "null" the same as a missing value.
     */
    protected String checkName(String name) {
        if (name == null || name.isEmpty() || name.equals("null")) {
            return "";
        } else {
            return name;
        }
    }

    public String getSendPhotoUri()
    {
        System.out.println("mPhotoUri  === " + mPhotoUri);
        return mPhotoUri;
    }
    /**
     * Strips the scheme and host, up to the first slash after the host, removes ".png" and
     * prefixes "/school/". A path of x/diary/avatar/1.png becomes "/school/x/diary/avatar/1", and
     * an empty URL gives "/school/".
     */
    public String getAvatarPath()
    {
        String temp = setAvatarURL();

        temp = temp.replaceFirst("^http[s]?:\\/\\/.+?\\/", "");
        temp = temp.replace(".png", "");
        temp = "/school/" + temp;

        return temp;
    }

    public String getPhotoUri()
    {
        return setAvatarURL();
    }
    public void setPhotoUri(String photoUri)
    {
        mPhotoUri = photoUri;
    }

    public String getPhone()
    {
        return mPhone;
    }

    public void setPhone(String phone)
    {
        // Only the literal "null" is turned into empty text; a real null is stored unchanged.
        if (phone != null && phone.equals("null"))
            mPhone = "";
        else
            mPhone = phone;
    }

    public String getEmail()
    {
        return mEmail;
    }

    public void setEmail(String email)
    {
        mEmail = email;
    }

    public String getNickName()
    {
        return mNickName;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public String getFirstAndLastName() {
        return getFirstName() + " " + getLastName();
    }

    /**
     * Same nickname rule as getNicknameOrFullName, but the order is first, last, second.
     */
    public String getAvatarName() {
        if (mNickName != null) {
            return mNickName;
        } else {
            return checkName(mFirstName) + " " +
                    checkName(mLastName) + " " +
                    checkName(mSecondName);
        }
    }

    /**
     * An empty or missing URL gives an empty string, and a null field is set to "" as a side
     * effect. A URL already containing "diary" is returned unchanged. Otherwise every "avatar"
     * becomes "diary/avatar", and when "all" is present it also becomes "all/parent", so
     * all/avatar/5 turns into all/parent/diary/avatar/5.
     */
    protected String setAvatarURL() {
        if (mPhotoUri == null)
        {
            mPhotoUri = "";
        }

        if (mPhotoUri == "")
            return "";

        if (mPhotoUri.contains("diary")) {
            return mPhotoUri;
        } else {
            if (mPhotoUri.contains("all")) {
                return mPhotoUri
                        .replace("all", "all/parent")
                        .replace("avatar", "diary/avatar");
            } else {
                return mPhotoUri.replace("avatar", "diary/avatar");
            }
        }
    }

    public static class Builder
    {
        protected JSONObject mJSONObject;

        public Builder(JSONObject jsonObject) {
            mJSONObject = jsonObject;
        }

        /**
         * Any parsing error gives null, so callers must check the result.
         */
        public DisplayParams create() {
            try
            {
                return parse();
            } catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }

        protected DisplayParams parse() throws Exception
        {

            DisplayParams displayParams = new DisplayParams();
            // getString throws when a key is missing, so FirstName, SecondName, LastName,
            // AvatarUrl and Email must all be present or the whole parse fails.
            displayParams.setFirstName(mJSONObject.getString("FirstName"));
            displayParams.setSecondName(mJSONObject.getString("SecondName"));
            displayParams.setLastName(mJSONObject.getString("LastName"));
            displayParams.setPhotoUri(mJSONObject.getString("AvatarUrl"));
            displayParams.setEmail(StringUtil.getNotNullString(mJSONObject.getString("Email")));

            displayParams.setPhone(mJSONObject.optString("Phone", ""));
            // Replaces the AvatarUrl value set above, so the avatar ends up null only when the key
            // is absent.
            displayParams.setPhotoUri(mJSONObject.optString("AvatarUrl", null));

            if (mJSONObject.has("Nick"))
            {
                String tmp = mJSONObject.getString("Nick");

                // A nickname spelled "null" in any letter case is ignored, leaving the nickname
                // field null.
                if(tmp != null && !tmp.toLowerCase().equals("null"))
                {
                    displayParams.setNickName(tmp);
                }
            }
            return displayParams;
        }
    }
}
