/*
 * Callback for the list dialog: receives the item selected when yes is pressed, or null if none
 * was clicked.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_list;

import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.yes_no_dialog.BaseYesNoDialogListener;

public interface ListDialogListener<Item> extends BaseYesNoDialogListener {

    void onYesBtnClicked(Item item);

}
