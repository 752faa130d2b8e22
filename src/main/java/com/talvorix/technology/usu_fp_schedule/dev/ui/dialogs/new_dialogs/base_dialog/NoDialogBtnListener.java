package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog;

import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.attention_dialog.BaseAttentionDialogListener;

/**
 * Empty-default no-button callback; passing any listener still makes the base dialog show this
 * button.
 */
public interface NoDialogBtnListener extends BaseAttentionDialogListener {
    default void onNoBtnClicked(){}
}
