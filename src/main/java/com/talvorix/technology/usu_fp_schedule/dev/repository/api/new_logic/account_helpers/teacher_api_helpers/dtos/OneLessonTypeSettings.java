/*
 * Holds the settings of one lesson type: id, parallel, part id, rate type format and rate type id,
 * all integers. Builder.create reads them from JSON and returns null only if parsing throws.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

import org.json.JSONObject;

public class OneLessonTypeSettings {
    protected int id;
    protected int parallel;
    protected int partID;
    protected int rateTypeFormat;
    protected int rateTypeID;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setParallel(int parallel) {
        this.parallel = parallel;
    }

    public int getParallel() {
        return parallel;
    }

    public void setPartID(int partID) {
        this.partID = partID;
    }

    public int getPartID() {
        return partID;
    }

    public void setRateTypeFormat(int rateTypeFormat) {
        this.rateTypeFormat = rateTypeFormat;
    }

    public int getRateTypeFormat() {
        return rateTypeFormat;
    }

    public void setRateTypeID(int rateTypeID) {
        this.rateTypeID = rateTypeID;
    }

    public int getRateTypeID() {
        return rateTypeID;
    }

    public static class Builder {

        JSONObject mJSONObject;

        protected Builder() { }

        public Builder(JSONObject jsonObject) {
            mJSONObject = jsonObject;
        }

        public OneLessonTypeSettings create() {
            try {
                return parseObj();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Every key is optional and falls back to 0, so a present key whose value is 0 cannot be
         * told apart from a missing key. The keys are case-sensitive, "ID" in capitals, not "Id"
         * as in the other parsers. org.json optInt also turns numeric strings into numbers, so "3"
         * gives 3, and it returns 0 for values it cannot convert.
         */
        protected OneLessonTypeSettings parseObj() throws Exception {
            OneLessonTypeSettings oneLessonTypeSettings = new OneLessonTypeSettings();
            oneLessonTypeSettings.setId(mJSONObject.optInt("ID", 0));
            oneLessonTypeSettings.setParallel(mJSONObject.optInt("Parallel", 0));
            oneLessonTypeSettings.setPartID(mJSONObject.optInt("PartID", 0));
            oneLessonTypeSettings.setRateTypeFormat(mJSONObject.optInt("RateTypeFormat", 0));
            oneLessonTypeSettings.setRateTypeID(mJSONObject.optInt("RateTypeID", 0));
            return oneLessonTypeSettings;
        }
    }
}
