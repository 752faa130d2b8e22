/*
 * Carries the fields of a class record through standard Java serialization, so every value it
 * holds must itself be serializable at the time the object is written. Getters and setters only
 * read and store the fields, with no checks or conversion.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import java.io.Serializable;
import java.util.List;

/**
 * Plain holder for a class as listed in a schedule. It has no parsing of its own, so fields are
 * filled through the setters; an appointment parcels its classes as serialized values.
 */
public class ScheduleClass implements Serializable {
    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape; adding,
     * removing or retyping a field changes it and prevents earlier serialized data from being read
     * back.
     */
    protected String    academicYear;
    /**
     * Typed as Object, so the stored value must be serializable at run time or writing the object
     * throws NotSerializableException; the same holds for embed.
     */
    protected Object    category;
    protected int       categoryId;
    protected int       classTeacherId;
    protected Object    embed;
    /**
     * Ids here mix types: this one and nextClassID are text, while categoryId and rateCategoryID
     * are int, so mapping data in must keep each setter's type.
     */
    protected String    exRateCategoryID;
    protected String    groupUID;
    protected int       id;
    protected boolean   individualTraining;
    /**
     * The list object must be a serializable implementation, such as ArrayList, for the whole
     * record to be written.
     */
    protected List<String>  links;
    protected String    nextClassID;
    protected boolean   optionalTraining;
    protected int       parallel;
    protected int       rateCategoryID;
    protected int       schoolId;
    protected String    title;

    public void setCategoryId(int value) {
        this.categoryId = value;
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    public void setExRateCategoryID(String value) {
        this.exRateCategoryID = value;
    }

    public String getExRateCategoryID() {
        return this.exRateCategoryID;
    }

    public void setCategory(Object value) {
        this.category = value;
    }

    public Object getCategory() {
        return this.category;
    }

    public void setIndividualTraining(boolean value) {
        this.individualTraining = value;
    }

    public boolean isIndividualTraining() {
        return this.individualTraining;
    }

    public void setEmbed(Object value) {
        this.embed = value;
    }

    public Object getEmbed() {
        return this.embed;
    }

    public void setAcademicYear(String value) {
        this.academicYear = value;
    }

    public String getAcademicYear() {
        return this.academicYear;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getTitle() {
        return this.title;
    }

    public void setParallel(int value) {
        this.parallel = value;
    }

    public int getParallel() {
        return this.parallel;
    }

    public void setGroupUID(String value) {
        this.groupUID = value;
    }

    public String getGroupUID() {
        return this.groupUID;
    }

    public void setClassTeacherId(int value) {
        this.classTeacherId = value;
    }

    public int getClassTeacherId() {
        return this.classTeacherId;
    }

    /**
     * Stores the list by reference, so later changes to the caller's list show up here.
     */
    public void setLinks(List<String> value) {
        this.links = value;
    }

    public List<String> getLinks() {
        return this.links;
    }

    public void setId(int value) {
        this.id = value;
    }

    public int getId() {
        return this.id;
    }

    public void setRateCategoryID(int value) {
        this.rateCategoryID = value;
    }

    public int getRateCategoryID() {
        return this.rateCategoryID;
    }

    public void setSchoolId(int value) {
        this.schoolId = value;
    }

    public int getSchoolId() {
        return this.schoolId;
    }

    public void setOptionalTraining(boolean value) {
        this.optionalTraining = value;
    }

    public boolean isOptionalTraining() {
        return this.optionalTraining;
    }

    public void setNextClassID(String value) {
        this.nextClassID = value;
    }

    public String getNextClassID() {
        return this.nextClassID;
    }
}
