/*
 * Declares the read and clear operations for subjects, with the generic writes inherited from
 * IBaseDAO typed to SubjectDbModel. Reads come back as RxJava Maybe values, which give a
 * subscriber a single result. The per-child info list also has a Flowable form for callers that
 * must keep following later changes.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.subject;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IBaseDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectAllInfoDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectWithAvgRateDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectWithRatesAndAvgDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectWithRatesDbModel;

import io.reactivex.Flowable;
import io.reactivex.Maybe;

import java.util.List;

/**
 * Subject rows of the subject table, alone or joined with their rates, averages and viewed time.
 */
public interface SubjectDAO extends IBaseDAO<SubjectDbModel> {
    Maybe<List<SubjectDbModel>> getAll();

    Maybe<List<SubjectDbModel>> getAllForChild(int childId);

    Maybe<SubjectDbModel> getById(int id);

    /**
     * Takes the child id first and the subject id second, as do the three joined lookups below.
     * Both are int, so swapping them still compiles.
     */
    Maybe<SubjectWithRatesDbModel> getAllSubjectRates(int childId, int subjectId);

    Maybe<SubjectWithRatesAndAvgDbModel> getAllSubjectRatesWithAvg(int childId, int subjectId);

    Maybe<SubjectWithAvgRateDbModel> getAllSubjectAvgRate(int childId, int subjectId);

    Maybe<SubjectAllInfoDbModel> getAllSubjectRatesWithAvgAndViewedTime(int childId, int subjectId);

    /**
     * Read once. Use the Flowable variant below to keep receiving the list as the tables change.
     */
    Maybe<List<SubjectAllInfoDbModel>> getAllSubjectsInfo(int childId);

    /**
     * Emits again each time the subject, subject_rate, rate_avg or subject_viewed_time table changes.
     */
    Flowable<List<SubjectAllInfoDbModel>> getAllSubjectsInfoFlowable(int childId);

    void clear();
}
