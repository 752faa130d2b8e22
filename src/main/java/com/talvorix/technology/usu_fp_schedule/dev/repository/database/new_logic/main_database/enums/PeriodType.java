/*
 * Names the period an average covers and converts between each constant and the int stored for it.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.enums;

/**
 * Period an average is computed for; the index is what the database stores.
 */
public enum PeriodType {
    MONTH_TYPE(0),
    SEMESTER_TYPE(1),
    YEAR_TYPE(2);

    public final int index;

    PeriodType(int index) {
        this.index = index;
    }

    /**
     * Returns null for an unknown index.
     */
    public static PeriodType getByIndex(int index) {
        // Scans values() in order: index 1 returns SEMESTER_TYPE, and index 3 matches nothing.
        for (PeriodType type : values()) {
            if (type.index == index)
                return type;
        }
        return null;
    }
}
