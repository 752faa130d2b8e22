/*
 * Room row for a single rate entry on a subject, keyed by int id, carrying its value, topic,
 * appointment, text fields and timestamps.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "subjects_rates")
public class SubjectRateDbModel {

    /* Base params */
    @PrimaryKey
    public int id;
    public int mColumnId, value, rate, topicId, partId;
    public int rateValueId, rateCategoryId, realAppointmentId;
    public int appointmentId, subjectId, commentTypeId;
    public String rateTitle, parentDescription, date, rateType, childNotes, topicTitle, subjectTitle;
    public long updateTime, addTime;

    public int childId;
    /**
     * Flags default to false, so a freshly built row counts as not missing, not summary and not
     * auto.
     */
    public boolean isMissing = false, summary = false, auto = false, hasHistory = false;

}
