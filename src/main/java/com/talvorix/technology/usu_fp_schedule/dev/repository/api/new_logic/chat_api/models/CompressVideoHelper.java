/*
 * Rescales a chat video to 480x320 with an FFmpeg command and reports the output file's URI
 * through a listener. The constructor fixes the source URI, the listener and a media folder under
 * external storage. compress then makes sure the folder exists, runs the command and calls the
 * listener.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.models;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.madhavanmalolan.ffmpegandroidlibrary.Controller;

import java.io.File;

/**
 * Класс-обертка для сжатия видео при отправке в чате
 *
 */
public class CompressVideoHelper {

    public interface OnVideoCompressed {
        void onVideoCompressed(Uri compressedVideoUri);
    }

    protected Uri mOldVideoUri;
    protected OnVideoCompressed mOnVideoCompressed;
    protected Activity mActivity;
    protected String MEDIA_DIR_NAME;
    protected String mFilename;

    public CompressVideoHelper(Uri oldVideoUri, OnVideoCompressed onVideoCompressed, Activity activity) {
        mOldVideoUri = oldVideoUri;
        mOnVideoCompressed = onVideoCompressed;
        mActivity = activity;
        MEDIA_DIR_NAME = Environment.getExternalStorageDirectory() + "/school";
    }

    /**
     * Метод для сжатия видео
     *
     */
    public void compress() {
        // The source is read from the URI's path, so the URI has to name a file on disk.
        File oldVideoFile = new File(mOldVideoUri.getPath());
        Log.e(this.getClass().getName(), "compress mOldVideoUri " + mOldVideoUri);
        // The output name is the source name with a fixed prefix: clip.mp4 becomes
        // FFMPEG_test_clip.mp4 in the media folder. Compressing the same source again therefore
        // targets the same path.
        mFilename = "FFMPEG_test_" + oldVideoFile.getName();
        checkMediaDir();
        File newVideoFile = new File(MEDIA_DIR_NAME, mFilename);

        // The size option and its value are passed as two separate arguments.
        String[] complexCommand = {"-i", oldVideoFile.getPath(), "-s", "480x320",
                newVideoFile.getPath()};
        Controller.getInstance().run(complexCommand);

        // The listener gets the output URI as soon as run returns. With a null listener the result
        // is not reported.
        if (mOnVideoCompressed != null) {
            mOnVideoCompressed.onVideoCompressed(Uri.fromFile(newVideoFile));
        }
    }

    /**
     * Метод для проверки в системе нужной системной папки
     */
    protected void checkMediaDir() {
        File mediaDir = new File(MEDIA_DIR_NAME);
        // mkdirs also creates any missing parent folders.
        if (!mediaDir.isDirectory()) {
            mediaDir.mkdirs();
        }
    }

}
