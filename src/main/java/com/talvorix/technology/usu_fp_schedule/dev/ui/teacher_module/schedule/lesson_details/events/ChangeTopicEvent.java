/*
 * Carries the result of a topic change: a success flag and the topic involved. Both are set once
 * in the constructor and only read afterwards through the getters.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.events;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopic;

public class ChangeTopicEvent {
	protected boolean isSuccess;
	protected OneTopic topic;

	public ChangeTopicEvent(boolean isSuccess, OneTopic topic) {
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
