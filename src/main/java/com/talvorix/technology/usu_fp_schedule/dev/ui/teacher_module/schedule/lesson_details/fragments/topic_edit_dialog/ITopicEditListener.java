/*
 * Callback through which the topic edit dialog hands the saved, server-updated topic back to its
 * host.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.fragments.topic_edit_dialog;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopic;

public interface ITopicEditListener {
    void onTopicUpdate(OneTopic topic);
}
