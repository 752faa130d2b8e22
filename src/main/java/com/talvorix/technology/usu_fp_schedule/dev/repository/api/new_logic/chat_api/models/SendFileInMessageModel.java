/*
 * Uploads one chat attachment to the server as multipart form data and hands the server's reply to
 * a callback. The constructor fixes the URL, file URI, context and callback. sendFile resolves the
 * URI to a File, picks its MIME type, wraps the body with the caller's progress listener and
 * enqueues the request. The static helpers resolve content URIs through FileUtil or a MediaStore
 * query. Error responses and network failures only show a connection error, so the callback runs
 * on success alone.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.models;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.CountingRequestBody;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitBuilder;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitModule;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.FileUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Класс, содержащий в себе логику отправки файлов в чат на сервер
 *
 */
public class SendFileInMessageModel {
    /**
     * Receives the raw response text and the URI of the uploaded file, so the caller can match a
     * reply to its file.
     */
    public interface SendFileMessageCallBack {
        void onFileMessageSend(String response, Uri filePathUri);
    }

    protected String mUrl;
    protected Uri mFileUri;
    protected Context mContext;
    protected SendFileMessageCallBack mCallBack;

    public SendFileInMessageModel(String url, Uri fileUri, Context context, SendFileMessageCallBack callBack) {
        mUrl = url;
        mFileUri = fileUri;
        mContext = context;
        mCallBack = callBack;
    }

    /**
     * Метод, вызывающийся из презентера после сжатия видео, и перевода насочение на сервер.
     * Формирует запрос RetrofitModule для загрузки единичных файлов.
     *
     */
    public void sendFile(CountingRequestBody.RequestProgressListener requestProgressListener) {
        File file = getFileFromUri(mFileUri, mContext);
        // When the URI can't be resolved to a file, nothing is sent and the callback is never
        // called.
        if (file == null) {
            Log.e(this.getClass().getName(), "sendFile file == null");
            return;
        }
        List<MultipartBody.Part> parts = new ArrayList<>();
        String mimeType = getMimeType(mFileUri, mContext);
        String filename = file.getName();

        // A null MIME type leaves the part without a content type instead of failing.
        RequestBody fileRequestBody = RequestBody.create(mimeType != null ? MediaType.parse(mimeType) : null, file);
        CountingRequestBody countingRequestBody = new CountingRequestBody(fileRequestBody, requestProgressListener);

        Headers.Builder headerBuilder = new Headers.Builder();
        // addUnsafeNonAscii lets filenames with non-ASCII characters, such as Cyrillic names, into
        // the header instead of being rejected. The form field name is upload-file.
        headerBuilder.addUnsafeNonAscii("Content-Disposition", "form-data;name=\"upload-file\";filename=\"" + filename + "\"");
        parts.add(MultipartBody.Part.create(headerBuilder.build(), countingRequestBody));

        RequestBody description = RequestBody.create(MultipartBody.FORM, "");

        sendFile(mUrl, description, parts, mCallBack, requestProgressListener);
    }

    /**
     * Возврат файла для загрузки на сервер
     *
     * @param uri адрес файла для сжатия
     * @param context activity из которого был вызван фрагмент
     */
    protected static File getFileFromUri(Uri uri, Context context) {
        // Content URIs go through getRealPathFromURI, and any exception there is printed and turns
        // into a null result. Every other scheme, such as file, is used as a plain path.
        Log.e(SendFileInMessageModel.class.getName(), "fileUri.getScheme() " + uri.getScheme());
        File file = null;
        if (uri.getScheme().equals("content")) {
            try {
                file = getRealPathFromURI(uri, context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            file = new File(uri.getPath());
        }

        return file;
    }

    /**
     * Формирование запроса на отправку файла и обработка ответа
     *
     * @param url путь
     * @param description описание файла
     * @param partsMap запрос
     * @param sendFileCallBack слушатель для отслеживания статуса загрузки на сервер
     */
    protected void sendFile(String url, RequestBody description, List<MultipartBody.Part> partsMap, final SendFileMessageCallBack sendFileCallBack, CountingRequestBody.RequestProgressListener requestProgressListener) {
        // Each upload builds its own RetrofitModule and call. enqueue runs the request off the
        // calling thread, and on Android Retrofit delivers the callbacks on the main thread.
        RetrofitModule rtf = new RetrofitModule();
        Call<ResponseBody> call = RetrofitBuilder.createTokenizedRetrofitPlaceHolder(rtf).upload(url, description, partsMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.v("Upload", "success");
                // Only status 200 counts. A 201 or 204 is successful to Retrofit but goes to the
                // error branch here.
                if (response.isSuccessful() && response.code() == 200) {
                    try {
                        // The whole body is read as a string. If the read fails, the connection
                        // error is shown instead of calling back.
                        StringBuffer sb = new StringBuffer().append(response.body().string());
                        sendFileCallBack.onFileMessageSend(sb.toString(), mFileUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                        CheckOnline.getInstance().showConnectError();
                    }
                } else {
                    CheckOnline.getInstance().showConnectError();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Upload error:", String.valueOf(t.getMessage()));
                CheckOnline.getInstance().showConnectError();
            }
        });
    }

    /**
     * Возвращает путь к файлу
     */
    protected static File getRealPathFromURI(Uri contentUri, Context context) {

        // From KitKat on, FileUtil.from is tried first, and an IOException there falls back to the
        // MediaStore query below. That query is the only path on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                return FileUtil.from(context, contentUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String path = getRealPathFromUriLow(context, contentUri);
        File file = new File(path);
        return file;
    }

    /**
     * Возвращает путь к файлу для версии Android ниже 4.4.
     */
    public static String getRealPathFromUriLow(Context context, Uri contentUri) {
        Cursor cursor = null;
        // Reads the DATA column of the query's first row. The finally block closes the cursor
        // whether the read succeeds or throws.
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static String getMimeType(Uri uri, Context context) {
        String mimeType = null;
        String scheme = uri.getScheme();
        switch (scheme) {
            case ContentResolver.SCHEME_CONTENT:
                mimeType = context.getContentResolver().getType(uri);
                break;
            default:
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
                break;
        }

        return mimeType;
    }
}
