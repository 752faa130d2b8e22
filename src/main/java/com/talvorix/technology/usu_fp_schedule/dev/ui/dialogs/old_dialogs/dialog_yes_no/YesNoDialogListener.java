/*
 * Callback type for the plain yes/no dialog, adding nothing to the base listener.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no;

import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.yes_no_dialog.BaseYesNoDialogListener;

public interface YesNoDialogListener extends BaseYesNoDialogListener{
}
