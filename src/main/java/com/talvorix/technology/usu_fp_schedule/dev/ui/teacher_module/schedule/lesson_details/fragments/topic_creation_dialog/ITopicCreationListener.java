/*
 * Callback that receives a changed topic as a OneTopic through onChangeTopic.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.fragments.topic_creation_dialog;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopic;

public interface ITopicCreationListener {

    void onChangeTopic(OneTopic topic);
}
