/*
 * Sends a new feedback message as JSON (topic id and text) in an authorized POST to the feedback
 * URL. The response body is parsed into a OneFeedback. The callback receives it only if it has a
 * non-empty body or answer. Any failure either shows the connection error or yields nothing, and
 * in both cases the callback is not called.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.chat_feedback.models;

import android.os.Build;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitBuilder;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitModule;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.feedback.OneFeedback;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.StringUtil;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendFeedBackNewModel {
    public interface OnFeedbackSended {
        void OnFeedbackSended(OneFeedback oneFeedback);
    }

    public static void sendFeedBack(int theme, String text, OnFeedbackSended onFeedbackSended) {
        JSONObject data = new JSONObject();
        String model = Build.MODEL;
        try {
            // The request carries the keys FeedbackTopicId and Body, with theme sent as a number.
            // With org.json, putting a null text removes the key, so a null message is sent
            // without Body.
            data.put("FeedbackTopicId", theme);
            data.put("Body", text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("SendFeedBackNewModel");
        // The media type names no charset, so OkHttp encodes the string as UTF-8.
        RequestBody requestData = RequestBody.create(MediaType.parse("application/json"), data.toString());
        RetrofitBuilder.createTokenizedRetrofitPlaceHolder(new RetrofitModule())
                .defaultPostRequestWithAuth(URLSingleDb.getFeedbackUrl(), requestData)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Shows the error but does not return. For an unsuccessful response
                        // Retrofit's body() is null, so parsing throws and no callback follows.
                        // For a 2xx code other than 200, such as 201, both the error and the
                        // callback can happen.
                        if (!response.isSuccessful() || response.code() != 200) {
                            CheckOnline.getInstance().showConnectError();
                        }

                        OneFeedback oneFeedback = null;

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response.body().string());
                            oneFeedback = new OneFeedback.Builder(jsonObject).create();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The callback fires only for a parsed entry that has some text. An empty
                        // or unparsable reply leaves the caller without any answer.
                        if (oneFeedback != null && (!StringUtil.getNotNullString(oneFeedback.getBody()).isEmpty() || !StringUtil.getNotNullString(oneFeedback.getAnswer()).isEmpty()))
                            onFeedbackSended.OnFeedbackSended(oneFeedback);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        // A transport failure shows the connection error and never calls the
                        // callback.
                        CheckOnline.getInstance().showConnectError();
                    }
                });
    }
}
