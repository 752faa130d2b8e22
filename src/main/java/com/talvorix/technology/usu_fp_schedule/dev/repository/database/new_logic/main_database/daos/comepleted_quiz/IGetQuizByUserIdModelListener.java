/*
 * One-method callback that hands a single CompletedQuizDbModel, the model type getQuizByUserId
 * emits, to its implementer.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.daos.comepleted_quiz;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.CompletedQuizDbModel;

public interface IGetQuizByUserIdModelListener {
    void onReceiveQuizByUserId(CompletedQuizDbModel quizDbModel);
}
