/*
 * Carries a topic and whether it already has columns. SubjectTopicsFragment always offers edit and
 * add-lesson actions for the topic, and adds the remove action only when haveColumns is false.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.events;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopicBig;

public class ShowTopicActionsEvent {
    protected OneTopicBig topicBig;
    protected boolean haveColumns;

    public ShowTopicActionsEvent(OneTopicBig topicBig, boolean haveColumns) {
        this.topicBig = topicBig;
        this.haveColumns = haveColumns;
    }

    public OneTopicBig getTopicBig() {
        return topicBig;
    }

    public boolean isHaveColumns() {
        return haveColumns;
    }
}
