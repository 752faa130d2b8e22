/*
 * Base of the quiz flow a main page drives: the page calls checkQuiz, and the quiz dialog's answer
 * list and close button report back through the list listener and onCloseQuizClick.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base.quiz_presenter;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.QuizAnswerApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.adapters.IQuizRecyclerListener;

/**
 * Asks a user the questionnaire of their school once; the answer list reports taps here.
 */
public abstract class AQuizHelper implements IQuizRecyclerListener {
    /**
     * Looks up the questionnaire for the user's school and shows its question unless this user has
     * completed it already.
     */
    public abstract void checkQuiz();

    /**
     * The user closed the question without answering; it is asked again on the next check.
     */
    public abstract void onCloseQuizClick();

    /**
     * A long press on an answer does nothing here.
     */
    @Override
    public void onItemLongClick(QuizAnswerApiModel answer) {
    }
}
