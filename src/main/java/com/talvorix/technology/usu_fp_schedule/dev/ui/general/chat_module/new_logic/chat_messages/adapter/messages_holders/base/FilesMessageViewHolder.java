/*
 * Concrete holder for file messages that fixes the message type to IGroupChatMessage and reuses
 * all binding from BaseFilesMessageViewHolder.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.messages_holders.base;

import android.view.View;

import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.IGroupChatMessage;

public class FilesMessageViewHolder extends BaseFilesMessageViewHolder<IGroupChatMessage> {

    /**
     * Without a payload this holder gets no tap listener.
     */
    @Deprecated
    public FilesMessageViewHolder(View itemView) {
        super(itemView);
    }

    public FilesMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);
    }
}
