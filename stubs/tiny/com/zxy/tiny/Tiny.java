// Stand-in for com.zxy.tiny.Tiny (Tiny image compressor), which no registry serves: decodes an image file on a
// worker thread, scaled down to the options' width (keeping its proportions; never scaled up), and hands the
// bitmap to the callback on the main thread, or isSuccess false with the cause.
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.BitmapCallback;

import java.io.FileNotFoundException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Tiny {
    private static final Tiny INSTANCE = new Tiny();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "tiny-compress");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public FileSource source(String path) {
        return new FileSource(path);
    }

    /**
     * Only a width is offered here. The library's options also carry a height and a Bitmap.Config
     * for the decoded result.
     */
    public static class BitmapCompressOptions {
        /** The largest width of the result in pixels; 0 keeps the image's own width. */
        public int width;
    }

    public class FileSource {
        private final String mPath;

        FileSource(String path) {
            mPath = path;
        }

        public BitmapCompress asBitmap() {
            return new BitmapCompress(mPath);
        }
    }

    public class BitmapCompress {
        private final String mPath;
        private BitmapCompressOptions mOptions = new BitmapCompressOptions();

        BitmapCompress(String path) {
            mPath = path;
        }

        public BitmapCompress withOptions(BitmapCompressOptions options) {
            mOptions = options;
            return this;
        }

        public void compress(BitmapCallback callback) {
            final int maxWidth = mOptions.width;
            mExecutor.execute(() -> {
                Bitmap bitmap = null;
                Throwable error = null;
                try {
                    bitmap = decode(mPath, maxWidth);
                } catch (Throwable t) {
                    error = t;
                }
                final Bitmap result = bitmap;
                final Throwable cause = error;
                mMainHandler.post(() -> callback.callback(result != null, result, cause));
            });
        }
    }

    static Bitmap decode(String path, int maxWidth) throws FileNotFoundException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new FileNotFoundException("Not a readable image: " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (maxWidth > 0 && bounds.outWidth / (options.inSampleSize * 2) >= maxWidth) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new FileNotFoundException("Not a readable image: " + path);
        }
        if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
            int height = Math.max(1, Math.round(bitmap.getHeight() * (float) maxWidth / bitmap.getWidth()));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }
}
