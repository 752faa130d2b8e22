/*
 * Carries a list of appointment titles together with the one selected among them. The constructor
 * keeps both references as given, without copying them or checking that the selected title is in
 * the list. Later changes to that list therefore show through getTitles.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.change_homework.new_logic.fragments.events;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointmentTitle;

import java.util.List;

public class SetHomeworkDateEvent {
    protected List<OneAppointmentTitle> titles;
    protected OneAppointmentTitle selectedTitle;

    public SetHomeworkDateEvent(List<OneAppointmentTitle> titles, OneAppointmentTitle selectedTitle) {
        this.titles = titles;
        this.selectedTitle = selectedTitle;
    }

    public List<OneAppointmentTitle> getTitles() {
        return titles;
    }

    public OneAppointmentTitle getSelectedTitle() {
        return selectedTitle;
    }
}
