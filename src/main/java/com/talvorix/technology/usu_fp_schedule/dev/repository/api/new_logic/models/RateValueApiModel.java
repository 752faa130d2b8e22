/*
 * Holds one rate value's id, number, title, rate category and school, filled through setters. id
 * identifies the record, while value is the number that the title stands for.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models;

/**
 * One rate value of a school (title and numeric value within a rate category).
 */
public class RateValueApiModel {
    protected int id;
    protected int value;
    protected String title;
    /**
     * Groups values by rate category, so values from different categories can share a number or
     * title.
     */
    protected int rateCategoryID;
    protected int schoolId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRateCategoryID() {
        return rateCategoryID;
    }

    public void setRateCategoryID(int rateCategoryID) {
        this.rateCategoryID = rateCategoryID;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

}
