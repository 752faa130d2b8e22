/*
 * Reports the outcome of a main-topic update as a success flag plus the topic it concerns. Both
 * values are set in the constructor and exposed only through getters.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.events;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopicBig;

public class UpdateMainTopicEvent {
    protected boolean isSuccess;
    protected OneTopicBig topic;

    public UpdateMainTopicEvent(boolean isSuccess, OneTopicBig topic) {
        this.isSuccess = isSuccess;
        this.topic = topic;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public OneTopicBig getTopic() {
        return topic;
    }
}
