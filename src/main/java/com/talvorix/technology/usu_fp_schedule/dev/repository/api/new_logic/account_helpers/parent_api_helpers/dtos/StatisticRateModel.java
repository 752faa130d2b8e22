/*
 * Holds one grade entry for a subject: its value in several forms, the rate type, topic, date,
 * flags and rate category, all filled through setters by other code. getTopicTitle and
 * getTopicOrType choose between the topic title and the rate type for display. getCopy makes an
 * independent copy by writing the object to JSON with Gson and reading it back.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos;

import com.google.gson.Gson;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;

public class StatisticRateModel {

    protected int mId;
    protected String mTitle;

    /**
     * The topic id is -1 and the topic title is empty text until they are set; getTopicTitle tests
     * for that empty text.
     */
    protected int mTopicId = -1;
    protected String mTopicTitle = "";

    protected int mSubjectId;
    protected String mSubjectTitle;
    protected String rateValue;
    protected int rateValueId;
    protected int rate;

    protected String rateType;

    protected int mValue;
    protected DateClass date;

    protected boolean isMissing;
    protected boolean isSummary;
    protected boolean isAuto;
    protected boolean isNew;

    protected int rateCategoryId;

    /**
     * Category ids to compare with rateCategoryId; Gson skips static fields, so getCopy does not
     * write them.
     */
    public static final int RATE_CATEGORY_ID_FIRST = 1;
    public static final int RATE_CATEGORY_ID_JUNIOR_GRADIENT = 2;
    public static final int RATE_CATEGORY_ID_HIGH_GRADIENT = 3;
    public static final int RATE_CATEGORY_ID_100_POINT_GRADIENT = 4;

    public int getRateCategoryId() {
        return rateCategoryId;
    }

    public void setRateCategoryId(int rateCategoryId) {
        this.rateCategoryId = rateCategoryId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public int getValue() {
        return mValue;
    }

    public void setValue(int value) {
        mValue = value;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getTopicId() {
        return mTopicId;
    }

    public void setTopicId(int topicId) {
        this.mTopicId = topicId;
    }

    public String getRateType() {
        return rateType;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    /**
     * Falls back to the rate type when the topic title is empty; needs a non-null topic title,
     * since it calls isEmpty.
     */
    public String getTopicTitle() {

        if(mTopicTitle.isEmpty()){
            return rateType;
        }

        return mTopicTitle;
    }

    /**
     * Returns the rate type unless, lower-cased and trimmed, it equals "урок", in which case the
     * topic title is returned, e.g. " Урок " gives the topic title. A null rate type throws inside
     * the try, is printed, and also leads to the topic title.
     */
    public String getTopicOrType() {
        try {
            if (!rateType.toLowerCase().trim().equals("урок")) {
                return rateType;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mTopicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.mTopicTitle = topicTitle;
    }

    public int getSubjectId() {
        return mSubjectId;
    }

    public void setSubjectId(int subjectId) {
        this.mSubjectId = subjectId;
    }

    public String getSubjectTitle() {
        return mSubjectTitle;
    }

    public void setSubjectTitle(String subjectTitle) {
        this.mSubjectTitle = subjectTitle;
    }

    public DateClass getDate() {
        return date;
    }

    public void setDate(DateClass date) {
        this.date = date;
    }

    public boolean isMissing() {
        return isMissing;
    }

    public void setMissing(boolean missing) {
        isMissing = missing;
    }

    public boolean isSummary() {
        return isSummary;
    }

    public void setSummary(boolean summary) {
        isSummary = summary;
    }

    public boolean isAuto() {
        return isAuto;
    }

    public void setAuto(boolean auto) {
        isAuto = auto;
    }

    public void setRateValueId(int rateValueId) {
        this.rateValueId = rateValueId;
    }

    public int getRateValueId() {
        return rateValueId;
    }

    public void setRateValue(String rateValue) {
        this.rateValue = rateValue;
    }

    public String getRateValue() {
        return rateValue;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getRate() {
        return rate;
    }

    /**
     * Gson writes every non-static, non-transient field, nested DateClass included, and reads them
     * into new objects, so changing the copy leaves this one unchanged; any failure is printed and
     * gives null.
     */
    public StatisticRateModel getCopy() {

        StatisticRateModel model = null;
        try {
            Gson gson = new Gson();
            String modelJSON = gson.toJson(this);
            model = gson.fromJson(modelJSON, StatisticRateModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public void setIsNew(boolean isNew){
        this.isNew = isNew;
    }

    public boolean getIsNew(){
        return this.isNew;
    }
}
