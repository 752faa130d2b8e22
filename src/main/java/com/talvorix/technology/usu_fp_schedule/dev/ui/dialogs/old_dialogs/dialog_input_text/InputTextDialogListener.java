/*
 * Callback for the text dialog: receives the field's text once any validator has accepted it.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_input_text;

import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.yes_no_dialog.BaseYesNoDialogListener;

public interface InputTextDialogListener extends BaseYesNoDialogListener {

    void onYesBtnClicked(String txt);

}
