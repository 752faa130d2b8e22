/*
 * Implemented by the main pages and called by QuizHelper: showQuizView after a quiz starts,
 * hideQuizView after it stops or is closed.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base.quiz_presenter;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.QuizApiModel;

/**
 * A page that can ask the user a questionnaire question.
 */
public interface IQuizView {
    /**
     * Asks the page's quiz helper whether a questionnaire waits for this user.
     */
    void runQuizChecker();

    /**
     * Shows the question text with its answer variants; a tap on a variant goes to the quiz helper.
     */
    void showQuizView(QuizApiModel quiz);

    /**
     * Closes the question if one is shown.
     */
    void hideQuizView();
}
