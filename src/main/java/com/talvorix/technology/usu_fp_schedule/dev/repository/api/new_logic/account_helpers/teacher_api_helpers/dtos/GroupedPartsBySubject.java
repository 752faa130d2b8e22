/*
 * Groups a list of parts under one subject, keeping the subject's title and id with them, as a
 * model item through IModel. setParts stores the list by reference, and the list stays null until
 * it is set.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;

import java.util.List;

public class GroupedPartsBySubject implements IModel {
    protected String mSubjectTitle;
    protected int mSubjectId;
    protected List<OnePart> mParts;

    public String getSubjectTitle() {
        return mSubjectTitle;
    }

    public void setSubjectTitle(String subjectTitle) {
        mSubjectTitle = subjectTitle;
    }


    public List<OnePart> getParts() {
        return mParts;
    }

    public void setParts(List<OnePart> parts) {
        mParts = parts;
    }

    public int getSubjectId() {
        return mSubjectId;
    }

    public void setSubjectId(int mSubjectId) {
        this.mSubjectId = mSubjectId;
    }
}
