/*
 * Declares the subject-rate table helper contract. It binds BaseTableHelper to SubjectRateDbModel
 * rows and SubjectRateDAO, and adds a lookup by id plus three list reads keyed by child id. Each
 * one hands its result to a listener callback and returns nothing.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.subject_rate_table;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetAllModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetByIdModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.helpers.BaseTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.subject_rate.SubjectRateDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectRateDbModel;

public abstract class AbstractSubjectRateTableHelper extends BaseTableHelper<SubjectRateDbModel, SubjectRateDAO> {

    public AbstractSubjectRateTableHelper(SubjectRateDAO dao) {
        super(dao);
    }

    /**
     * The single-row read reports through IGetByIdModelListener rather than the list listener used
     * by the other reads.
     */
    public abstract void getById(int subjectRateId, IGetByIdModelListener<SubjectRateDbModel> listener);
    public abstract void getAllByChildAndSubjectId(int childId, int subjectId, IGetAllModelListener<SubjectRateDbModel> listener);
    /**
     * Takes only a child id. The ordering named here is left to the implementation and its DAO.
     */
    public abstract void getAllByChildAndOrderedByUpdateTime(int childId, IGetAllModelListener<SubjectRateDbModel> listener);
    public abstract void getAllByChildAndAppointmentId(int childId, int appointmentId, IGetAllModelListener<SubjectRateDbModel> listener);
}
