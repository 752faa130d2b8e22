/*
 * Pairs a OneColumn with a selected flag for a list that marks chosen items. The selection is kept
 * in the wrapper, and the column object is never changed.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topic_of_subject_lesson.adapters;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.styled_recycler_adapter.ISelectedModel;

/**
 * A column offered in the date selection list, with its selected state.
 */
public class OneColumnWrapper implements ISelectedModel {

    protected OneColumn mColumn;
    /**
     * Starts false. The wrapper only stores what setIsSelected gives it, so whether one or several
     * columns can be selected is up to the caller.
     */
    protected boolean mIsSelected;

    public OneColumnWrapper(OneColumn column) {
        mColumn = column;
    }

    public OneColumn getColumn() {
        return mColumn;
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    @Override
    public boolean getIsSelected() {
        return mIsSelected;
    }
}
