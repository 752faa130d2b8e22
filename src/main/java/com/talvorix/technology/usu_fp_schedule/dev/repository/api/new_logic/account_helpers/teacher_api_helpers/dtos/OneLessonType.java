/*
 * Holds one lesson type from JSON: id, title, alias and three flags, named need-date, auto and
 * summary here. Builder.create returns the parsed type, or null if parsing throws. Only the id is
 * optional; the other five keys are required.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import org.json.JSONObject;

public class OneLessonType {
    protected int mId;
    protected String mTitle;
    protected String mAlias;
    protected boolean needDate;
    protected boolean isAuto;
    protected boolean isSummary;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String alias) {
        mAlias = alias;
    }

    public boolean isAuto() {
        return isAuto;
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    public boolean isSummary() {
        return isSummary;
    }

    public void setSummary(boolean summary) {
        isSummary = summary;
    }

    public boolean isNeedDate() {
        return needDate;
    }

    public void setNeedDate(boolean needDate) {
        this.needDate = needDate;
    }

    public static class Builder {

        JSONObject mJSONObject;

        protected Builder() { }

        public Builder(JSONObject jsonObject) {
            mJSONObject = jsonObject;
        }

        public OneLessonType create() {
            try {
                return parseObj();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * "Id" falls back to 0, but "Title", "Alias", "NeedDate", "Auto" and "Summary" must all be
         * present. org.json getBoolean accepts a JSON boolean or the strings "true" and "false"
         * and throws for anything else. Any such exception stops parsing, and create then returns
         * null.
         */
        protected OneLessonType parseObj() throws Exception {
            OneLessonType oneLessonTypeObj = new OneLessonType();
            oneLessonTypeObj.setId(mJSONObject.optInt("Id", 0));
            oneLessonTypeObj.setTitle(mJSONObject.getString("Title"));
            oneLessonTypeObj.setAlias(mJSONObject.getString("Alias"));
            oneLessonTypeObj.setNeedDate(mJSONObject.getBoolean("NeedDate"));
            oneLessonTypeObj.setAuto(mJSONObject.getBoolean("Auto"));
            oneLessonTypeObj.setSummary(mJSONObject.getBoolean("Summary"));
            return oneLessonTypeObj;
        }
    }
}
