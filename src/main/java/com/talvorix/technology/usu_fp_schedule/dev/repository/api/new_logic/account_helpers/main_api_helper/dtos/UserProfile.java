/*
 * Holds one signed-in account's session data and settings, and builds it from a login token.
 * Builder takes the token, refresh token, expiry and school from a login entry. It reads the id
 * from the token payload's "jti" claim and the role from its "role" claim. createProfile then
 * picks a ParentProfile or TeacherProfile by role id and copies those values into it. The rest of
 * the state (feedback topics, thanks, selected schedule date, confirmation flags, configs) is
 * filled in later through setters. isChild, isParent and isTeacher all compare the mUserType that
 * the builder sets.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos;

import android.util.Base64;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.feedback.OneFeedbackTopic;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public abstract class UserProfile {

    /**
     * Role names and numeric ids come in pairs. The numeric ids are what mUserType holds and what
     * Builder.createProfile switches on.
     */
    public static final String USER_TYPE_CHILD_ROLE = "schoolboy";
    public static final int USER_TYPE_CHILD_ID = 1;

    public static final String USER_TYPE_PARENT_ROLE = "parent";
    public static final int USER_TYPE_PARENT_ID = 2;

    public static final String USER_TYPE_TEACHER_ROLE = "teacher";
    public static final int USER_TYPE_TEACHER_ID = 3;

    protected int id;
    protected int mUserType;
    protected String mToken;
    protected String mRefreshToken;
    /**
     * Filled from the builder's int exp argument, so when LoginHandler finds no "exp" field this
     * holds -1.
     */
    protected long mTokenExp;
    protected String mLogin;
    protected String mPassword;
    protected String school;
    protected int schoolId;

    /**
     * Both collections start non-null, so their getters return null only if a setter is given
     * null.
     */
    protected DisplayParams mDisplayParams = new DisplayParams();
    protected List<OneFeedbackTopic> mFeedbackTopics = new ArrayList<>();

    private boolean policyConfirmed;
    protected List<OneThank> mThanks = new ArrayList<>();
    /**
     * Stays null until the first getScheduleSelectedDate call, which fills it with today's date.
     */
    protected DateClass scheduleSelectedDate;


    private boolean emailConfirmed = false;
    private JSONObject configs;
    private boolean passwordReset;

    public UserProfile() {
    }

    public abstract UserProfile fromProfile(UserProfile profile);

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserType() {
        return mUserType;
    }

    public void setUserType(int userType) {
        this.mUserType = userType;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    public String getRefreshToken() { return mRefreshToken; }

    public void setRefreshToken(String refreshToken) { this.mRefreshToken = refreshToken; }

    public long getTokenExp() { return mTokenExp; }

    public void setTokenExp(long tokenExp) { this.mTokenExp = tokenExp; }

    public String getLogin() {
        return mLogin;
    }

    public void setLogin(String login) {
        this.mLogin = login;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public void setPolicyConfirmed(Boolean policyConfirmed){
        this.policyConfirmed=policyConfirmed;
    }

    public boolean getPolicyConfirmed(){
        return this.policyConfirmed;
    }
    public DisplayParams getDisplayParams() {
        return mDisplayParams;
    }

    public void setDisplayParams(DisplayParams displayParams) {
        this.mDisplayParams = displayParams;
    }

    public List<OneFeedbackTopic> getFeedbackTopics() {
        return mFeedbackTopics;
    }

    public List<OneThank> getThanks() {
        return mThanks;
    }

    public void setThanks(List<OneThank> thanks) {
        this.mThanks = thanks;
    }

    /**
     * The list is recreated here because setThanks accepts null, and add would otherwise throw.
     */
    public void addThank(OneThank thank) {
        if (mThanks == null) {
            mThanks = new ArrayList<>();
        }
        mThanks.add(thank);
    }

    /**
     * Turns one login entry into a role-specific UserProfile; the constructor does all token
     * parsing and createProfile only assembles the result.
     */
    static public class Builder {
        /**
         * Both ids start at -1 as sentinels. An unchanged mId means the token could not be parsed,
         * and an unchanged mRole falls into the default branch of createProfile.
         */
        protected int mRole = -1;
        protected String mToken;
        protected String mRefreshToken;
        protected long mTokenExp;
        protected int mId = -1;
        protected String mschool;
        protected int mschoolId;

        /**
         * Parsing errors are printed and swallowed rather than thrown. For example, a token whose
         * "role" claim is missing sets mId first and then throws on getString, leaving mRole at
         * -1, so createProfile returns null.
         */
        public Builder(String token, String refresh, int exp, String school, int schoolid) {
            mToken = token;
            mRefreshToken = refresh;
            mTokenExp = exp;
            mschool = school;
            mschoolId = schoolid;
            try {

                JSONObject tokenData = parsingToken(token);
                // A payload without "jti" yields 0, not -1, so a profile is still created, with id
                // 0.
                mId = tokenData.optInt("jti", 0);
                mRole = UserDataRepo.getUserTypeIdByType(tokenData.getString("role"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected String getEncoded(String encoded) throws Exception {

            // Token segments use the URL-safe Base64 alphabet ('-' and '_'), which the default
            // decoder flag does not cover.
            byte[] data = Base64.decode(encoded, Base64.URL_SAFE);
            return new String(data, "UTF-8");
        }

        protected JSONObject parsingToken(String ourToken) throws Exception {
            // A token with no dot yields a one-element array, so parts[1] throws; the constructor
            // catches this and mId stays -1.
            String[] parts = ourToken.split("\\."); // split out the "parts" (header, payload and signature)
            return new JSONObject(getEncoded(parts[1]));
        }

        /**
         * Returns null when the token was unparseable or the role id is none of the three known
         * ids; LoginHandler.parseTokins drops such nulls.
         */
        public UserProfile createProfile() {
            if (mId == -1) {
                return null;
            }

            UserProfile result = null;
            switch (mRole) {
                case USER_TYPE_PARENT_ID: {
                    result = new ParentProfile();
                    break;
                }
                // The child role gets a ParentProfile instance, but mUserType is still set to the
                // child id below, so isChild returns true for it.
                case USER_TYPE_CHILD_ID: {
                    result = new ParentProfile();
                    //TODO add profile for childprofile
                    break;
                }
                case USER_TYPE_TEACHER_ID: {
                    result = new TeacherProfile();
                    ((TeacherProfile) result).setId(mId);
                    break;
                }
                default: {
                    return null;
                }
            }

            // These fields are applied after the subclass is chosen, so every returned profile
            // carries the same session data whatever its role.
            result.setToken(mToken);
            result.setId(mId);
            result.setRefreshToken(mRefreshToken);
            result.setTokenExp(mTokenExp);
            result.setSchool(mschool);
            result.setSchoolId(mschoolId);
            result.setUserType(mRole);

            return result;
        }

    }

    public DateClass getScheduleSelectedDate() {
        // Defaults lazily to the current date. The month stays in Calendar's zero-based form, so
        // 15 March is stored as day 15, month 2, year unchanged.
        if (scheduleSelectedDate == null) {
            Calendar calendar = Calendar.getInstance();
            scheduleSelectedDate = new DateClass();
            scheduleSelectedDate.setDay(calendar.get(Calendar.DAY_OF_MONTH));
            scheduleSelectedDate.setMonth(calendar.get(Calendar.MONTH));
            scheduleSelectedDate.setYear(calendar.get(Calendar.YEAR));
        }
        return scheduleSelectedDate;
    }

    public void setScheduleSelectedDate(DateClass scheduleSelectedDate) {
        this.scheduleSelectedDate = scheduleSelectedDate;
    }

    public void setEmailConfirmed(boolean emailConfirmed) {
        this.emailConfirmed = emailConfirmed;
    }

    public boolean getEmailConfirmed() {
        return emailConfirmed;
    }

    public void setConfigs(JSONObject configs) {
        this.configs = configs;
    }

    public JSONObject getConfigs() {
        return configs;
    }

    public boolean isPasswordReset() {
        return passwordReset;
    }

    public void setPasswordReset(boolean passwordReset) {
        this.passwordReset = passwordReset;
    }
    public boolean isChild() {
        return (this.getUserType() == USER_TYPE_CHILD_ID);
    }

    public boolean isParent() {
        return (this.getUserType() == USER_TYPE_PARENT_ID);
    }

    public boolean isTeacher() {
        return (this.getUserType() == USER_TYPE_TEACHER_ID);
    }

}
