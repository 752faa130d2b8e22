package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models;

/**
 * Holds one rate entry for a subject as plain properties, with a getter and setter each. No value
 * is derived from another or checked, so rate, value and rateValueId, for instance, can be set
 * independently.
 */
public class SubjectRateApiModel {
    protected int id;
    protected int subjectId;
    /**
     * Kept as the string given; no date format is parsed or checked here.
     */
    protected String date;
    protected int rateValueId;
    /**
     * topicTitle and topicId are set separately, and nothing checks that they name the same topic.
     */
    protected String topicTitle;
    protected int topicId;
    protected String rateType;
    /**
     * The booleans start false explicitly. isMissing and isAuto are exposed as
     * isMissing/setMissing and isAuto/setAuto, so the setter names drop the "is".
     */
    protected boolean isMissing = false;
    protected boolean summary = false;
    protected boolean isAuto = false;
    protected String rateTitle;
    protected int rate;
    /**
     * Plain long values with no unit fixed in this class; they are only stored and returned.
     */
    protected long updateTime;
    protected long addTime;
    /**
     * rateCategoryId, partId, appointmentId and commentTypeId are plain ids that default to 0 when
     * never set.
     */
    protected int rateCategoryId;
    protected int partId;
    protected int appointmentId;
    protected int realAppointmentId;
    protected String parentDescription;
    protected int commentTypeId;
    protected int value;
    protected boolean hasHistory = false;
    /**
     * Private, unlike most fields, so subclasses reach childNotes and missingTypeId only through
     * their accessors.
     */
    private String childNotes;
    /**
     * The accessors drop the m prefix, so this field is read and written as columnId.
     */
    protected int mColumnId;
    private int missingTypeId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setRateValueId(int rateValueId) {
        this.rateValueId = rateValueId;
    }

    public int getRateValueId() {
        return rateValueId;
    }

    public void setTopicTitle(String title) {
        this.topicTitle = title;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getTopicId() {
        return topicId;
    }


    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    public String getRateType() {
        return rateType;
    }

    public boolean isMissing() {
        return isMissing;
    }

    public void setMissing(boolean missing) {
        isMissing = missing;
    }

    public boolean isSummary() {
        return summary;
    }

    public void setSummary(boolean summary) {
        this.summary = summary;
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    public boolean isAuto() {
        return isAuto;
    }

    public void setRateTitle(String rateTitle) {
        this.rateTitle = rateTitle;
    }

    public String getRateTitle() {
        return rateTitle;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getRate() {
        return rate;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getAddTime() {
        return addTime;
    }

    public int getRateCategoryId() {
        return rateCategoryId;
    }

    public void setRateCategoryId(int rateCategoryId) {
        this.rateCategoryId = rateCategoryId;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public int getPartId() {
        return partId;
    }

    public void setAppointmentId(int appointmentId) {
        this.appointmentId = appointmentId;
    }

    public int getAppointmentId() {
        return appointmentId;
    }

    /**
     * Writes realAppointmentId only; appointmentId, which setAppointmentId sets, is left
     * untouched.
     */
    public void setRealAppointmentId(int appointmentId) {
        this.realAppointmentId = appointmentId;
    }

    public int getRealAppointmentId() {
        return realAppointmentId;
    }

    public void setParentDescription(String parentDescription) {
        this.parentDescription = parentDescription;
    }

    public String getParentDescription() {
        return parentDescription;
    }

    public void setCommentTypeId(int commentTypeId) {
        this.commentTypeId = commentTypeId;
    }

    public int getCommentTypeId() {
        return commentTypeId;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getChildNotes() {
        return childNotes;
    }

    public void setChildNotes(String childNotes) {
        this.childNotes = childNotes;
    }

    /**
     * Uses a get prefix rather than the is prefix the other boolean getters here use.
     */
    public boolean getHasHistory() {
        return hasHistory;
    }

    public void setHasHistory(boolean hasHistory) {
        this.hasHistory = hasHistory;
    }

    public int getColumnId() {
        return mColumnId;
    }

    public void setColumnId(int columnId) {
        mColumnId = columnId;
    }

    /**
     * Stored as given and not tied to isMissing; each is set on its own.
     */
    public void setMissingTypeId(int missingTypeId) {
        this.missingTypeId = missingTypeId;
    }

    public int getMissingTypeId() {
        return missingTypeId;
    }

}
