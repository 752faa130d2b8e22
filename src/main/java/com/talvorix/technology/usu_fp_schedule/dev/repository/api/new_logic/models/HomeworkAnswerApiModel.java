/*
 * Holds the fields of one homework answer as plain properties, with a getter and setter each;
 * nothing is validated or derived.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models;

public class HomeworkAnswerApiModel {
    /**
     * Typed as Object, so actions, embed and links accept any value, and callers must cast what
     * they read.
     */
    protected Object actions;
    protected String answer;
    protected int homeworkId;
    /**
     * Starts at Integer.MIN_VALUE rather than 0, so an answer whose id was never set can be told
     * apart from one with id 0.
     */
    protected int id = Integer.MIN_VALUE;
    /**
     * A count only: this class keeps no files, so nothing ties this number to actual attachments.
     */
    protected int filesCount;
    protected Object embed;
    /**
     * Like the other int ids below, this defaults to 0 when never set.
     */
    protected int schoolboyId;
    protected Object links;
    protected int classId;
    protected int subjectId;
    protected int schoolId;

    public void setHomeworkId(int homeworkId) {
        this.homeworkId = homeworkId;
    }

    public int getHomeworkId() {
        return homeworkId;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswer() {
        return answer;
    }

    public void setFilesCount(int filesCount) {
        this.filesCount = filesCount;
    }

    public int getFilesCount() {
        return filesCount;
    }

    public void setActions(Object actions) {
        this.actions = actions;
    }

    public Object getActions() {
        return actions;
    }

    public void setEmbed(Object embed) {
        this.embed = embed;
    }

    public Object getEmbed() {
        return embed;
    }

    public void setSchoolboyId(int schoolboyId) {
        this.schoolboyId = schoolboyId;
    }

    public int getSchoolboyId() {
        return schoolboyId;
    }

    public void setLinks(Object links) {
        this.links = links;
    }

    public Object getLinks() {
        return links;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getClassId() {
        return classId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getSchoolId() {
        return schoolId;
    }

}
