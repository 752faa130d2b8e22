/*
 * Describes one academic period with its semester, quarter, week number and start and end dates.
 * Each date is kept both as the raw string and as a DateClass parsed from it. The nested Builder
 * fills a period from a JSON object and returns null when a required date is missing.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos;

import org.json.JSONObject;

public class OneAcademicPeriod{

    protected int mId;
    protected int mSemester;
    protected int mQuoter;
    /**
     * Has no matching key in Builder.parse, so it stays false unless setCurrent is called.
     */
    protected boolean isCurrent;
    protected String mStart;
    protected String mEnd;
    protected int weekNumber;
    protected DateClass mStartDate;
    protected DateClass mEndDate;


    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getSemester() {
        return mSemester;
    }

    public void setSemester(int semester) {
        mSemester = semester;
    }

    public int getQuoter() {
        return mQuoter;
    }

    public void setQuoter(int quoter) {
        mQuoter = quoter;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    /**
     * Ranks a period by semester, then quarter: semester 2, quarter 1 gives 5.
     */
    public int getValue() {
        return mSemester * 2 + mQuoter;
    }

    /**
     * Positive when the argument ranks higher; with this at 5 and a at 3 it returns -2, so sorting
     * by it puts the highest rank first.
     */
    public int compare(OneAcademicPeriod a) {
        return a.getValue() - this.getValue();
    }

    public String getStart() {
        return mStart;
    }

    /**
     * If parsing fails, including on a null string, the stack trace is printed and the previous
     * start date stays in place, while the raw string is still stored.
     */
    public void setStart(String start) {
        try {
            mStartDate = new DateClass(start);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mStart = start;
    }

    public String getEnd() {
        return mEnd;
    }

    public void setEnd(String end) {
        try {
            mEndDate = new DateClass(end);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mEnd = end;
    }

    public DateClass getStartDate() {
        return mStartDate;
    }

    public void setStartDate(DateClass startDate) {
        mStartDate = startDate;
    }

    public DateClass getEndDate() {
        return mEndDate;
    }

    public void setEndDate(DateClass endDate) {
        mEndDate = endDate;
    }

    public static class Builder
    {
        protected JSONObject mJsonObject;

        /**
         * Leaves the JSON object null, so code using this constructor must set mJsonObject before
         * parse runs.
         */
        protected Builder() {}

        public Builder(JSONObject jsonObject) {
            mJsonObject = jsonObject;
        }

        /**
         * Returns null on any failure, such as a missing "Start" or "End" key.
         */
        public OneAcademicPeriod create() {
            try {
                return parse();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        protected OneAcademicPeriod parse() throws Exception {
            OneAcademicPeriod oneAcademicPeriod = new OneAcademicPeriod();

            oneAcademicPeriod.setId(mJsonObject.optInt("Id", 0));
            oneAcademicPeriod.setSemester(mJsonObject.optInt("Semester", 0));
            // Overwrites the value just read from "Semester", so "Number" decides the semester,
            // and its absence sets 0 even when "Semester" exists.
            oneAcademicPeriod.setSemester(mJsonObject.optInt("Number", 0));
            oneAcademicPeriod.setQuoter(mJsonObject.optInt("Quarter", 0));
            oneAcademicPeriod.setWeekNumber(mJsonObject.optInt("Week", 0));

            // These two keys are required; getString throws without them, unlike the optInt reads
            // above that default to 0.
            oneAcademicPeriod.setStart(mJsonObject.getString("Start"));
            oneAcademicPeriod.setEnd(mJsonObject.getString("End"));

            return oneAcademicPeriod;
        }

    }

    public void setWeekNumber(int weekNumber) {
        this.weekNumber = weekNumber;
    }

    public int getWeekNumber() {
        return weekNumber;
    }
}
