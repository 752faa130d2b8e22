/*
 * Room row holding the missing and lesson quantities with their percentage for one child and
 * period type, keyed by a string id that defaults to empty.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "missing_avg")
public class MissingAvgDbModel {

    @NonNull
    @PrimaryKey
    public String id = "";

    public int missingQuantity, lessonQuantity, periodType, childId;

    public double percentMissing;
}
