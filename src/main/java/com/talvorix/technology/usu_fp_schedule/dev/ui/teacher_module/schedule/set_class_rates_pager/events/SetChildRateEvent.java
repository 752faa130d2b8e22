/*
 * Pairs one child with the column whose rate is being set, so the view model can tell the fragment
 * which child and which column a rate-setting request concerns in a single value.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.events;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;

public class SetChildRateEvent {
    protected OneChild child;
    protected OneColumn oneColumn;

    public SetChildRateEvent (OneChild child, OneColumn oneColumn) {
        this.child = child;
        this.oneColumn = oneColumn;
    }

    public OneChild getChild () {
        return child;
    }

    public OneColumn getOneColumn () {
        return oneColumn;
    }
}
