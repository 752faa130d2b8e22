/*
 * Holds an average rate for one subject and rate category plus a count of new rates, and supplies
 * an id for IModel through generateModelId.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;

public class RateAvgApiModel implements IModel {
    protected double avgRate;
    protected String subjectTitle;
    protected int subjectId;
    protected int rateCategoryId;
    /**
     * Explicitly 0 until setNewRatesCount is called.
     */
    protected int newRatesCount = 0;

    public int getNewRatesCount() {
        return newRatesCount;
    }

    public void setNewRatesCount(int newRatesCount) {
        this.newRatesCount = newRatesCount;
    }

    public void setAvgRate(double avgRate) {
        this.avgRate = avgRate;
    }

    public double getAvgRate() {
        return avgRate;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectTitle(String subjectTitle) {
        this.subjectTitle = subjectTitle;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

    @Override
    public String generateModelId() {
        return subjectTitle;
    }

    public void setRateCategoryId(int rateCategoryId) {
        this.rateCategoryId = rateCategoryId;
    }

    public int getRateCategoryId() {
        return rateCategoryId;
    }

}
