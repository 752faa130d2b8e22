/*
 * Room row for one rate value with its title, category, school and child, keyed by a string id
 * separate from valueId.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "rate_values")
public class RateValueDbModel {

    @PrimaryKey
    @NonNull
    public String id;

    public int valueId, schoolId, rateCategoryID, value;

    public String title;

    public int childId;
}
