/*
 * Uploads a chat attachment as multipart form data, taking the file, MIME type, URL and URI on
 * each call rather than at construction. The instance holds only the callback, so one object can
 * send several files, and each reply carries the URI it belongs to. An error status or network
 * failure shows a connection error and also calls onFileMessageSendFail.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.models;

import android.net.Uri;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.CountingRequestBody;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitBuilder;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitModule;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Класс, содержащий в себе логику отправки файлов в чат на сервер
 *
 */
public class SendFileInMessageModel2 {

    static Logger LOG = LoggerFactory.getLogger(SendFileInMessageModel2.class);

    /**
     * onFileMessageSend gets the response text and file URI after a 200 reply.
     * onFileMessageSendFail gets the URI after an error status or a network failure.
     */
    public interface SendFileMessageCallBack {
        void onFileMessageSend(String response, Uri filePathUri);

        void onFileMessageSendFail(Uri fileUri);
    }

    protected SendFileMessageCallBack mCallBack;

    public SendFileInMessageModel2(SendFileMessageCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Метод, вызывающийся из презентера после сжатия видео, и перевода насочение на сервер.
     * Формирует запрос RetrofitModule для загрузки единичных файлов.
     *
     */
    public void sendFile(File file, String mimeType, String url, Uri fileUri, CountingRequestBody.RequestProgressListener requestProgressListener) {
        LOG.info("");
        // A null file ends the call silently, and neither callback method is invoked.
        if (file == null) {
            LOG.info("sendFile file == null");
            return;
        }
        List<MultipartBody.Part> parts = new ArrayList<>();
        String filename = file.getName();

        // The caller supplies the MIME type, and MediaType parses it into the part's content type.
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse(mimeType), file);
        CountingRequestBody countingRequestBody = new CountingRequestBody(fileRequestBody, requestProgressListener);

        Headers.Builder headerBuilder = new Headers.Builder();
        // The part layout matches SendFileInMessageModel: field upload-file, the file's own name,
        // and addUnsafeNonAscii so non-ASCII names are accepted.
        headerBuilder.addUnsafeNonAscii("Content-Disposition", "form-data;name=\"upload-file\";filename=\"" + filename + "\"");
        parts.add(MultipartBody.Part.create(headerBuilder.build(), countingRequestBody));

        RequestBody description = RequestBody.create(MultipartBody.FORM, "");

        // The URI is not uploaded; it is only carried through so the callbacks can echo it back.
        sendFile(url, fileUri, description, parts, mCallBack, requestProgressListener);
    }

    /**
     * Формирование запроса на отправку файла и обработка ответа
     *
     * @param url              путь
     * @param description      описание файла
     * @param partsMap         запрос
     * @param sendFileCallBack слушатель для отслеживания статуса загрузки на сервер
     */
    protected void sendFile(String url, final Uri fileUri, RequestBody description, List<MultipartBody.Part> partsMap, final SendFileMessageCallBack sendFileCallBack, CountingRequestBody.RequestProgressListener requestProgressListener) {
        LOG.info("");
        RetrofitModule rtf = new RetrofitModule();
        Call<ResponseBody> call = RetrofitBuilder.createTokenizedRetrofitPlaceHolder(rtf).upload(url, description, partsMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only HTTP 200 counts as delivered. Other successful codes, such as 201, are
                // reported through onFileMessageSendFail.
                if (response.isSuccessful() && response.code() == 200) {
                    try {
                        LOG.info("success");
                        sendFileCallBack.onFileMessageSend(response.body().string(), fileUri);
                    } catch (IOException e) {
                        LOG.error("",e);
                        CheckOnline.getInstance().showConnectError();
                    }

                } else {
                    CheckOnline.getInstance().showConnectError();
                    sendFileCallBack.onFileMessageSendFail(fileUri);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LOG.error("Upload error:", t.getMessage());
                CheckOnline.getInstance().showConnectError();
                sendFileCallBack.onFileMessageSendFail(fileUri);
            }
        });
    }



}
