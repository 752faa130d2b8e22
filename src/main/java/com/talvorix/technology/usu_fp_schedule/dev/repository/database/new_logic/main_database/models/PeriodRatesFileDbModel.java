/*
 * Room row describing a named file by size, child and school, keyed by its int id; viewTime stays
 * -1 until assigned.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "period_rates_files")
public class PeriodRatesFileDbModel {

    @PrimaryKey
    public int id;

    public String name;

    public int childId, schoolId;

    public long size;

    public long viewTime = -1;
}
