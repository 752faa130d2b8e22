/*
 * Upload states of a PreviewFileModel, which starts at NONE.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.preupload_file_adapter;

public enum EUploadStatus {
    NONE,
    START,
    SUCCESS,
    ERROR
}
