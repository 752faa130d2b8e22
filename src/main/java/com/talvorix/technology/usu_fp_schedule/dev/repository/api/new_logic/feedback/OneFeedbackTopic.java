/*
 * Holds one feedback topic id and title, built from a JSON object by the nested Builder. A missing
 * "Id" falls back to 0, but a missing "Title" makes getString throw, so create returns null.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.feedback;

import org.json.JSONObject;

public class OneFeedbackTopic {
    protected int mId;
    protected String mTitle;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public static class Builder{
        protected JSONObject mJsonObject;

        /**
         * Leaves mJsonObject null, so a subclass using this constructor must set it before parse
         * runs.
         */
        protected Builder() {
        }

        public Builder(JSONObject jsonObject) {
            mJsonObject = jsonObject;
        }

        /**
         * Prints any parse exception and returns null, so callers must check the result.
         */
        public OneFeedbackTopic create(){
            try {
                return parse();
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }
        }

        protected OneFeedbackTopic parse() throws Exception{
            OneFeedbackTopic oneFeedbackTopic = new OneFeedbackTopic();

            oneFeedbackTopic.setId(mJsonObject.optInt("Id", 0));
            oneFeedbackTopic.setTitle(mJsonObject.getString("Title"));

            return oneFeedbackTopic;
        }

    }
}
