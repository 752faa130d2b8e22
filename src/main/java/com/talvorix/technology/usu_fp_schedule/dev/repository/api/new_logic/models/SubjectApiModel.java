/*
 * Holds one subject of a child's class as id, title, class id, rate category id and a
 * multi-profile flag, filled through setters.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models;

/**
 * One subject of a child's class as the parts list gives it.
 */
public class SubjectApiModel {
    protected int id;
    protected String title;
    /**
     * classId and rateCategoryId tie the subject to its class and to the rate category its marks
     * use.
     */
    protected int classId;
    protected int rateCategoryId;
    /**
     * Read through getMultiProfile rather than isMultiProfile.
     */
    protected boolean multiProfile;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getRateCategoryId() {
        return rateCategoryId;
    }

    public void setRateCategoryId(int rateCategoryId) {
        this.rateCategoryId = rateCategoryId;
    }

    public boolean getMultiProfile() {
        return multiProfile;
    }

    public void setMultiProfile(boolean multiProfile) {
        this.multiProfile = multiProfile;
    }

}
