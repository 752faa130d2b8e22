/*
 * Pairs an appointment with one of its topics so a receiver has both objects it needs to edit that
 * topic. There are no setters, and neither argument is checked, so either may be null.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.events;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopic;

public class EditTopicEvent {
	protected OneAppointment appointment;
	protected OneTopic topic;

	public EditTopicEvent(OneAppointment appointment, OneTopic topic) {
		this.appointment = appointment;
		this.topic = topic;
	}

	public OneAppointment getAppointment() {
		return appointment;
	}

	public OneTopic getTopic() {
		return topic;
	}
}
