/*
 * Teacher profile data. On top of the shared profile fields it keeps a school id, an own class id,
 * a DisplayParams object and several URL strings, all held through plain setters and getters that
 * build or check nothing. It also keeps its own thanks list, which the overridden accessors read
 * and write instead of the list declared in ProfileApiModel.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.profile;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DisplayParams;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.OneThank;

import java.util.List;

public class TeacherProfileApiModel extends ProfileApiModel {
    /**
     * Both ints read 0 until their setters run, and the getters cannot tell that apart from a real
     * id of 0.
     */
    private int schoolId;
    private int ownClassId;
    private DisplayParams displayParams;
    /**
     * Each URL string stays null until set. The class only stores these strings and never builds
     * or checks them.
     */
    private String achievementValuesUrl;
    private String achievementsUrl;
    private String teachersSchedulersUrl;
    private String teachersPartsUrl;
    private String teachersSchoolUrl;
    private String teacherOwnClassUrl;
    private String teachersAcademicYearUrl;

    /**
     * Separate from the private thanks list in ProfileApiModel. Because both accessors are
     * overridden, every setThanks or getThanks call on a teacher profile uses this field, even
     * when made through a ProfileApiModel reference.
     */
    private List<OneThank> thanks;

    @Override
    public void setThanks(List<OneThank> thanks) {
        this.thanks = thanks;
    }

    @Override
    public List<OneThank> getThanks() {
        return thanks;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setOwnClassId(int ownClassId) {
        this.ownClassId = ownClassId;
    }

    public int getOwnClassId() {
        return ownClassId;
    }

    /**
     * Stores the given DisplayParams reference as is.
     */
    public void setDisplayParams(DisplayParams displayParams) {
        this.displayParams = displayParams;
    }

    public DisplayParams getDisplayParams() {
        return displayParams;
    }

    public void setAchievementValuesUrl(String achievementValuesUrl) {
        this.achievementValuesUrl = achievementValuesUrl;
    }

    public String getAchievementValuesUrl() {
        return achievementValuesUrl;
    }

    public void setAchievementsUrl(String achievementsUrl) {
        this.achievementsUrl = achievementsUrl;
    }

    public String getAchievementsUrl() {
        return achievementsUrl;
    }

    public void setTeachersSchedulersUrl(String teachersSchedulersUrl) {
        this.teachersSchedulersUrl = teachersSchedulersUrl;
    }

    public String getTeachersSchedulersUrl() {
        return teachersSchedulersUrl;
    }

    public void setTeachersPartsUrl(String teachersPartsUrl) {
        this.teachersPartsUrl = teachersPartsUrl;
    }

    public String getTeachersPartsUrl() {
        return teachersPartsUrl;
    }

    public void setTeachersSchoolUrl(String teachersSchoolUrl) {
        this.teachersSchoolUrl = teachersSchoolUrl;
    }

    public String getTeachersSchoolUrl() {
        return teachersSchoolUrl;
    }

    public void setTeacherOwnClassUrl(String teacherOwnClassUrl) {
        this.teacherOwnClassUrl = teacherOwnClassUrl;
    }

    public String getTeacherOwnClassUrl() {
        return teacherOwnClassUrl;
    }

    public void setTeachersAcademicYearUrl(String teachersAcademicYearUrl) {
        this.teachersAcademicYearUrl = teachersAcademicYearUrl;
    }

    public String getTeachersAcademicYearUrl() {
        return teachersAcademicYearUrl;
    }
}
