/*
 * Carries one schoolboy's achievement record: the academic period, the school, class, subject and
 * pupil ids, the achievement and its chosen value, a free-text description, and date and timestamp
 * strings. Most fields are set once through the full constructor. Only the achievement value id,
 * its value text and the description have setters, so they are the parts that can change after
 * creation.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

public class AchievementSchoolboy {
    int iD;
    String academicYear;
    int academicSemester;
    int academicQuarter;
    int schoolID;
    int classID;
    int schoolboyID;
    int subjectID;
    String subject;
    int achievementID;
    int achievementValueID;
    String achievementValue;
    String date;
    String description;
    int appointmentID;
    int columnID;
    String addDate;
    String updateDate;

    /**
     * The thirteenth parameter is description and the fourteenth is date, the reverse of the field
     * order, so callers must pass them in this order or the two strings swap.
     */
    public AchievementSchoolboy(int iD, String academicYear, int academicSemester, int academicQuarter, int schoolID, int classID, int schoolboyID, int subjectID, String subject, int achievementID, int achievementValueID, String achievementValue, String description, String date, int appointmentID, int columnID, String addDate, String updateDate) {
        this.iD = iD;
        this.academicYear = academicYear;
        this.academicSemester = academicSemester;
        this.academicQuarter = academicQuarter;
        this.schoolID = schoolID;
        this.classID = classID;
        this.schoolboyID = schoolboyID;
        this.subjectID = subjectID;
        this.subject = subject;
        this.achievementID = achievementID;
        this.achievementValueID = achievementValueID;
        this.achievementValue = achievementValue;
        this.date = date;
        this.description = description;
        this.appointmentID = appointmentID;
        this.columnID = columnID;
        this.addDate = addDate;
        this.updateDate = updateDate;
    }

    protected AchievementSchoolboy(){

    }

    /**
     * Builds through the protected no-argument constructor, so every int field is 0 and every
     * String field is null until the setters fill the editable ones.
     */
    public static AchievementSchoolboy createDefault(){
        return new AchievementSchoolboy();
    }

    public int getAchievementID() {
        return achievementID;
    }

    public int getAchievementValueID() {
        return achievementValueID;
    }

    public String getAchievementValue() {
        return achievementValue;
    }

    public int getiD() {
        return iD;
    }

    public String getDescription() {
        return description;
    }

    public void setAchievementValueID(int achievementValueID) {
        this.achievementValueID = achievementValueID;
    }

    public void setAchievementValue(String achievementValue) {
        this.achievementValue = achievementValue;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
