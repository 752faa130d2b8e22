/*
 * Room query result pairing a subject's columns with every RateAvgDbModel row whose subjectId
 * equals the subject's subjectId.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

public class SubjectWithAvgRateDbModel {

    @Embedded
    public SubjectDbModel subject;

    @Relation(parentColumn = "subjectId", entityColumn = "subjectId", entity = RateAvgDbModel.class)
    public List<RateAvgDbModel> avgRates;
}
