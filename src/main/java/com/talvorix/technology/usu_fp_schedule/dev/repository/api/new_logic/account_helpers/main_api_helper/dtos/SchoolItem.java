/*
 * Plain holder for one school's settings with getters and setters. The ids start at -1 and the
 * strings start empty, so a fresh object returns no null strings. The Boolean flags start as null,
 * which sets them apart from explicit false. getSupportLink is the one getter with logic: it
 * returns a fixed support-portal address whenever no usable link is stored.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos;

public class SchoolItem {
    /**
     * Both ids stay at -1 until a setter runs, so -1 marks a value that was never set.
     */
    protected int id = -1;
    protected int typeId = -1;
    protected String title = "";
    protected String alias = "";
    protected String phone = "";
    protected String address = "";
    protected String advertisingText = "";
    protected String advertisingImage = "";
    protected String masterKey = "";
    protected String masterKeyExpiration = "";
    protected String academicYear = "";
    protected String quizTeacherID = "";
    protected String quizParentID = "";
    /**
     * Boxed Booleans, so getters return null until set, and unboxing one into a boolean throws
     * NullPointerException in that state.
     */
    protected Boolean skd;
    protected Boolean googleAd;

    protected Boolean haveSunday;

    /**
     * Has no default, unlike the other strings; its getter handles null itself.
     */
    private String supportLink;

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

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAdvertisingImage() {
        return advertisingImage;
    }

    public void setAdvertisingImage(String advertisingImage) {
        this.advertisingImage = advertisingImage;
    }

    public String getMasterKey() {
        return masterKey;
    }

    public void setMasterKey(String masterKey) {
        this.masterKey = masterKey;
    }

    public String getMasterKeyExpiration() {
        return masterKeyExpiration;
    }

    public void setMasterKeyExpiration(String masterKeyExpiration) {
        this.masterKeyExpiration = masterKeyExpiration;
    }

    public String getAcademicYear() {
        return academicYear;
    }

    public void setAcademicYear(String academicYear) {
        this.academicYear = academicYear;
    }

    public String getQuizTeacherID() {
        return quizTeacherID;
    }

    public void setQuizTeacherID(String quizTeacherID) {
        this.quizTeacherID = quizTeacherID;
    }

    public String getQuizParentID() {
        return quizParentID;
    }

    public void setQuizParentID(String quizParentID) {
        this.quizParentID = quizParentID;
    }

    public Boolean getGoogleAd() {
        return googleAd;
    }

    public void setGoogleAd(Boolean googleAd) {
        this.googleAd = googleAd;
    }

    public Boolean getHaveSunday() {
        return haveSunday;
    }

    public void setHaveSunday(Boolean haveSunday) {
        this.haveSunday = haveSunday;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public Boolean getSkd() {
        return skd;
    }

    public void setSkd(Boolean skd) {
        this.skd = skd;
    }

    public void setSupportLink(String supportLink) {
        this.supportLink = supportLink;
    }

    public String getSupportLink() {
        // The null check comes first so that equals and isEmpty are never called on null, and
        // literal "null" text is treated like a missing link.
        if (supportLink == null || supportLink.equals("null") || supportLink.isEmpty()) {
            return "https://servicedesk.example/customer/portal/3";
        } else {
            return supportLink;
        }
    }
}
