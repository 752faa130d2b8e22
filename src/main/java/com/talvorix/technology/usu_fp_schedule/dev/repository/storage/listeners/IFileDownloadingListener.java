/*
 * Download callback reporting the resulting File on success, or the path and Uri on failure.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.storage.listeners;

import android.net.Uri;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import java.io.File;

public interface IFileDownloadingListener extends BaseApiListener {

    void onFileLoadingSuccess(File file);

    void onFileLoadingFail(String filePath, Uri fileUri);

}
