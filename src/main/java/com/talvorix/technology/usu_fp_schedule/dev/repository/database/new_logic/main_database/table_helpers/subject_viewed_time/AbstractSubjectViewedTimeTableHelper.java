/*
 * Declares the contract for the subject-viewed-time table helper. It binds the base table helper
 * to the subject-viewed-time model and DAO, and it adds two asynchronous lookups that report
 * through listener callbacks instead of return values.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.subject_viewed_time;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetAllModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetByIdModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.helpers.BaseTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.subject_viewed_time.SubjectViewedTimeDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectViewedTimeDbModel;

public abstract class AbstractSubjectViewedTimeTableHelper
        extends BaseTableHelper<SubjectViewedTimeDbModel, SubjectViewedTimeDAO> {
    public AbstractSubjectViewedTimeTableHelper(SubjectViewedTimeDAO dao) {
        super(dao);
    }

    /**
     * Looks up the rows for one child id and delivers the whole list through onReceiveAll.
     */
    public abstract void getByChild(int id, IGetAllModelListener<SubjectViewedTimeDbModel>
            getAllModelListener);

    /**
     * Looks up a single row for a child and subject pair and delivers it through the by-id
     * listener.
     */
    public abstract void getByChildAndSubjectId(int childId, int subjectId,
                                                IGetByIdModelListener<SubjectViewedTimeDbModel> getByIdModelListener);
}
