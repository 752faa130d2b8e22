/*
 * Requires implementers to expose an integer id and a title string.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

public interface IdTitleInterface {
    public int getId();

    public String getTitle();
}
