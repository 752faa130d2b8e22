/*
 * Download callback variant that delivers an InputStream with its length on success, or an error
 * message with the file URL on failure.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.storage.listeners;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import java.io.InputStream;

public interface IFileStreamDownloadingListener extends BaseApiListener {

    void onFileLoadingSuccess(InputStream inputStream, long fileLength);

    void onFileLoadingFail(String errorMessage, final String fileUrl);

}
