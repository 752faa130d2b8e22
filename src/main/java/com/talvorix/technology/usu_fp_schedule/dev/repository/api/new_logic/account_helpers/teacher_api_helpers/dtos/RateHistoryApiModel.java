/*
 * Holds one entry of a rate change history as plain fields with getters and setters, with no
 * parsing, parcelling or serialization of its own.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import java.util.Date;

public class RateHistoryApiModel {
    private String avatarURL;
    private String firstName;
    private String secondName;
    private String lastName;
    /**
     * Kept as text, unlike the integer ids of the other classes here.
     */
    private String teacherID;
    /**
     * The target and source values of the operation, stored as text with no format check.
     */
    private String to;
    private String from;
    private String operation;
    private String description;
    private Date operationDatetime;

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String value) {
        this.avatarURL = value;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String value) {
        this.firstName = value;
    }

    public String getSecondName() {
        return secondName;
    }

    public void setSecondName(String value) {
        this.secondName = value;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String value) {
        this.lastName = value;
    }

    public String getTeacherID() {
        return teacherID;
    }

    public void setTeacherID(String value) {
        this.teacherID = value;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String value) {
        this.to = value;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String value) {
        this.from = value;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String value) {
        this.operation = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public Date getOperationDatetime() {
        return operationDatetime;
    }

    /**
     * The Date is stored by reference, so a later change to the passed or returned Date object
     * also changes this entry's time.
     */
    public void setOperationDatetime(Date value) {
        this.operationDatetime = value;
    }
}
