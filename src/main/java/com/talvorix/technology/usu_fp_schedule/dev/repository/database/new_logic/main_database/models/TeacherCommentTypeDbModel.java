/*
 * Room row naming a comment type; it is keyed by the string rateValueId, so the int id may repeat
 * across rows.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "teacher_comment_types")
public class TeacherCommentTypeDbModel {

    @PrimaryKey
    @NonNull
    public String rateValueId = "";

    public int id = -1;

    public String title = "";
}
