/*
 * Holds one immutable achievement scale entry: all five values are set in the constructor and have
 * only getters.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

/**
 * One value of the achievement scale of a school (a sign the teacher gives for a goal).
 */
public class AchievementValue {
    /**
     * The fields have package access, so only code in this package or a subclass can change them
     * after construction.
     */
    int id;
    int schoolID;
    /**
     * Kept apart from id: value is the entry's number on the scale, while id identifies the
     * record.
     */
    int value;
    String title;
    String description;

    public AchievementValue(int id, int schoolID, int value, String title, String description) {
        this.id = id;
        this.schoolID = schoolID;
        this.value = value;
        this.title = title;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public int getSchoolID() {
        return schoolID;
    }

    public int getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
