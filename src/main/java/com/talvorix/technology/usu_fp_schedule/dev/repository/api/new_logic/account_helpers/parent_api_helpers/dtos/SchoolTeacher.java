/*
 * Represents a teacher with a subject and a position, read by the nested Builder from one of two
 * JSON shapes. When the object has "TeacherId", the id and the three name parts come from
 * Teacher-prefixed keys; otherwise DisplayParams.Builder parses the whole object and the id comes
 * from "Id". The subject and position keys are read the same way in both shapes, giving 0 or empty
 * text when absent.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DisplayParams;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;

import org.json.JSONObject;

public class SchoolTeacher implements IModel {

    protected int mId;

    protected int mIdSubj;
    /**
     * Starts as empty text, which addTitleSubj relies on when it calls length().
     */
    protected String mSubjectTitle = "";

    protected int mIdPos;
    protected String mTitlePos;

    protected boolean isClassOwner;

    protected DisplayParams mDisplayParams;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public DisplayParams getDisplayParams() {
        return mDisplayParams;
    }

    public void setDisplayParams(DisplayParams displayParams) {
        mDisplayParams = displayParams;
    }

    public int getIdSubj() {
        return mIdSubj;
    }

    public void setIdSubj(int idSubj) {
        mIdSubj = idSubj;
    }

    public String getTitleSubj() {
        return mSubjectTitle;
    }

    public void setTitleSubj(String titleSubj) {
        mSubjectTitle = titleSubj;
    }

    /**
     * Joins subject names with a comma and a space, skipping the separator for the first one: ""
     * then "Math" gives "Math", and adding "Physics" then gives "Math, Physics".
     */
    public void addTitleSubj(String titleSubj) {
        if (mSubjectTitle.length() > 0) mSubjectTitle += ", ";
        mSubjectTitle += titleSubj;
    }

    public int getIdPos() {
        return mIdPos;
    }

    public void setIdPos(int idPos) {
        mIdPos = idPos;
    }

    public String getTitlePos() {
        return mTitlePos;
    }

    public void setTitlePos(String titlePos) {
        mTitlePos = titlePos;
    }

    public boolean isClassOwner() {
        return isClassOwner;
    }

    public void setClassOwner(boolean classOwner) {
        isClassOwner = classOwner;
    }

    public static class Builder {

        protected JSONObject mJsonObject;

        /**
         * Leaves mJsonObject unset, so parse throws and create returns null unless a subclass
         * assigns it first.
         */
        protected Builder() {}

        public Builder(JSONObject jsonObject) {
            mJsonObject = jsonObject;
        }

        /**
         * Any exception from parse is printed and turned into a null result.
         */
        public SchoolTeacher create() {
            try {
                return parse();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected SchoolTeacher parse() throws Exception {
            SchoolTeacher teacher = new SchoolTeacher();

            // Only the id key and the way the name is read depend on this check; the keys after
            // the branches are shared.
            if (mJsonObject.has("TeacherId")) {
                teacher.setId(mJsonObject.optInt("TeacherId", 0));

                DisplayParams params = new DisplayParams();
                params.setFirstName(mJsonObject.optString("TeacherFirstName", ""));
                params.setSecondName(mJsonObject.optString("TeacherSecondName", ""));
                params.setLastName(mJsonObject.optString("TeacherLastName", ""));

                teacher.setDisplayParams(params);
            } else {
                teacher.setDisplayParams(new DisplayParams.Builder(mJsonObject).create());
                teacher.setId(mJsonObject.optInt("Id", 0));
            }

            teacher.setIdSubj(mJsonObject.optInt("SubjectId", 0));
            teacher.setTitleSubj(mJsonObject.optString("Subject", ""));

            teacher.setIdPos(mJsonObject.optInt("PositionId", 0));
            teacher.setTitlePos(mJsonObject.optString("Position", ""));

            return teacher;
        }

    }

}
