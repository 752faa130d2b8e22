/*
 * Room table of per-quiz completion flags; quizId is the sole primary key, so each quiz has at
 * most one row.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "completed_quizes")
public class CompletedQuizDbModel {

    @NonNull
    @PrimaryKey
    public String quizId;

    public long id, userId;

    public boolean isCompleted;

}
