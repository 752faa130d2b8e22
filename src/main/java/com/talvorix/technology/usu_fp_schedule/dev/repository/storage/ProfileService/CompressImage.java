package com.talvorix.technology.usu_fp_schedule.dev.repository.storage.ProfileService;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class CompressImage {

    /**
     * Returns a downscaled JPEG in a new temp file, or null on any failure, including an
     * unreadable image.
     */
    public static File saveBitmapToFile(File file, int quality) {
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
            o.inJustDecodeBounds = true;
            o.inSampleSize = 6;

            FileInputStream inputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(inputStream, null, o);
            inputStream.close();

            //The new size we want to scale to
            final int REQUIRED_SIZE = 200;

            //Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // Doubles the sample size while both halved sides stay at or above 200. Example:
            // 1600x1200 gives scale 4, so 400x300 decodes.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            inputStream = new FileInputStream(file);

            // A null bitmap here throws at compress() and is caught, so the method returns null.
            Bitmap selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2);
            inputStream.close();

            // write the compressed image into a temporary file
            File outputFile = File.createTempFile("abc", "image");
            FileOutputStream outputStream = new FileOutputStream(outputFile);

            selectedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.close();
            fileSize(outputFile);
            return outputFile;
        } catch (Exception e) {
            return null;
        }
    }

    protected static void fileSize(File in) {

        // Logs kilobytes despite the label; 5120 bytes prints 5.
        long fileSizeInBytes = in.length();
        // Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
        long fileSizeInKB = fileSizeInBytes / 1024;

        System.out.println("file size In Bytes = " + fileSizeInKB);

    }

}
