/*
 * Resolves a URL to a file in the external storage "school" directory and passes its Uri to
 * FilesGetted callbacks, either at once if the file exists or after a DownloadFilesModel download.
 * getFileLocal stores the candidate Uri in mUri, and addCallBackInMap and startDownload then read
 * that field, so the lookup must come first on the same instance. Static state, shared by all
 * instances, tracks the URLs in progress, the callbacks waiting per Uri, and a count of running
 * downloads used for throttling.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.files;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilesManager {

    protected static Logger LOG = LoggerFactory.getLogger(FilesManager.class);

    protected static String MEDIA_DIR_NAME = Environment.getExternalStorageDirectory().getPath();

    /**
     * Set by every getFileLocal call, whether or not the file exists; it is the key that callbacks
     * are queued under.
     */
    protected Uri mUri;

    protected static List<String> sStartDownloadUrls = new ArrayList<>();
    /**
     * Several callers asking for the same file are appended to one list, and all of them are
     * served by a single download.
     */
    protected static Map<Uri, List<FilesGetted>> sUriListMap = new HashMap<>();

    /**
     * Number of downloads started and not yet reported back; startDownload holds off new ones
     * while it is above 5.
     */
    protected static int mLoadCounter = 0;

    /** Gets null when the download failed. */
    public interface FilesGetted {
        void onFileGetted(Uri uri);
    }

    /**
     * Makes sure the media directory exists, then creates the empty file if it is absent; an
     * IOException is only logged, so the returned File may not exist on disk.
     */
    public static File createFileInMediaDir(String fileName) {
        LOG.info("");
        File file_dir = checkMediaDir();
        File file = new File(file_dir, fileName);
        if (!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                LOG.error("", e);
            }
        }
        return file;
    }

    public void getFiles(Context context, final String url, FilesGetted callBack) {
        MEDIA_DIR_NAME = context.getFilesDir().getAbsolutePath();
        LOG.info("" + context.getFilesDir());
        final String filepath = MEDIA_DIR_NAME + "/" + getFileName(url);

        checkMediaDir();

        if (getFileLocal(filepath, context) != null) {
            callBack.onFileGetted(mUri);
            return;
        }

        // The callback is queued even when the URL is already downloading: startDownload then
        // returns early, and the running download serves this callback too.
        addCallBackInMap(callBack);

        startDownload(context, url, filepath);
    }

    public Uri getLocalFileByUrl(Activity activity, String url) {
        MEDIA_DIR_NAME = activity.getFilesDir().getAbsolutePath();
        final String filepath = MEDIA_DIR_NAME + "/" + getFileName(url);

        checkMediaDir();

        return getFileLocal(filepath, activity) != null ? mUri : null;
    }

    protected void addCallBackInMap(FilesGetted filesGetted) {
        List<FilesGetted> filesGetteds = sUriListMap.get(mUri);
        if (filesGetteds == null) {
            filesGetteds = new ArrayList<>();
            filesGetteds.add(filesGetted);

            sUriListMap.put(mUri, filesGetteds);
        } else {
            filesGetteds.add(filesGetted);
        }
    }

    /**
     * Needs mUri set for this request. It is copied to target because mUri belongs to the
     * instance, and a later getFiles call on the same object can overwrite it before the download
     * reports back.
     */
    protected void startDownload(final Context context, final String url, final String filepath) {

        for (String startedUrl : sStartDownloadUrls) {
            if (startedUrl.equals(url))
                return;
        }

        LOG.info("" + mUri.toString());
        final Uri target = mUri;

        // Too many downloads running: retry a little later
        if (mLoadCounter > 5) {
            // With six or more downloads counted, this retries every 100 ms on a Handler of the
            // calling thread, which therefore needs a Looper. The counter is raised only once the
            // download really starts.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mUri = target;
                    startDownload(context, url, filepath);
                }
            }, 100);
            return;
        }
        mLoadCounter++;

        // Recorded before the download begins, so repeat requests for this URL return at the top
        // and wait on their queued callback.
        sStartDownloadUrls.add(url);
        DownloadFilesModel downloadFilesModel = new DownloadFilesModel(context, target, url);

        downloadFilesModel.downloadFile(new DownloadFilesModel.FilesSaved() {
            @Override
            public void onFileSaved(Uri uri) {

                // Looked up by the Uri it was queued under, as a failed download reports null.
                List<FilesGetted> gettedList = sUriListMap.get(target);

                LOG.info("" + uri);
                mLoadCounter--;

                if (gettedList == null)
                    return;

                LOG.info("gettedList != null: ");

                for (FilesGetted getted : gettedList)
                    if (getted != null)
                        getted.onFileGetted(uri);

                // Cleared after the callbacks run, so a later request for this URL looks the file
                // up and downloads afresh.
                sUriListMap.remove(target);
                sStartDownloadUrls.remove(url);

            }
        });
    }

    /**
     * Keeps filepath from its last '/' onward, so "/data/.../files/b.pdf" becomes "/b.pdf" under
     * the "school" directory, and the context is not used. Sets mUri in every case and returns
     * null when the file does not exist.
     */
    protected File getFileLocal(String filepath, Context context) {

        File file = new File(Environment.getExternalStorageDirectory() + "/school", filepath.substring(filepath.lastIndexOf('/')));
        LOG.info("getFileLocal:: " + file + " filepath.substring(filepath.lastIndexOf('/')) " + filepath.substring(filepath.lastIndexOf('/')) + " filepath " + filepath + " Environment.getExternalStorageDirectory(): " + Environment.getExternalStorageDirectory() + " Environment.getExternalStorageDirectory().getPath(): " + Environment.getExternalStorageDirectory().getPath());

        mUri = Uri.fromFile(file);

        if (!file.exists())
            return null;

        return file;
    }

    public static File checkMediaDir() {
        File media_dir = new File(Environment.getExternalStorageDirectory() + "/school");
        if(!media_dir.isDirectory()) {
            media_dir.mkdirs();
        }
        return media_dir;
    }

    public static void unregister(Activity activity) throws Exception {
    }

    /**
     * "x/y/b.pdf" gives "b.pdf". Without any '/', lastIndexOf gives -1, the index becomes 0 and
     * the whole string is returned.
     */
    protected static String getFileName(String filepath) {
        int index = filepath.lastIndexOf('/') + 1;
        return filepath.substring(index < 0 ? 0 : index);
    }

}
