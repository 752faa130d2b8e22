/*
 * An event that carries a month's weeks as given and finds the index of the week to show.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.weekly_schedule.events;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.OneWeek;

import java.util.List;

/**
 * Carries the weeks of a month and which of them to show: the week marked current (the one
 * holding the selected date), or the first week when none is.
 */
public class ShowActualMonthWeeks {
    protected List<OneWeek> weeks;

    public ShowActualMonthWeeks(List<OneWeek> weeks) {
        this.weeks = weeks;
    }

    public List<OneWeek> getWeeks() {
        return weeks;
    }

    public int getCurrentWeekIndex() {
        // The scan is linear and returns the first flagged week. For flags false, true, true the
        // result is 1. An empty list or a list with no flag gives 0.
        for (int i = 0; i < weeks.size(); i++) {
            if (weeks.get(i).isCurrent()) {
                return i;
            }
        }
        return 0;
    }
}
