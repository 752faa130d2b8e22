/*
 * Carries the OneChild whose details the fragment shows in a popup when this event arrives.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.own_class.events;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;

public class ShowChildInfoEvent {

    protected OneChild child;

    public ShowChildInfoEvent(OneChild child){
        this.child = child;
    }

    public OneChild getChild(){
        return this.child;
    }
}
