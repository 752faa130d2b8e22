/*
 * Carries a list of dates together with a day number. Both are set once through the constructor
 * and read back through the two getters, and the list reference is stored as given, not copied.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.daily_schedule.events;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;

import java.util.List;

public class ShowActualMonthDays {
    protected List<DateClass> dateList;
    protected int day;

    public ShowActualMonthDays(List<DateClass> dateList, int day){
        this.dateList = dateList;
        this.day = day;
    }

    public List<DateClass> getDateList(){
        return dateList;
    }
    public int getDay(){
        return day;
    }
}
