/*
 * Resolves Uris into java.io.File objects. from copies a Uri's content into a temp file renamed to
 * the source's name and marked for deletion on exit, with getFileName, splitFileName, rename and
 * copy as its steps. getFileFromUri uses that copy for content Uris on KitKat and later; otherwise
 * it reads the MediaStore DATA column path, or the Uri path if no row comes back. getMimeType asks
 * the ContentResolver for content Uris and maps the file extension for other schemes.
 */
package com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileUtil
{
    /**
     * The protected constructor stops plain instantiation; every member is static.
     */
    protected FileUtil()
    {
    }

    protected static final Logger LOG = LoggerFactory.getLogger(FileUtil.class);
    protected static final int EOF = -1;
    protected static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    public static File from(Context context, Uri uri) throws IOException
    {
        File file = null;
        if (uri != null)
        {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            String fileName = new File(getFileName(context, uri)).getName();
            // An empty name, ".", or ".." gets a leading underscore, so "." becomes "_.", a usable
            // file name.
            if (fileName.isEmpty() || fileName.equals(".") || fileName.equals(".."))
            {
                fileName = "_" + fileName;
            }
            String[] splitName = splitFileName(fileName);
            // createTempFile needs a prefix of at least three characters, which "_tmp" guarantees;
            // "photo.jpg" gives prefix "photo_tmp" and suffix ".jpg".
            file = File.createTempFile(splitName[0] + "_tmp", splitName[1]);
            // Moves the temp file to the exact source name in the same directory, deleting any
            // older file of that name.
            file = rename(file, fileName);
            file.deleteOnExit();
            FileOutputStream out = null;
            try
            {
                out = new FileOutputStream(file);
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            if (inputStream != null)
            {
                copy(inputStream, out);
                inputStream.close();
            }
            if (out != null)
            {
                out.close();
            }
        }

        return file;
    }

    /**
     * Splits at the last dot: "a.b.txt" gives {"a.b", ".txt"}, and a name with no dot gives an
     * empty extension.
     */
    protected static String[] splitFileName(String fileName)
    {
        String name = fileName;
        String extension = "";
        int i = fileName.lastIndexOf(".");
        if (i != -1)
        {
            name = fileName.substring(0, i);
            extension = fileName.substring(i);
        }

        return new String[]{name, extension};
    }

    protected static String getFileName(Context context, Uri uri)
    {
        String result = null;
        // Content Uris take the provider's display name; otherwise, or if none is found, the last
        // segment of the Uri path is used.
        if (uri.getScheme().equals("content"))
        {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try
            {
                if (cursor != null && cursor.moveToFirst())
                {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            } finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        if (result == null)
        {
            result = uri.getPath();
            int cut = result.lastIndexOf(File.separator);
            if (cut != -1)
            {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    protected static File rename(File file, String newName)
    {
        File newFile = new File(file.getParent(), newName);
        if (!newFile.equals(file))
        {
            if (newFile.exists() && newFile.delete())
            {
                Log.d("FileUtil", "Delete old " + newName + " file");
            }
            if (file.renameTo(newFile))
            {
                Log.d("FileUtil", "Rename file to " + newName);
            }
        }
        return newFile;
    }

    /**
     * Copies in 4 KB chunks until read returns -1 and returns the byte count; the caller closes
     * both streams.
     */
    protected static long copy(InputStream input, OutputStream output) throws IOException
    {
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        long count = 0;
        int n = 0;
        while (EOF != (n = input.read(buffer)))
        {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }


    public static String getMimeType(Uri uri, Activity context) {
        String mimeType;
        switch (uri.getScheme()){
            case ContentResolver.SCHEME_CONTENT:
                ContentResolver cr = context.getContentResolver();
                mimeType = cr.getType(uri);
                break;
            default:
                // The extension is lower-cased before lookup, because MimeTypeMap matches
                // lower-case extensions.
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        fileExtension.toLowerCase());
        }
        return mimeType;
    }

    public static File getFileFromUri(Uri fileUri, Context activity) {
        File file = null;
        if (fileUri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
                try {
                    file = FileUtil.getRealPathFromURI(fileUri, activity);
                } catch (Exception e) {
                    LOG.error("", e);
                }
            } else {
                String realPath = FileUtil.getRealPathFromUriLow(activity, fileUri);
                file = new File(realPath);
            }
        } else {
            String realPath = FileUtil.getRealPathFromUriLow(activity, fileUri);
            file = new File(realPath);
        }
        return file;
    }

    public static String getRealPathFromUriLow(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            // Queries only the MediaStore DATA column; with no cursor or no row, it falls back to
            // the Uri's raw path.
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return contentUri.getPath();
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * If the copy throws, the error is logged and the Uri's raw path is used instead.
     */
    protected static File getRealPathFromURI(Uri contentUri, Context context) {
        if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
            try {
                return from(context, contentUri);
            } catch (Exception e) {
                LOG.error("", e);
            }
        }

        String realPath = contentUri.getPath();
        return new File(realPath);
    }
}
