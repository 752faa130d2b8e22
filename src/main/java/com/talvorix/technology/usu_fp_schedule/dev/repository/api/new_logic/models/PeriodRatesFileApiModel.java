/*
 * Holds a rates file's name, size and update time as public fields, with accessors for name and
 * size only.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models;

/**
 * One generated rates file of a period: its name, size and update time (ms).
 */
public class PeriodRatesFileApiModel {
    public String name;
    public long size;
    /**
     * Has no getter or setter; code that needs it reads or writes the public field directly.
     */
    public long updateTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

}
