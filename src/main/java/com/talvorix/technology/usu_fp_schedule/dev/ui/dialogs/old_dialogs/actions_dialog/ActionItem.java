/*
 * Unchanging pair of a row title and its IAction, returned through the IActionModel getters.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.actions_dialog;

/**
 * An action row with its title and the action it runs.
 */
public class ActionItem implements IActionModel {
    protected String mTitle;
    protected IAction mAction;

    /**
     * Both values are stored as given, with no null check.
     */
    public ActionItem(String title, IAction action) {
        mTitle = title;
        mAction = action;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public IAction getAction() {
        return mAction;
    }
}
