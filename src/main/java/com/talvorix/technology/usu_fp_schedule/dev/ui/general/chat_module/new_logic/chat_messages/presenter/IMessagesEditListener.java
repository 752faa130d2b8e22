/*
 * Two button callbacks, one to cancel an edit, one for links.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.presenter;

public interface IMessagesEditListener {
    void onMessageEditCancelBtnClicked();
    void onMessageLinkBtnClicked();
}
