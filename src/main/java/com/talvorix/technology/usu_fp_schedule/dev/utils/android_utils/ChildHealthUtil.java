/*
 * Reports whether an appointment's lesson name contains a fixed lesson-name substring; a null
 * appointment gives false.
 */
package com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;

public class ChildHealthUtil {

    public static boolean isNeedShowHealthInfo(OneAppointment mOneAppointment) {
        boolean result = false;

        if(mOneAppointment != null) {
            result = mOneAppointment.getLessonName()
                    .contains("Фізична культура");
        }

        return result;
    }
}
