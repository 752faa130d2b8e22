/*
 * Carries a list of chat file entries and the file picked from them. The list is the same
 * reference the caller passed, and the selected file is not checked against it.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.change_homework.new_logic.fragments.events;

import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.IFilesMessage;

import java.util.List;

public class ShowImagesEvent {
    protected List<IFilesMessage.File> files;
    protected IFilesMessage.File selectedFile;

    public ShowImagesEvent(List<IFilesMessage.File> files, IFilesMessage.File selectedFile) {
        this.files = files;
        this.selectedFile = selectedFile;
    }

    public List<IFilesMessage.File> getFiles() {
        return files;
    }

    public IFilesMessage.File getSelectedFile() {
        return selectedFile;
    }
}
