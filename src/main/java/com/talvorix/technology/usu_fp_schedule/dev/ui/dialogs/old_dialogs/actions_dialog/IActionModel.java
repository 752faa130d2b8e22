/*
 * Model for one row of the actions dialog: a title and an optional action to run.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.actions_dialog;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;

public interface IActionModel extends IModel
{
    public String getTitle();
    public IAction getAction();

    public interface IAction
    {
        public void doAction();
    }
}
