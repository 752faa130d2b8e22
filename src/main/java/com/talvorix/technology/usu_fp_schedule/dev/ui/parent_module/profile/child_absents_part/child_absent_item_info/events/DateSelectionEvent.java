/*
 * Carries one date-picker request: the current date, the earliest and latest dates that may be
 * picked, and whether the date is the BEGIN or END of a range. The constructor sets all four
 * values once, and the getters only read them.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.child_absent_item_info.events;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;

public class DateSelectionEvent {
    protected DateClass date, minDate, maxDate;
    protected EDateType dateType;

    public DateSelectionEvent(DateClass date, DateClass minDate, DateClass maxDate, EDateType dateType) {
        this.date = date;
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.dateType = dateType;
    }

    public DateClass getDate() {
        return date;
    }

    public DateClass getMinDate() {
        return minDate;
    }

    public DateClass getMaxDate() {
        return maxDate;
    }

    public EDateType getDateType() {
        return dateType;
    }
}
