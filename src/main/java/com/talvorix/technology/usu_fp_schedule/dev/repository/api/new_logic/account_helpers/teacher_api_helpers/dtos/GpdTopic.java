/*
 * Holds one topic with its id, number, month, prolongation id, title and three activity texts, and
 * parses it from JSON through the nested Builder. Builder.create returns null when parse throws.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import org.json.JSONObject;

public class GpdTopic {
    /**
     * These defaults apply only to topics built with new. The Builder overwrites id and
     * prolongationId with 0, not -1, when the JSON omits them.
     */
    protected int id = -1;
    protected int number = 0;
    protected int month = 0;
    protected int prolongationId = -1;
    protected String title = "";
    protected String sportsActivities = "";
    protected String educationalActivities = "";
    protected String parentsActivities = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getProlongationId() {
        return prolongationId;
    }

    public void setProlongationId(int prolongationId) {
        this.prolongationId = prolongationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSportsActivities() {
        return sportsActivities;
    }

    public void setSportsActivities(String sportsActivities) {
        this.sportsActivities = sportsActivities;
    }

    public String getEducationalActivities() {
        return educationalActivities;
    }

    public void setEducationalActivities(String educationalActivities) {
        this.educationalActivities = educationalActivities;
    }

    public String getParentsActivities() {
        return parentsActivities;
    }

    public void setParentsActivities(String parentsActivities) {
        this.parentsActivities = parentsActivities;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getMonth() {
        return month;
    }

    public static class Builder {
        protected JSONObject mJSONObject;

        /**
         * Leaves mJSONObject null, so parse would throw unless the object is set first, and create
         * would then return null.
         */
        protected Builder() {

        }

        public Builder(JSONObject jsonObject) {
            mJSONObject = jsonObject;
        }

        /**
         * Catches every exception from parse, prints its trace and returns null instead of a
         * partly filled topic.
         */
        public GpdTopic create() {
            try {
                return parse();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * The numeric keys are optional through optInt. Title, EducationalActivities,
         * SportsActivities and ParentsActivities use getString, which throws JSONException when a
         * key is absent, so an object lacking any of them makes create return null. Example:
         * {"ID": 4, "Title": "x"} fails at EducationalActivities.
         */
        protected GpdTopic parse() throws Exception {
            GpdTopic gpdTopic = new GpdTopic();

            gpdTopic.setId(mJSONObject.optInt("ID", 0));
            gpdTopic.setNumber(mJSONObject.optInt("Number", 0));
            gpdTopic.setMonth(mJSONObject.optInt("Month", 0));
            gpdTopic.setProlongationId(mJSONObject.optInt("ProlongationID", 0));
            gpdTopic.setTitle(mJSONObject.getString("Title"));
            gpdTopic.setEducationalActivities(mJSONObject.getString("EducationalActivities"));
            gpdTopic.setSportsActivities(mJSONObject.getString("SportsActivities"));
            gpdTopic.setParentsActivities(mJSONObject.getString("ParentsActivities"));

            return gpdTopic;
        }
    }
}
