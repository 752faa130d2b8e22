/*
 * Pairs an id with a title behind IdTitleInterface, set once in the constructor and only read
 * afterwards.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

/**
 * A pair of id and title (class, part or lesson type of a schedule element).
 */
public class IdTitleClass implements IdTitleInterface {
    protected int id;
    /**
     * Stored exactly as passed, so a null title stays null.
     */
    protected String title;

    public IdTitleClass(int id, String title) {
        this.id = id;
        this.title = title;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
