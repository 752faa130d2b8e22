/*
 * Immutable pair of flags, set once in the constructor and read through two getters: whether there
 * are changes and whether the homework is new.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.change_homework.new_logic.fragments.events;

public class HaveChangesEvent {

    protected boolean isHasChange;
    protected boolean newHomework;

    public HaveChangesEvent(boolean isHasChange, boolean newHomework) {
        this.isHasChange = isHasChange;
        this.newHomework = newHomework;
    }

    public boolean isHasChange() {
        return isHasChange;
    }

    public boolean isNewHomework() {
        return newHomework;
    }
}
