/*
 * Carries a list of topics and the selected topic. Both references are stored as passed, and
 * nothing ties the selected topic to the list; either one is null if the caller passes null.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.change_homework.new_logic.fragments.events;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopic;

import java.util.List;

public class SetHomeworkTopicEvent {
    protected List<OneTopic> topics;
    protected OneTopic selectedTopic;

    public SetHomeworkTopicEvent(List<OneTopic> topics, OneTopic selectedTopic) {
        this.topics = topics;
        this.selectedTopic = selectedTopic;
    }

    public List<OneTopic> getTopics() {
        return topics;
    }

    public OneTopic getSelectedTopic() {
        return selectedTopic;
    }
}
