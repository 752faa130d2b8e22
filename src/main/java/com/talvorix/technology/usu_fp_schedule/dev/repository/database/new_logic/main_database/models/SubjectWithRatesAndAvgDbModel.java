/*
 * Extends the subject-with-rates result so the same query also loads the RateAvgDbModel rows
 * matched by subjectId.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models;

import androidx.room.Relation;

import java.util.List;

public class SubjectWithRatesAndAvgDbModel extends SubjectWithRatesDbModel {

    @Relation(parentColumn = "subjectId", entityColumn = "subjectId", entity = RateAvgDbModel.class)
    public List<RateAvgDbModel> avgRates;
}
