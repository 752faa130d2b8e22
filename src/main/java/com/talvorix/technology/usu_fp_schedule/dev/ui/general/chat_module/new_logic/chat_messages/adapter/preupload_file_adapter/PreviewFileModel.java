/*
 * Holds one file queued for upload: its path, fixed at construction, and an upload status that
 * starts at NONE and can be changed later. Both adapters read the path for previews and holder
 * lookup; only PreviewFilesForUploadAdapter reads the status.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.preupload_file_adapter;

import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.IFileListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;

public class PreviewFileModel implements IModel, IFileListener.IFile {

    protected String filePath;
    protected EUploadStatus status = EUploadStatus.NONE;

    public PreviewFileModel(String filePath) {


        this.filePath = filePath;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public String generateModelId() {
        return null;
    }

    public EUploadStatus getStatus() {
        return status;
    }

    public void setStatus(EUploadStatus status) {
        this.status = status;
    }
}
