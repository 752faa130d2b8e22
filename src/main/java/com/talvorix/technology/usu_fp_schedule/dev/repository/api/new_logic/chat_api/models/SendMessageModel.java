/*
 * Posts a chat message as JSON to a given URL and reports the outcome to a listener. The body
 * holds the text under Body and, when a file list is given, its URLs under Files. The request is
 * enqueued asynchronously, and the listener gets either the response text or a failure code.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.models;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitBuilder;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitModule;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Класс, отвечающий за логику отправки сообщений на сервер
 */
public class SendMessageModel {

    /**
     * onSendMessageFail receives the HTTP status of an error response, or -1 when the request
     * itself failed.
     */
    public interface OnMessageSended {
        void onSendMessageSuccess(String msg);

        void onSendMessageFail(int code);
    }

    /**
     * Отправка сообщения на сервер
     * @param msg текст сообщения
     * @param listener слушатель
     * @param url путь
     * @param files список файлов, прикрепленных к сообщению
     */
    public static void sendMessage(String url, String msg, List<String> files, final OnMessageSended listener, String fs) {
        System.out.println("SendMessageModel sendMessage msg --> " + msg);
        JSONObject params = new JSONObject();
        // A null message is sent as an empty Body rather than left out.
        if (msg == null) {
            msg = "";
        }
        try {
            if (msg != null) {
                params.put("Body", msg);
                // For msg "hi" and files ["a","b"] the body is
                // {"Body":"hi","Files":[{"URL":"a"},{"URL":"b"}]}. A null list leaves out Files,
                // and an empty list sends an empty array.
                if (files != null) {
                    JSONArray jsonArray = new JSONArray();

                    for (String url_ : files
                            ) {
                        JSONObject jsonFile = new JSONObject();
                        jsonFile.put("URL", url_);
                        jsonArray.put(jsonFile);
                    }
                    try {
                        params.put("Files", jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        RetrofitModule rtf = new RetrofitModule();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());
        Call<ResponseBody> call = RetrofitBuilder.createTokenizedRetrofitPlaceHolder(rtf).defaultPostRequestWithAuth(url, body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String resp = "";
                try {
                    // The body is read before the status check. When it is null, as Retrofit gives
                    // for error responses, resp stays empty.
                    if (response.body() != null) {
                        resp = response.body().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (response.isSuccessful()) {
                    listener.onSendMessageSuccess(resp);
                } else {
                    listener.onSendMessageFail(response.code());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure shows the connection error and reports -1, a value no HTTP
                // status can take.
                CheckOnline.getInstance().showConnectError();
                listener.onSendMessageFail(-1);
            }
        });
    }
}
