/*
 * Adds three callbacks to the generic message-row listener: one marks a message as the last of its
 * day, and the other two report a click or long click on one file inside a message, passing both
 * the message and the file.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.IFilesMessage;

public interface IChatMessageListener extends IRecyclerListener<IFilesMessage> {


    void setLastMessageOfDay(IFilesMessage message);

    void onItemFileLongClick(IFilesMessage message, IFilesMessage.File item);

    void onItemFileClick(IFilesMessage message, IFilesMessage.File item);
}
