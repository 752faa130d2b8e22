/*
 * Declares the reads and the clear operation for subject rates, with the generic writes from
 * IBaseDAO. Every filtered lookup takes the child id as its first argument, and results come as
 * single-result RxJava Maybe values.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.subject_rate;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IBaseDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectRateDbModel;

import io.reactivex.Maybe;

import java.util.List;

/**
 * Rate rows of the subject_rate table.
 */
public interface SubjectRateDAO extends IBaseDAO<SubjectRateDbModel> {
    Maybe<List<SubjectRateDbModel>> getAll();

    Maybe<List<SubjectRateDbModel>> getAllForChild(int childId);

    /**
     * Newest update first.
     */
    Maybe<List<SubjectRateDbModel>> getAllByChildAndOrderedByUpdateTime(int childId);

    /**
     * Both ids are int, so the order matters: the child id goes first.
     */
    Maybe<List<SubjectRateDbModel>> getAllByChildAndSubjectId(int childId, int subjectId);

    /**
     * Matches the real appointment id.
     */
    Maybe<List<SubjectRateDbModel>> getAllByChildAndAppointmentId(int childId, int appointmentId);

    Maybe<SubjectRateDbModel> getById(int id);

    void clear();
}
