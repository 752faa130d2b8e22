/*
 * Holds one achievement entry as plain data: its own id, the school, category, subject and teacher
 * it belongs to by id and name, its title and an exclusion flag. Every value comes in through the
 * constructor, and title is the only field with a setter, so it alone can change afterwards.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

public class Achievement {
    int id;
    int schoolID;
    int categoryID;
    String category;
    int subjectID;
    String subject;
    int teacherID;
    String title;
    /**
     * Boxed Boolean, so the flag can be null and getExcluded then returns null; a caller that
     * unboxes it has to handle that case.
     */
    Boolean excluded;

    public Achievement(int id, int schoolID, int categoryID, String category, int subjectID, String subject, int teacherID, String title, Boolean excluded) {
        this.id = id;
        this.schoolID = schoolID;
        this.categoryID = categoryID;
        this.category = category;
        this.subjectID = subjectID;
        this.subject = subject;
        this.teacherID = teacherID;
        this.title = title;
        this.excluded = excluded;
    }

    public int getId() {
        return id;
    }

    public int getSchoolID() {
        return schoolID;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public String getCategory() {
        return category;
    }

    public int getSubjectID() {
        return subjectID;
    }

    public String getSubject() {
        return subject;
    }

    public String getTitle() {
        return title;
    }

    public int getTeacherID() {
        return teacherID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getExcluded() {
        return excluded;
    }
}
