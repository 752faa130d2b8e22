/*
 * Declares the completed_quiz reads beyond the inherited IBaseDAO operations: all rows, one row by
 * id, and one row by user and quiz.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.comepleted_quiz;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IBaseDAO;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.CompletedQuizDbModel;

import io.reactivex.Maybe;

import java.util.List;

public interface CompletedQuizDAO extends IBaseDAO<CompletedQuizDbModel> {
    Maybe<List<CompletedQuizDbModel>> getAll();

    Maybe<CompletedQuizDbModel> getById(long id);

    /**
     * Filters on both userId and quizId; when nothing matches, the Maybe completes empty.
     */
    Maybe<CompletedQuizDbModel> getQuizByUserId(long userId, String quizId);
}
