/*
 * Carries the result of a topic update: a success flag and the topic. It has the same shape as
 * ChangeTopicEvent but is a distinct type, so receivers can tell the two apart.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.events;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopic;

public class UpdateTopicEvent {
	protected boolean isSuccess;
	protected OneTopic topic;

	public UpdateTopicEvent(boolean isSuccess, OneTopic topic) {
		this.isSuccess = isSuccess;
		this.topic = topic;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public OneTopic getTopic() {
		return topic;
	}
}
