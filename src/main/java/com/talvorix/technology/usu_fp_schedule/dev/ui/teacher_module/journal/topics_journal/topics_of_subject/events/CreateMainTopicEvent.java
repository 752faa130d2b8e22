/*
 * Holds the chosen part and a semester number for opening the main-topic creation dialog.
 * SubjectTopicsFragment reads both through the getters and passes them unchanged to
 * CreateTopicDialog.newInstance.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.events;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OnePart;

public class CreateMainTopicEvent {

    protected OnePart mChoosedPart;
    protected int selectedSemester;

    public CreateMainTopicEvent(OnePart mChoosedPart, int selectedSemester) {
        this.mChoosedPart = mChoosedPart;
        this.selectedSemester = selectedSemester;
    }

    public OnePart getmChoosedPart() {
        return mChoosedPart;
    }

    public int getSelectedSemester() {
        return selectedSemester;
    }
}
