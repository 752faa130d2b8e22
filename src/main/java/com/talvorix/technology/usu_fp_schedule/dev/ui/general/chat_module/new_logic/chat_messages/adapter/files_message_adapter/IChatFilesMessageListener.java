/*
 * Row listener for single files inside a message: IRecyclerListener fixed to IFilesMessage.File,
 * adding nothing of its own.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.IFilesMessage;

public interface IChatFilesMessageListener extends IRecyclerListener<IFilesMessage.File> {
}
