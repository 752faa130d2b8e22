/*
 * Holds one comment type for parents with its list selection state. The id feeds both the storage
 * key and the list model id, so both are the same text.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.styled_recycler_adapter.ISelectedModel;

/**
 * A teacher comment type for parents (id and title from the school's list), with the free text a
 * teacher adds to it and its selection in the list.
 */
public class RateParentCommentApiModel implements ISelectedModel {
    /**
     * Integer.MIN_VALUE marks a type whose id was never set. Until setId runs, getRateValueId and
     * generateModelId both return "-2147483648".
     */
    protected int id = Integer.MIN_VALUE;
    protected String title = "";
    /**
     * The free-text description starts empty, so an unedited type carries "" rather than null.
     */
    protected String description = "";
    /**
     * Selection is kept on the model object itself, so it persists only as long as this object
     * does.
     */
    protected boolean isSelected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The key the comment type is stored under: the comment type's own id.
     */
    public String getRateValueId() {
        // With id 12 this gives "12", the same text as generateModelId.
        return String.valueOf(id);
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public boolean getIsSelected() {
        return isSelected;
    }

    @Override
    public String generateModelId() {
        // Same text as getRateValueId, so a list row and a stored record of one comment type share
        // one key.
        return String.valueOf(id);
    }

}
