/*
 * Carries an integer action type together with a list of columns as one immutable-by-accessor
 * payload; both values are fixed at construction and exposed only through getters.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.events;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;

import java.util.List;

public class CreateColumnEvent {
    protected int actionType;
    protected List<OneColumn> columns;

    public CreateColumnEvent (int actionType, List<OneColumn> columns) {
        this.actionType = actionType;
        this.columns = columns;
    }

    public int getActionType () {
        return actionType;
    }

    public List<OneColumn> getColumns () {
        return columns;
    }
}
