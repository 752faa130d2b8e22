/*
 * Period types a dialog can close, each with a numeric index. getByIndex does a linear lookup and
 * returns null for any other number, e.g. 15.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.close_period.enums;

public enum ClosePeriodType {
    SEMESTER_FIRST_TYPE(10),
    SEMESTER_SECOND_TYPE(20),
    YEAR_TYPE(30),
    DPA_TYPE(40);

    public int index;

    ClosePeriodType(int _index) {
        this.index = _index;
    }

    public static ClosePeriodType getByIndex(int _index) {
        for (ClosePeriodType el : values()) {
            if (el.index == _index)
                return el;
        }
        return null;
    }
}
