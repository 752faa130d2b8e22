/*
 * Wraps the list of parent appointments for one lesson, with a Builder that follows the same
 * create/parse pattern as OneAppointmentParent.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos;

import java.util.List;

import org.json.JSONObject;

public class OneLessonScheduleParent {
    protected List<OneAppointmentParent> mOneAppointments;

    public List<OneAppointmentParent> getOneAppointments() {
        return mOneAppointments;
    }

    public void setOneAppointments(List<OneAppointmentParent> oneAppointments) {
        mOneAppointments = oneAppointments;
    }

    public static class Builder {
        protected JSONObject mJsonObject;

        protected Builder() {
        }

        public Builder(JSONObject jsonObject) {
            mJsonObject = jsonObject;
        }

        public OneLessonScheduleParent create() {
            try {
                return parse();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Returns a new object without reading mJsonObject, so its appointment list stays null
         * until setOneAppointments is called.
         */
        protected OneLessonScheduleParent parse() {
            OneLessonScheduleParent ols = new OneLessonScheduleParent();
            return ols;
        }
    }
}
