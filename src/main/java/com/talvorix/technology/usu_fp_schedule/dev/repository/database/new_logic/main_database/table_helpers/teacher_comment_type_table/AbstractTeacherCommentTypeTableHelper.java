/*
 * Declares the contract for the teacher-comment-type table helper. It binds the base table helper
 * to the teacher-comment-type model and DAO, and it adds two id-keyed asynchronous lookups: one
 * yields a list and one yields a single model, and both report through listeners.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.teacher_comment_type_table;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetAllModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetByIdModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.helpers.BaseTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.teacher_comment_type.TeacherCommentTypeDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.TeacherCommentTypeDbModel;

public abstract class AbstractTeacherCommentTypeTableHelper
        extends
        BaseTableHelper<TeacherCommentTypeDbModel, TeacherCommentTypeDAO> {
    public AbstractTeacherCommentTypeTableHelper(TeacherCommentTypeDAO teacherCommentTypeDAO) {
        super(teacherCommentTypeDAO);
    }

    /**
     * Reports the list of rows the DAO matches for the given id through onReceiveAll.
     */
    public abstract void getAllById(long id,
                                    IGetAllModelListener<TeacherCommentTypeDbModel> getAllModelListener);

    /**
     * Reports a single row for the given id through the by-id listener's onReceiveById.
     */
    public abstract void getById(long id,
                                 IGetByIdModelListener<TeacherCommentTypeDbModel> getAllModelListener);
}
