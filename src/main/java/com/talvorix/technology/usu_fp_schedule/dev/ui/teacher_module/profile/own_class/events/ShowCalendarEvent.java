/*
 * Carries the DateClass that the fragment uses to set the starting date of its date picker when
 * this event arrives.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.own_class.events;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;

public class ShowCalendarEvent {

    protected DateClass dateClass;

    public ShowCalendarEvent(DateClass dateClass){
        this.dateClass = dateClass;
    }

    public DateClass getDateClass(){
        return dateClass;
    }
}
