/*
 * Pairs one appointment with the rates that can be set for it. The fragment reads the item and the
 * rates from the payloads of the view model's change events to build its selection dialogs. The
 * constructor keeps the given references as they are.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.set_missing.events;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointmentMissing;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneRate;

import java.util.List;

public class ChangeDataEvent {
    protected OneAppointmentMissing item;
    protected List<OneRate> rates;

    public ChangeDataEvent(OneAppointmentMissing item, List<OneRate> rates) {
        this.item = item;
        this.rates = rates;
    }

    public OneAppointmentMissing getItem() {
        return item;
    }

    public List<OneRate> getRates() {
        return rates;
    }
}
