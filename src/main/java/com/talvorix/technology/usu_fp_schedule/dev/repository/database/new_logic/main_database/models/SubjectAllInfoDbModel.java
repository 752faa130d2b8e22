/*
 * Plain holder, not a Room entity, grouping a subject with its viewed time, rates and average
 * rates.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models;

import java.util.List;

public class SubjectAllInfoDbModel {
    public SubjectDbModel subject;

    public SubjectViewedTimeDbModel viewedTime;

    public List<SubjectRateDbModel> rates;

    public List<RateAvgDbModel> avgRates;
}
