/*
 * Declares the reads and clear for viewed-time records, with the generic writes from IBaseDAO.
 * Lookups narrow first by child and then by subject.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.subject_viewed_time;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IBaseDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectViewedTimeDbModel;

import io.reactivex.Maybe;

import java.util.List;

/**
 * When a child's subject was last viewed (subject_viewed_time table).
 */
public interface SubjectViewedTimeDAO extends IBaseDAO<SubjectViewedTimeDbModel> {
    Maybe<List<SubjectViewedTimeDbModel>> getAll();

    Maybe<List<SubjectViewedTimeDbModel>> getByChild(int childId);

    /**
     * Gives a single record. The implementation takes the first matching row if several share the
     * pair.
     */
    Maybe<SubjectViewedTimeDbModel> getByChildAndSubjectId(int childId, int subjectId);

    void clear();
}
