/*
 * Requires implementers to supply an int id plus alias, title and photo strings.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos;

public interface GetDisplayChooseInterface {
    public int getId();
    public String getAlias();
    public String getTitle();
    public String getPhoto();
}
