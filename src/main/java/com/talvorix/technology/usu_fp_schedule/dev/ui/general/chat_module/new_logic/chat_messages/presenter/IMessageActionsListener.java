/*
 * Three button callbacks, for edit, delete and cancelling an edit.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.presenter;

public interface IMessageActionsListener {
    void onEditBtnClicked();
    void onDeleteBtnClicked();
    void onCancelEditBtnClicked();

}
