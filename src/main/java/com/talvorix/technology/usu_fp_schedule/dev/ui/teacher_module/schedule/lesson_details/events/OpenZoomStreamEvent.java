/*
 * Bundles the chosen appointment with the teacher profile so a receiver gets both from one object.
 * Both fields are assigned only in the constructor. The getters keep the field names with their
 * "m" prefix, so callers use getmChoosedAppointment and getmTeacherProfile.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.events;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;

public class OpenZoomStreamEvent {
    protected OneAppointment mChoosedAppointment;
    protected TeacherProfile mTeacherProfile;

    public OpenZoomStreamEvent(OneAppointment mChoosedAppointment, TeacherProfile mTeacherProfile) {
        this.mChoosedAppointment = mChoosedAppointment;
        this.mTeacherProfile = mTeacherProfile;
    }

    public OneAppointment getmChoosedAppointment() {
        return mChoosedAppointment;
    }

    public TeacherProfile getmTeacherProfile() {
        return mTeacherProfile;
    }
}
