/*
 * Holds one questionnaire question: the started test's id, the question's id and text, and its
 * list of answer variants.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models;

import java.util.ArrayList;

/**
 * One question of a started questionnaire: the started test id, the question id and text, and its
 * answer variants.
 */
public class QuizApiModel {
    /**
     * testId and id are strings; the answer variants use int ids.
     */
    protected String testId;
    protected String id;
    protected String text;
    /**
     * Starts as an empty list, so a question without answers gives an empty list rather than null.
     * getAnswers returns this list itself, and setAnswers replaces it with the caller's list.
     */
    protected ArrayList<QuizAnswerApiModel> answers = new ArrayList<>();

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ArrayList<QuizAnswerApiModel> getAnswers() {
        return answers;
    }

    public void setAnswers(ArrayList<QuizAnswerApiModel> answers) {
        this.answers = answers;
    }
}
