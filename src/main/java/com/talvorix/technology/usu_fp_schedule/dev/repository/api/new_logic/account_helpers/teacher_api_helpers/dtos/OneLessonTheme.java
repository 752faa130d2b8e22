/*
 * Holds one lesson theme (topic) parsed from JSON: id, number, parent id, title and a closed flag
 * taken from the "Complete" key. Every key is read with an opt method and a default, so a missing
 * key does not make parse fail. createDropDownInterface exposes just the id and title to code that
 * works with IdTitleInterface.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import org.json.JSONObject;

public class OneLessonTheme {
    protected int id;
    protected String title;
    protected int parentId;
    protected int number;
    protected boolean isClosed;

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

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    /**
     * The anonymous object reads this theme's id and title fields each time it is asked. A later
     * setId or setTitle on the theme shows up through the returned interface too.
     */
    public IdTitleInterface createDropDownInterface() {
        return new IdTitleInterface() {
            @Override
            public int getId() {
                return id;
            }

            @Override
            public String getTitle() {
                return title;
            }
        };
    }

    public boolean getIsClosed() {
        return isClosed;
    }

    public void setIsClosed(boolean b) {
        isClosed = b;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public static class Builder {
        protected JSONObject mJSONObject;

        protected Builder() { }

        public Builder(JSONObject jsonObject) {
            mJSONObject = jsonObject;
        }

        public OneLessonTheme create() {
            try {
                return parse();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Missing keys fall back to defaults: 0 for "Id" and "Number", "" for "Title" and false
         * for "Complete". "ParentId" falls back to Integer.MIN_VALUE, so a theme with no parent
         * can be told apart from one whose parent id is 0.
         */
        protected OneLessonTheme parse() throws Exception {
            OneLessonTheme oneLessonTheme = new OneLessonTheme();
            oneLessonTheme.setId(mJSONObject.optInt("Id", 0));
            oneLessonTheme.setNumber(mJSONObject.optInt("Number", 0));
            oneLessonTheme.setParentId(mJSONObject.optInt("ParentId", Integer.MIN_VALUE));
            oneLessonTheme.setTitle(mJSONObject.optString("Title", ""));
            oneLessonTheme.setIsClosed(mJSONObject.optBoolean("Complete", false));
            return oneLessonTheme;
        }
    }
}
