/*
 * Two callbacks, each given a row's PreviewFileModel; both adapters call onRemovePreloadItemClick
 * from the remove button.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.preupload_file_adapter;

public interface IPreloadItemListener {
    void onPreloadItemClick(PreviewFileModel item);
    void onRemovePreloadItemClick(PreviewFileModel item);
}
