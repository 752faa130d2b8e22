/*
 * Room query result embedding a subject's columns and loading every SubjectRateDbModel row whose
 * subjectId matches the subject's subjectId.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

public class SubjectWithRatesDbModel {

    @Embedded
    public SubjectDbModel subject;

    @Relation(parentColumn = "subjectId", entityColumn = "subjectId", entity = SubjectRateDbModel.class)
    public List<SubjectRateDbModel> rates;
}
