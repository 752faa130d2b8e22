/*
 * Groups one day's parent schedule entries under a date and uses that date as the list-model id.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;

import java.util.ArrayList;
import java.util.List;

public class DayScheduleContainer implements IModel {

    private DateClass date;
    /**
     * Starts empty, so getScheduleList returns a non-null list unless a setter passes null.
     */
    protected List<ParentScheduleElement> scheduleList = new ArrayList<>();

    public List<ParentScheduleElement> getScheduleList() {
        return scheduleList;
    }

    public void setScheduleList(List<ParentScheduleElement> scheduleList) {
        this.scheduleList = scheduleList;
    }


    public void setDate(DateClass date) {
        this.date = date;
    }

    public DateClass getDate() {
        return date;
    }

    /**
     * Delegates to the date, so setDate must be called before this or it throws a
     * NullPointerException.
     */
    @Override
    public String generateModelId() {
        return date.generateModelId();
    }

}
