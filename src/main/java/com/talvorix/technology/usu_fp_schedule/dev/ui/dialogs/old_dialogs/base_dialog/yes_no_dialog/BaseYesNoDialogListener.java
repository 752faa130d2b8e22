/*
 * Receives yes and no clicks; both default to doing nothing, so implementers override only the
 * button they care about.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.yes_no_dialog;

import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.attention_dialog.BaseAttentionDialogListener;

public interface BaseYesNoDialogListener extends BaseAttentionDialogListener {
    default void onYesBtnClicked() {}
    default void onNoBtnClicked() {}
}
