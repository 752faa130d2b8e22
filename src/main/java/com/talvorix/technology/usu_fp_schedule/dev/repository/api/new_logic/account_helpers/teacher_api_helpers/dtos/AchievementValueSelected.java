/*
 * Adds a selection flag to an achievement value; the flag is the only field that can change after
 * construction.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos;

/**
 * An achievement value with the mark whether it is the one chosen for the pupil.
 */
public class AchievementValueSelected extends AchievementValue {
    /**
     * Set by the constructor and later toggled through setSelected, for example as the user moves
     * the choice between entries.
     */
    boolean selected;

    public AchievementValueSelected(int id, int schoolID, int value, String title, String description, boolean selected) {
        super(id, schoolID, value, title, description);
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
