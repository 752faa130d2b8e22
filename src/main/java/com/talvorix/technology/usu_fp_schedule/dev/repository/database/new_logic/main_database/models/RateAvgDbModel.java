/*
 * Room row for one subject's average rate value and rate count in a period, also usable as a list
 * item through IModel.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;

@Entity(tableName = "rate_avg_model")
public class RateAvgDbModel implements IModel {

    @PrimaryKey
    @NonNull
    public String id = "";

    public int subjectId = -1;

    public double rateValue = 0;

    public int periodType = -1, semesterValue = -1, ratesCount = 0;

    public long childId;

    public String subject = "";


    @Override
    public String generateModelId() {
        return subjectId + "";
    }
}
