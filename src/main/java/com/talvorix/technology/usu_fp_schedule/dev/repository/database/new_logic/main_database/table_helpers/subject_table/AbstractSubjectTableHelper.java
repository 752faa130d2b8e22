/*
 * Declares the subject-specific reads a subject table helper must supply, on top of the generic
 * operations it inherits from BaseTableHelper for SubjectDbModel rows backed by a SubjectDAO.
 * Every method returns void and hands its result to a listener callback, so callers receive data
 * asynchronously rather than as a return value.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.subject_table;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetAllModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetByIdModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.helpers.BaseTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.subject.SubjectDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectAllInfoDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectWithAvgRateDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectWithRatesAndAvgDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectWithRatesDbModel;

/**
 * Subclasses implement these reads together with the inherited insert, update, delete, getAll and
 * clear operations, all against the same DAO.
 */
public abstract class AbstractSubjectTableHelper extends BaseTableHelper<SubjectDbModel, SubjectDAO> {

    /**
     * The DAO is passed to the base class, and subclasses reach it there as the dao field for
     * every query and write.
     */
    public AbstractSubjectTableHelper(SubjectDAO dao) {
        super(dao);
    }

    abstract public void getById(int id, IGetByIdModelListener<SubjectDbModel> listener);
    /**
     * Parameters run subject first, then student; getAllSubjectInfo below takes them the other way
     * round, so each call must match its own signature.
     */
    abstract public void getAllSubjectRates(int subjectId, int studentId, IGetByIdModelListener<SubjectWithRatesDbModel> listener);
    abstract public void getAllSubjectRatesWithAvg(int subjectId, int studentId, IGetByIdModelListener<SubjectWithRatesAndAvgDbModel> listener);
    abstract public void getAllSubjectAvgRate(int subjectId, int studentId, IGetByIdModelListener<SubjectWithAvgRateDbModel> listener);

    /**
     * Student comes first here, then subject, which is the reverse of the three rate methods
     * above.
     */
    abstract public void getAllSubjectInfo(int studentId, int subjectId, IGetByIdModelListener<SubjectAllInfoDbModel> listener);
    abstract public void getAllSubjectsInfo(int studentId, IGetAllModelListener<SubjectAllInfoDbModel> listener);
    /**
     * Unlike getAllSubjectsInfo, an implementation may call the listener many times, once for each
     * emission of an ongoing stream.
     */
    abstract public void getAllSubjectsInfoFlowable(int studentId, IGetAllModelListener<SubjectAllInfoDbModel> listener);
    abstract public void getAllForChild(int studentId, IGetAllModelListener<SubjectDbModel> listener);
}
