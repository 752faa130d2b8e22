/*
 * Carries no data; its arrival alone makes the fragment open SetTeacherClassMissingActivity.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.own_class.events;

public class ShowChildMissingEvent {

    public ShowChildMissingEvent(){
    }
}
