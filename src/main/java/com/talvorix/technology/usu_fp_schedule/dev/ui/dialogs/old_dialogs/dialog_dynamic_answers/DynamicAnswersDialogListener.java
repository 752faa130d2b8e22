/*
 * Combines the base yes/no listener with item click callbacks. One object can then receive the
 * base dialog's callbacks and the taps forwarded by DynamicAnswersDialogFragment.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_dynamic_answers;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.yes_no_dialog.BaseYesNoDialogListener;

public interface DynamicAnswersDialogListener<Item extends IModel>
        extends  BaseYesNoDialogListener,
            IRecyclerListener<Item> {
}
