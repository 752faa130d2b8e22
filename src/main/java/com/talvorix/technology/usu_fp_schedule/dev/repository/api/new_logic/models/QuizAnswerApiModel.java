/*
 * Holds one answer variant's id, rate and text, filled through setters; the rate is kept apart
 * from the id, so two answers can give the same rate.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;

/**
 * One answer variant of a questionnaire question: its id, the rate it gives and its text.
 */
public class QuizAnswerApiModel implements IModel {
    protected int id;
    protected int rate;
    /**
     * Stays null until setText runs, unlike the int fields, which default to 0.
     */
    protected String text;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
