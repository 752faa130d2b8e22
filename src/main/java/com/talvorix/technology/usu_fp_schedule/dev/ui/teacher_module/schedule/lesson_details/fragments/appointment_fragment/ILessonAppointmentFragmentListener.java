/*
 * Callbacks for the appointment screen: four button actions with no arguments, plus one method
 * that supplies the appointment to show.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.fragments.appointment_fragment;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;

public interface ILessonAppointmentFragmentListener {
	void onAddTopicBtnClick();

	void onCreateNewHomeworkBtnClicked();

	void onSetRateBtnClicked();

	void onSetAchievementBtnClicked();

	void setAppointment(OneAppointment appointment);
}
