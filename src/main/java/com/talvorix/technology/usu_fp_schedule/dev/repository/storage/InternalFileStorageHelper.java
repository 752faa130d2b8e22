/*
 * Maps server file URLs to local files in the media folder, fetches the ones that are missing and
 * reports progress through IFileDownloadingListener. A URL always resolves to
 * FilesManager.checkMediaDir() plus getFileNameByUrl, so getLocalFileByUrl, hasFileInLocalStorage,
 * saveBitmapToFile and downloadFile all agree on one path. Every download ends in onDownloaded,
 * which first stops the loading state and then reports success or failure. For content URIs the
 * user picked, the name, size and MIME type come from the ContentResolver first, with the file
 * path as the fallback.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.storage;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.files.AvatarFileManager;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.files.DirectoryManager;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.files.DownloadFilesModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.files.FilesManager;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.listeners.AvatarFileManagerDelegate;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.listeners.IFileDownloadingListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.FileUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Files of the app kept in the media folder of FilesManager, one local file per server URL, named
 * by the URL's last path segment; downloads go through FilesManager / DownloadFilesModel with the
 * session's token.
 */
public class InternalFileStorageHelper extends AbstractFileStorageHelper {
    static Logger LOG = LoggerFactory.getLogger(InternalFileStorageHelper.class);

    /**
     * Files above this size are not attached (ChangeLessonHomeworkViewModel).
     */
    public static final long MAX_FILE_SIZE = 20L * 1024 * 1024;

    /**
     * The context used for ContentResolver queries, downloads and the system DownloadManager; it
     * is held for as long as the helper lives.
     */
    protected Context mContext;

    public InternalFileStorageHelper(Context context) {
        mContext = context;
    }

    public static String getMimeType(Uri uri, Context context) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return context.getContentResolver().getType(uri);
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    public static File getFileFromUri(Uri uri, Context context) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return FileUtil.getFileFromUri(uri, context);
        }
        return new File(uri.getPath());
    }

    @Override
    public File getLocalFileByUrl(String url) {
        // Two URLs that end in the same name share one local file: ".../a/x.pdf" and ".../b/x.pdf"
        // both map to x.pdf.
        File file = new File(FilesManager.checkMediaDir(), getFileNameByUrl(url));
        return file.exists() ? file : null;
    }

    @Override
    public Uri getLocalFileUriByUrl(String url) {
        File file = getLocalFileByUrl(url);
        return file != null ? Uri.fromFile(file) : null;
    }

    @Override
    public File createFileInMediaDir(String suffix) {
        return FilesManager.createFileInMediaDir(suffix);
    }

    /**
     * The local copy when there is one, otherwise the file once FilesManager has downloaded it.
     */
    @Override
    public void getFile(String url, IFileDownloadingListener listener) {
        LOG.info(url);
        File local = getLocalFileByUrl(url);
        if (local != null) {
            listener.onFileLoadingSuccess(local);
            return;
        }
        // Only a real download shows the loading state. A local hit above reports success without
        // calling onLoadingStart or onLoadingStop.
        listener.onLoadingStart();
        new FilesManager().getFiles(mContext, url, uri -> onDownloaded(listener, url, uri));
    }

    /**
     * Downloads the URL again into its local file.
     */
    @Override
    public void downloadFile(String url, IFileDownloadingListener listener) {
        LOG.info(url);
        // This is the same path getLocalFileByUrl looks up, so a finished download becomes the
        // URL's local copy.
        File target = new File(FilesManager.checkMediaDir(), getFileNameByUrl(url));
        listener.onLoadingStart();
        new DownloadFilesModel(mContext, Uri.fromFile(target), url).downloadFile(uri -> onDownloaded(listener, url, uri));
    }

    /**
     * Writes the file of uriString (a local path or a server URL already downloaded) into the
     * document uriFileFrom, e.g. one the user picked to save to.
     */
    @Override
    public void saveFileIntoPath(String uriString, Uri uriFileFrom, IFileDownloadingListener listener) {
        LOG.info(uriString);
        // A path that exists on disk wins. Otherwise the string is treated as a URL and its local
        // copy is used, which is null when it was never downloaded.
        File source = new File(uriString).exists() ? new File(uriString) : getLocalFileByUrl(uriString);
        if (source == null) {
            listener.onFileLoadingFail(uriString, uriFileFrom);
            return;
        }
        // Both streams close when the block ends. Any error, including a null stream from
        // openOutputStream, lands in the catch and is reported as a failure.
        try (InputStream in = new FileInputStream(source);
             OutputStream out = mContext.getContentResolver().openOutputStream(uriFileFrom)) {
            copy(in, out);
            // Success reports the source file, not the destination document.
            listener.onFileLoadingSuccess(source);
        } catch (Exception e) {
            LOG.error("", e);
            listener.onFileLoadingFail(uriString, uriFileFrom);
        }
    }

    @Override
    public boolean isBigFile(Uri uri) {
        // -1 marks an unknown size, so the file-length fallback below runs whenever the query
        // gives no size.
        long size = -1;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.SIZE);
                    if (index >= 0 && !cursor.isNull(index)) {
                        size = cursor.getLong(index);
                    }
                }
            } catch (Exception e) {
                LOG.error("", e);
            }
        }
        // Non-content URIs, and content without a SIZE value, are measured on disk. A file that
        // cannot be resolved has length 0, so it never counts as too big.
        if (size < 0) {
            File file = getFileByUri(uri);
            size = file != null ? file.length() : 0;
        }
        // The test is strictly greater, so a file of exactly 20,971,520 bytes is still accepted.
        return size > MAX_FILE_SIZE;
    }

    @Override
    public String getFileName(Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                LOG.error("", e);
            }
        }
        // This is the fallback for non-content URIs or a failed query: the last path segment, so
        // "/storage/x/report.pdf" gives "report.pdf".
        return getFileNameByUrl(uri.getPath());
    }

    @Override
    public String getMimeType(Uri uri) {
        return getMimeType(uri, mContext);
    }

    /**
     * Downloads the URL into the public Downloads folder under its own name.
     */
    @Override
    public void saveFileIntoDownloads(String url, IFileDownloadingListener listener) {
        LOG.info(url);
        // mkdirs makes sure the public Downloads folder exists before the target is placed inside
        // it; its result is not checked.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        File target = new File(downloads, getFileNameByUrl(url));
        listener.onLoadingStart();
        new DownloadFilesModel(mContext, Uri.fromFile(target), url).downloadFile(uri -> onDownloaded(listener, url, uri));
    }

    /**
     * Ends a download for the listener: the saved file, or a failure of url when saved is null.
     */
    protected static void onDownloaded(IFileDownloadingListener listener, String url, Uri saved) {
        // onLoadingStop comes first in both branches, so the listener leaves the loading state
        // before it hears success or failure.
        listener.onLoadingStop();
        if (saved == null) {
            // The failing URL is also passed as a parsed Uri, in the argument that
            // saveFileIntoPath fills with the destination document.
            listener.onFileLoadingFail(url, Uri.parse(url));
        } else {
            listener.onFileLoadingSuccess(new File(saved.getPath()));
        }
    }

    /**
     * The last path segment of the URL: "https://host/a/b/c.pdf" gives "c.pdf".
     */
    @Override
    public String getFileNameByUrl(String url) {
        // A URL with no slash is returned whole; a URL that ends in a slash gives an empty name.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    @Override
    public boolean hasFileInLocalStorage(String fileUrl) {
        // A null URL is answered false before any path is built.
        return fileUrl != null && getLocalFileByUrl(fileUrl) != null;
    }

    @Override
    public void getBitmapFromURL(String src, AvatarFileManagerDelegate delegate) {
        // AvatarFileManager does the loading and calls the delegate's success method with its
        // result.
        AvatarFileManager.getBitmapFromURL(src, delegate::success);
    }

    @Override
    public void writeBitmap(String bitname, String bitextension, Bitmap bitmap) {
        // Errors are only logged, so the caller gets no sign that the write failed.
        try {
            saveBitmap(bitmap, new File(FilesManager.checkMediaDir(), bitname + bitextension));
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public File getFileByUri(Uri uri) {
        return getFileFromUri(uri, mContext);
    }

    @Override
    public void removeDirectory(File directory) {
        DirectoryManager.removeDirectory(directory);
    }

    /**
     * Keeps the bitmap as the local file of the URL uriString, so hasFileInLocalStorage finds it.
     */
    @Override
    public void saveBitmapToFile(Bitmap originalBitmap, String uriString) throws Exception {
        // Unlike writeBitmap, errors here reach the caller.
        saveBitmap(originalBitmap, new File(FilesManager.checkMediaDir(), getFileNameByUrl(uriString)));
    }

    @Override
    public List<File> getFilesFromDirectory(File directory) {
        return DirectoryManager.getFilesFromDirectory(directory);
    }

    @Override
    public String getLastFileNameFromDirectory(File directory) {
        return DirectoryManager.getLastFileNameFromDirectory(directory);
    }

    /**
     * Hands the URL with the session headers to the system DownloadManager (into Downloads).
     */
    @Override
    public void downloadFileWithSystemDownloader(String url) {
        LOG.info(url);
        try {
            String fileName = getFileNameByUrl(url);
            // The request sends the API key and the current user's token as headers. The file name
            // serves both as the notification title and as the name in Downloads. Any failure,
            // such as a URL that cannot be parsed, is logged and dropped.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                    .addRequestHeader("Api-key", URLSingleDb.getApiKey())
                    .addRequestHeader("X-Auth-Token", UserDataRepo.getInstance().getUserToken())
                    .setTitle(fileName)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            ((DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    protected void saveBitmap(Bitmap bitmap, File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            // The format follows the target name: ".png" in any case keeps PNG, and everything
            // else is written as JPEG at quality 90, a setting PNG ignores.
            Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            bitmap.compress(format, 90, out);
        }
    }

    protected static void copy(InputStream in, OutputStream out) throws Exception {
        // Copies in 4 KB chunks until read returns -1. Neither stream is closed here; closing them
        // is up to the caller.
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
