/*
 * Groups one month's marks for the selected child, keeps a summary list beside them, and sorts
 * months newest first. The Builder turns each JSON item into a mark by matching it against
 * template marks held on the child from UserDataRepo, then overwriting the matched template's
 * fields from the item. The small average is computed lazily from positive mark values and then
 * cached.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos;

import android.util.Log;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OneMonthRates implements Comparable<OneMonthRates> {
    /**
     * -1 means not yet known. mAgv changes only through setAgv, while mAgvSmall is filled in by
     * getAgvSmall.
     */
    protected double mAgv = -1;
    protected double mAgvSmall = -1;
    protected List<OneRateParent> mRates = new ArrayList<>();
    protected String mMonth;
    protected String[] mDate;
    protected String mYear;
    protected String mTitle;
    protected List<OneRateParent> mRatesSummery = new ArrayList<>();

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public List<OneRateParent> getRates() {
        return mRates;
    }

    public void setRates(List<OneRateParent> rates) {
        mRates = rates;
    }

    public void addParentRate(OneRateParent rate) {
        mRates.add(rate);
    }

    public String getMounth() {
        return mMonth;
    }

    public void setMounth(String mounth) {
        mMonth = mounth;
    }

    public String[] getDate() {
        return mDate;
    }

    /**
     * DateClass months count from 0, so 1 is added and single digits are zero-padded: month 2
     * becomes "03" and month 10 becomes "11". The array holds the year, the padded month and then
     * the year again, and setDate(String[]) reads only indexes 0 and 1.
     */
    public void setDate(DateClass date) {
        mMonth = String.valueOf(date.getMonth() + 1);
        mYear = String.valueOf(date.getYear());

        if (date.getMonth() < 9)
            mMonth = "0" + mMonth;

        mDate = new String[]{String.valueOf(date.getYear()), mMonth, mYear};
    }

    /**
     * Expects at least two elements, year first and then month; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setDate(String[] date) {
        mDate = date;
        this.mMonth = date[1];
        this.mYear = date[0];
    }

    public double getAgv() {
        return mAgv;
    }

    public void setAgv(double agv) {
        mAgv = agv;
    }

    public String getYear() {
        return mYear;
    }

    public void setYear(String year) {
        mYear = year;
    }

    public List<OneRateParent> getRatesSummery() {
        return mRatesSummery;
    }

    public void setRatesSummery(List<OneRateParent> ratesSummery) {
        mRatesSummery = ratesSummery;
    }

    public void addSummeryRate(OneRateParent rate) {
        mRatesSummery.add(rate);
    }

    @Override
    public int compareTo(OneMonthRates another) {
        if (Integer.parseInt(another.getYear()) < Integer.parseInt(mYear))
            return -1;
        else if (Integer.parseInt(another.getYear()) > Integer.parseInt(mYear))
            return 1;
        else if (Integer.parseInt(another.getMounth()) < Integer.parseInt(mMonth))
            return -1;
        else if (Integer.parseInt(another.getMounth()) > Integer.parseInt(mMonth))
            return 1;

        return 0;
    }

    public static class Builder {
        protected JSONObject mJsonObject;

        protected Builder() {

        }

        public Builder(JSONObject jsonObject) {
            mJsonObject = jsonObject;
        }

        public OneMonthRates create() {
            try {
                return parse();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Items is required, and within each item so are Id, Topic, RateType, Subject, SubjectId,
         * Date and, for non-missing marks, Rate. There is no per-item catch, so one bad item makes
         * create() return null for the whole month. Items with no matching template are logged and
         * dropped.
         */
        protected OneMonthRates parse() throws Exception {
            OneMonthRates result = new OneMonthRates();

            JSONArray array = null;

            array = mJsonObject.getJSONArray("Items");
            Child child = UserDataRepo.getInstance().getParentProfile().getChoosedChild();
            JSONObject dataJSON;
            int length = array.length();

            for (int i = 0; i < length; i++) {
                dataJSON = array.getJSONObject(i);

                int missingTypeId = dataJSON.optInt("MissingTypeId", 0);

                OneRateParent rate = null;

                Log.e(getClass().getName(), "RATE FIND: start");

                // Missing marks are matched by type id, ordinary marks by value
                if (missingTypeId != 0) {

                    for (OneRateParent rParent : child.getRatesMissing()) {
                        if (rParent.getId() == missingTypeId) {
                            rate = rParent;
                            break;
                        }
                    }

                } else {
                    int rateValue = dataJSON.getInt("Rate");

                    for (OneRateParent rParent : child.getRates()) {
                        if (rParent.getValue() == rateValue) {
                            rate = rParent;
                            break;
                        }
                    }
                }

                Log.e(getClass().getName(), "RATE FIND: end");


                if (rate != null) {
                    // The template's getCopy() result takes its place before any field is
                    // overwritten.
                    rate = rate.getCopy();

                    rate.setId(dataJSON.getInt("Id"));

                    rate.setTopicTitle(dataJSON.getString("Topic"));
                    rate.setTopicId(dataJSON.optInt("TopicId", 0));
                    rate.setRateType(dataJSON.getString("RateType"));

                    rate.setSubjectTitle(dataJSON.getString("Subject"));
                    rate.setSubjectId(dataJSON.getInt("SubjectId"));

                    rate.setDate(dataJSON.getString("Date"));

                    boolean setMissing = false;

                    if (missingTypeId != 0) {
                        setMissing = true;
                    }

                    rate.setMissing(setMissing);
                    // Missing marks replace the template's title with a fixed one-letter title,
                    // while ordinary marks keep theirs.
                    if (setMissing) {
                        rate.setTitle("Н");
                    }

                    rate.setSummary(dataJSON.optBoolean("Summary", false));

                    rate.setAuto(dataJSON.optBoolean("Auto", false));

                    result.addParentRate(rate);
                    Log.e(getClass().getName(), "TRUE: " + rate.getTitle() + " / " + rate.getTopicTitle() + " / " + rate.isSummary());

                } else
                    Log.e(getClass().getName(), "FALSE: " + dataJSON.toString());
            }
            return result;
        }
    }

    /**
     * While mAgvSmall is below 0, each call retries the calculation, and with no positive values
     * it stays -1. Rates added after a value is cached are not reflected.
     */
    public double getAgvSmall() {
        if (mAgvSmall < 0)
            calcAvgSmall();

        return mAgvSmall;
    }

    /**
     * Averages only marks whose value is above 0, so values 5, 4 and 0 give (5 + 4) / 2 = 4.5.
     */
    protected void calcAvgSmall() {
        int average = 0;
        double summary = 0;

        for (OneRateParent rate : mRates) {
            if (rate.getValue() > 0) {
                summary += rate.getValue();
                average++;
            }
        }

        if (average > 0)
            mAgvSmall = summary / average;
    }

    public void setAgvSmall(double agvSmall) {
        mAgvSmall = agvSmall;
    }
}
