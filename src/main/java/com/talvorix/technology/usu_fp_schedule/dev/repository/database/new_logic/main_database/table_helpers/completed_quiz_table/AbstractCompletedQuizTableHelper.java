/*
 * Declares the completed-quiz table helper by binding the generic base helper to the
 * completed-quiz model and DAO, and adds two lookups that report through listeners instead of
 * returning values.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.table_helpers.completed_quiz_table;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetByIdModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.helpers.BaseTableHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.comepleted_quiz.CompletedQuizDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.comepleted_quiz.IGetQuizByUserIdModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.CompletedQuizDbModel;

public abstract class AbstractCompletedQuizTableHelper extends BaseTableHelper<CompletedQuizDbModel, CompletedQuizDAO> {
    /**
     * Hands the DAO to the base class, which exposes it to subclasses as the dao field.
     */
    public AbstractCompletedQuizTableHelper(CompletedQuizDAO dao) {
        super(dao);
    }

    public abstract void getById(long id, IGetByIdModelListener<CompletedQuizDbModel> listener);

    /**
     * Looks up a user's completed record for one quiz; the user id is a long while the quiz id is
     * a string.
     */
    public abstract void getQuizByUserId(long userId, String quizId, IGetQuizByUserIdModelListener listener);
}
