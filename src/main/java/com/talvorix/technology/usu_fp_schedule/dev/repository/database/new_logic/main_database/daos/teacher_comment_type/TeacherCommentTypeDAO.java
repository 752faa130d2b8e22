/*
 * Declares the reads for teacher comment types, with the generic writes from IBaseDAO. Lookups go
 * by the numeric id, which need not be unique.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.teacher_comment_type;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IBaseDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.TeacherCommentTypeDbModel;

import io.reactivex.Maybe;

import java.util.List;

/**
 * Teacher comment types (teacher_comment_type table), one row per rate value id.
 */
public interface TeacherCommentTypeDAO extends IBaseDAO<TeacherCommentTypeDbModel> {
    Maybe<List<TeacherCommentTypeDbModel>> getAll();

    /**
     * Gives one result even if several rows share the id. getAllById returns them all.
     */
    Maybe<TeacherCommentTypeDbModel> getById(long id);

    Maybe<List<TeacherCommentTypeDbModel>> getAllById(long id);
}
