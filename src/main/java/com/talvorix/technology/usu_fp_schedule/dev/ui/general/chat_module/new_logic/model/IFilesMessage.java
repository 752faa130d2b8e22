/*
 * Contract for a chat message that carries files and a status string; File keeps a URL and returns
 * it unchanged as its path, so IFileListener consumers see the URL itself.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model;

import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.IFileListener;

public interface IFilesMessage extends IFileListener.IFileContainer<IFilesMessage.File>, ISelectedMessage {

    class File implements IFileListener.IFile {
        protected String url;

        public File(String url) {
            this.url = url;
        }

        @Override
        public String getFilePath() {
            return url;
        }
    }

    String getMessageStatus();
    void setMessageStatus(String status);
    boolean isUserMessage();
}
