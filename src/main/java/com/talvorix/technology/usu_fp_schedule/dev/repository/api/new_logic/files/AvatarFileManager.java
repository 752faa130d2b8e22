/*
 * Loads images from URLs and saves bitmaps as JPEG files in the device's Downloads area.
 * getBitmapFromURL fetches through the tokenized Retrofit client asynchronously and gives the
 * decoded bitmap to a delegate only on a 200 reply. downloadBitMap opens the URL directly and
 * blocks the calling thread. writeBitmap chooses a storage route by Android version: MediaStore on
 * Q and later, or a plain file under the public Downloads directory before that. It then
 * compresses the bitmap into whichever stream it obtained.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.files;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitBuilder;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitModule;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AvatarFileManager {
    static File sdFile;

    public static void setSdFile(File sdFile) {
    }

    /**
     * Receives a decoded image. It is called only on a 200 reply, so callers get no signal when
     * loading fails.
     */
    public interface AvatarFileManagerDelegate{
        void success(Bitmap bitmap);
    }

    public static void getBitmapFromURL(String src, AvatarFileManagerDelegate delegate) {
        System.out.println("getBitmapFromURL ///// " + src);
        RetrofitBuilder.createTokenizedRetrofitPlaceHolder(new RetrofitModule())
                .defaultGetRequest(src).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any other code, and onFailure, end without calling the delegate. decodeStream
                // returns null for data it cannot decode, and that null is passed to success.
                if (response.code() == 200) {
                    InputStream input = new BufferedInputStream(response.body().byteStream());
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    delegate.success(bitmap);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Reads from the network on the calling thread, so on Android it must not run on the main
     * thread. Any exception gives null.
     */
    public static Bitmap downloadBitMap(String src) {
        try {
            URL url = new URL(src);
            InputStream is = url.openStream();
            Bitmap srcBMP = BitmapFactory.decodeStream(is);
            return srcBMP;
        } catch (Exception e) {
            System.out.println("downloadBitMap --> " + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * fileName is used as given for both the display name and the file name. path is appended
     * directly to the Downloads folder, so it should begin with a separator.
     */
    public static void writeBitmap(Activity activity, String fileName, String path, Bitmap bitmap) {
        System.out.println("writeBitmap start");
        System.out.println("aFolderPath  == " + path);
        System.out.println("path  == " + path);
        try {
            OutputStream fos = null;

            // From Q on, the file goes through MediaStore.Downloads rather than a direct file
            // path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                System.out.println(">= Build.VERSION_CODES.Q");
                try{
                    ContentResolver resolver = activity.getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                    // Here imagesDir is the bare folder name, not an absolute path. myDir is
                    // therefore relative and becomes the MediaStore relative path; for example,
                    // path "/avatars" gives "Download/avatars".
                    String imagesDir = Environment.DIRECTORY_DOWNLOADS;

                    File myDir = new File(imagesDir + path);

                    System.out.println("writeBitmap imagesDir ---> " + imagesDir);
                    System.out.println("writeBitmap path ---> "+ path);

                    if (!myDir.isDirectory()) {
                        System.out.println("Directory is яnot exists / create Directory");
                        myDir.mkdirs();
                    }

                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, myDir.getPath());

                    // insert can return null. requireNonNull then throws, the catch below logs it,
                    // and fos stays null, so nothing is written.
                    Uri imageUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);

                    System.out.println("imageUri == "+imageUri);

                    fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));
                }catch (Exception e){
                    System.out.println("e  "+e.getLocalizedMessage());
                }
            } else {
                System.out.println("< Build.VERSION_CODES.Q");
                // Before Q, the image is written straight to the absolute public Downloads
                // directory, which needs external storage write permission.
                String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
                System.out.println("imagesDir" + imagesDir);

                File myDir = new File(imagesDir + path);

                if (!myDir.isDirectory()) {
                    System.out.println("Directory is not exists / create Directory");
                    myDir.mkdirs();
                }

                File file = new File(myDir.getPath(), fileName);

                // Creates the file or overwrites an existing one. An IOException here is caught by
                // the outer handler and nothing is written.
                fos = new FileOutputStream(file);

                System.out.println("image path after fos ---> "+file.getPath());

            }
            // fos is null only when the MediaStore route failed, in which case the bitmap is
            // skipped.
            if (fos != null) {
                // JPEG at quality 50 of 100, which matches the image/jpg MIME type given to
                // MediaStore.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                fos.close();
            }
        } catch (IOException e){
            System.out.println("file Exception " + e.getLocalizedMessage());
        }
        System.out.println("stop");
    }

}
