/*
 * Holds an after-school group's id and title, parsed from JSON by the nested Builder.
 * Builder.create() turns any parse error into a null result, so callers get either a fully filled
 * group or nothing.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import org.json.JSONObject;

/**
 * After-school group (ГПД, "Prolongation") the teacher leads. Only the id and the title are used.
 */
public class GpdGroup {
    /**
     * -1 marks a group whose id was never set. A group returned by create() always carries the id
     * from the JSON.
     */
    protected int id = -1;
    protected String title = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static class Builder {
        protected JSONObject mJSONObject;

        public Builder(JSONObject jsonObject) {
            mJSONObject = jsonObject;
        }

        /**
         * Any exception from parse, for example a missing "ID" or "Title" key, is printed and
         * turned into null, so callers must check the result before using it.
         */
        public GpdGroup create() {
            try {
                return parse();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Keys as in GpdTopic: "ID" and the required "Title".
         */
        protected GpdGroup parse() throws Exception {
            // Builds a fresh group on each call, so create() can be called again on the same
            // Builder and gives separate objects.
            GpdGroup group = new GpdGroup();
            group.setId(mJSONObject.getInt("ID"));
            group.setTitle(mJSONObject.getString("Title"));
            return group;
        }
    }
}
