/*
 * Holds one absence type as id and title, filled by GetAbsentTypesHandler from each entry's "ID"
 * and "Title" keys.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;

/**
 * A kind of absence document (medical certificate type): its id and title.
 */
public class AbsentType implements IModel {
    protected int ID;
    /**
     * Starts empty rather than null, so a type built without a title still shows "" instead of
     * failing on null.
     */
    protected String title = "";

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
