/*
 * An immutable list row pairing a description text with its type code, both fixed in the
 * constructor.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.school_teachers.models;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;

/**
 * One description line of an employee; type 0 position, 1 education, 2 awards.
 */
public class DescriptionItem implements IModel {

    private final String title;

    /**
     * The type is stored as given and is not checked against the three codes.
     */
    private final int type;

    public DescriptionItem(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
