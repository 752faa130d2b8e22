/*
 * Pairs the chosen part with the main topic under which a sub-topic is to be created.
 * SubjectTopicsFragment unpacks both and passes them unchanged to
 * CreateSubTopicDialog.newInstance, with the view model set as that dialog's listener.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.events;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OnePart;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopicBig;

public class CreateSubTopicEvent {

    protected OnePart mChoosedPart;
    protected OneTopicBig topicBig;

    public CreateSubTopicEvent(OnePart mChoosedPart, OneTopicBig topicBig) {
        this.mChoosedPart = mChoosedPart;
        this.topicBig = topicBig;
    }

    public OnePart getmChoosedPart() {
        return mChoosedPart;
    }

    public OneTopicBig getTopicBig() {
        return topicBig;
    }
}
