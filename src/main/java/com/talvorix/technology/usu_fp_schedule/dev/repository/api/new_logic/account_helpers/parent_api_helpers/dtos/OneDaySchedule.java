/*
 * Pairs one calendar day, held as a DateClass passed in directly or built from a Calendar, with
 * the parent schedule elements for that day.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;

import java.util.Calendar;
import java.util.List;

public class OneDaySchedule {
    protected DateClass mDateClass;
    /**
     * Null until setParentSheduleElems is called, since neither constructor sets it, so readers
     * must handle null.
     */
    protected List<ParentScheduleElement> mParentScheduleElements;

    public OneDaySchedule(DateClass date) {
        mDateClass = date;
    }

    public OneDaySchedule(Calendar calendar) {
        mDateClass = new DateClass(calendar);
    }

    public List<ParentScheduleElement> getParentSheduleElems() {
        return mParentScheduleElements;
    }

    public void setParentSheduleElems(List<ParentScheduleElement> parentSheduleElems) {
        mParentScheduleElements = parentSheduleElems;
    }

    public DateClass getDateClass() {
        return mDateClass;
    }

    public void setDateClass(DateClass dateClass) {
        mDateClass = dateClass;
    }
}
