/*
 * Declares the file-storage contract that implementations fill in. It covers mapping remote URLs
 * to local Files and Uris, and downloading or copying files with results sent to an
 * IFileDownloadingListener. It also covers reading the name, MIME type and size check of content
 * Uris, writing and loading Bitmaps, and listing or removing directory contents.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.storage;

import android.graphics.Bitmap;
import android.net.Uri;

import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.listeners.AvatarFileManagerDelegate;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.listeners.IFileDownloadingListener;

import java.io.File;
import java.util.List;

public abstract class AbstractFileStorageHelper {

    public abstract File getLocalFileByUrl(String fileName);

    public abstract Uri getLocalFileUriByUrl(String url);

    public abstract File createFileInMediaDir(String suffix);

    /**
     * getFile and downloadFile return nothing, so their outcome reaches the caller only through
     * the listener.
     */
    public abstract void getFile(String url, IFileDownloadingListener listener);

    public abstract void downloadFile(String url, IFileDownloadingListener listener);

    public abstract void saveFileIntoPath(String uriString, Uri uriFileFrom,
                                           IFileDownloadingListener listener);

    public abstract boolean isBigFile(Uri uri);

    public abstract String getFileName(Uri uri);

    public abstract String getMimeType(Uri uri);

    public abstract void saveFileIntoDownloads(
            String ulr,
            IFileDownloadingListener listener);

    public abstract String getFileNameByUrl(String url);

    public abstract boolean hasFileInLocalStorage(String fileUrl);

    /**
     * The bitmap is handed back through the AvatarFileManagerDelegate rather than as a return
     * value.
     */
    public abstract void getBitmapFromURL(String src, AvatarFileManagerDelegate delegate);

    public abstract void writeBitmap(String bitname, String bitextension, Bitmap bitmap);

    public abstract File getFileByUri(Uri uri);

    public abstract void removeDirectory(File directory);

    /**
     * This is the only method here declared to throw, so every caller must handle a checked
     * Exception.
     */
    public abstract void saveBitmapToFile(Bitmap originalBitmap, String uriString)
            throws Exception;

    public abstract List<File> getFilesFromDirectory(File directory);

    public abstract String getLastFileNameFromDirectory(File directory);

    public abstract void downloadFileWithSystemDownloader(String url);
}
