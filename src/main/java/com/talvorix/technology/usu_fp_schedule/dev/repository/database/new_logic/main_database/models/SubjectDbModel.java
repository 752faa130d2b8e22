/*
 * Room row for a subject whose primary key is the pair subjectId and childId, so one subject may
 * appear once per child.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(tableName = "subjects", primaryKeys = {"subjectId", "childId"})
public class SubjectDbModel {

    @NonNull
    public String id;

    public int subjectId, classId, childId;

    public boolean multiProfile;

    public int rateCategoryId;

    public String title;
}
