/*
 * Room row recording a view time per subject, child and user under a string id; every number
 * starts at -1 until set.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "subjects_viewed_time")
public class SubjectViewedTimeDbModel {

    @PrimaryKey
    @NonNull
    public String id = "";

    public int subjectId = -1, childId = -1;

    public int userId = -1;

    public long time = -1;
}
