/*
 * Groups a subject's rates into per-month buckets of OneMonthRates. The nested Builder reads the
 * subject id, title and average from JSON. Callers then add rates one at a time with addRate or
 * addSummaryRate. Each finds the bucket keyed by the middle part of the rate's split date and
 * creates one when none matches. Every method that touches the bucket list creates it on first
 * use.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OneSubject {
    protected int mId;
    protected String mTitle;
    protected List<OneMonthRates> mMounthRatesList;
    /**
     * -1 is only the constructor default; Builder.parse overwrites it, with 0.0 when "AvgRate" is
     * absent.
     */
    protected double mAvg = -1;

    public OneSubject() {
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public List<OneMonthRates> getMounthRatesList() {
        if (mMounthRatesList == null) {
            mMounthRatesList = new ArrayList<>();
        }
        return mMounthRatesList;
    }

    public void addMounth(OneMonthRates item) {
        if (mMounthRatesList == null) {
            mMounthRatesList = new ArrayList<>();
        }
        mMounthRatesList.add(item);
    }

    /**
     * The rate's date must already be set with at least two dash-separated parts, since date[1] is
     * the lookup key. The search is linear and stops at the first bucket whose getMounth() equals
     * that part. A new bucket receives the full date array and is appended, so buckets stay in the
     * order their first rate arrived.
     */
    public void addRate(OneRateParent oneRateParent) {
        if (mMounthRatesList == null) {
            mMounthRatesList = new ArrayList<>();
        }
        Log.e(getClass().getName(), "Add RateDbModel in subject: " + mTitle);
        String[] date = oneRateParent.getDate();
        OneMonthRates oneMonthRates = null;
        for (OneMonthRates model : mMounthRatesList) {
            if (model.getMounth().equals(date[1])) { //if the same month exists - just add the rate to it
                oneMonthRates = model;
                break;
            }
        }
        if (oneMonthRates == null) {
            oneMonthRates = new OneMonthRates();
            oneMonthRates.setDate(date);
            oneMonthRates.addParentRate(oneRateParent);
            mMounthRatesList.add(oneMonthRates);
        } else {
            oneMonthRates.addParentRate(oneRateParent);
        }
    }

    /**
     * Same lookup as addRate, but the rate goes in through addSummeryRate, so ordinary and summary
     * rates of one month share a bucket.
     */
    public void addSummaryRate(OneRateParent oneRateParent) {
        if (mMounthRatesList == null) {
            mMounthRatesList = new ArrayList<>();
        }
        Log.e(getClass().getName(), "Add Summary RateDbModel in subject: " + mTitle);
        String[] date = oneRateParent.getDate();
        OneMonthRates oneMonthRates = null;
        for (OneMonthRates model : mMounthRatesList) {
            if (model.getMounth().equals(date[1])) { //if the same month exists - just add the rate to it
                oneMonthRates = model;
                break;
            }
        }
        if (oneMonthRates == null) {
            oneMonthRates = new OneMonthRates();
            oneMonthRates.setDate(date);
            oneMonthRates.addSummeryRate(oneRateParent);
            mMounthRatesList.add(oneMonthRates);
        } else {
            oneMonthRates.addSummeryRate(oneRateParent);
        }
    }

    public void setMounthRatesList(List<OneMonthRates> mounthRatesList) {
        this.mMounthRatesList = mounthRatesList;
    }

    public double getAvg() {
        return mAvg;
    }

    public void setAvg(double avg) {
        this.mAvg = avg;
    }

    public static class Builder {
        protected JSONObject mJsonObject;

        protected Builder() {
        }

        public Builder(JSONObject jsonObject) {
            this.mJsonObject = jsonObject;
        }

        /**
         * Returns null if parsing throws, for example when the required "Subject" key is absent.
         */
        public OneSubject create() {
            try {
                return parse();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        protected OneSubject parse() throws Exception {
            OneSubject en = new OneSubject();
            en.setId(mJsonObject.optInt("SubjectId", 0));
            en.setTitle(mJsonObject.getString("Subject"));
            en.setAvg(mJsonObject.optDouble("AvgRate", 0.0));
            return en;
        }
    }
}
