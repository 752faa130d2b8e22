/*
 * Fires a single POST with the body "{}" to the feedback's read URL through the tokenized Retrofit
 * client and then forgets it. The callback only prints the HTTP status or the stack trace. Callers
 * get no result, so a failed mark is not retried here.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.chat_feedback.models;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitBuilder;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitModule;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.feedback.OneFeedback;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Marks one feedback answer read: an empty JSON POST to its Links.ReadFeedback address. Nothing is
 * reported back; the unread flag is refreshed by the next list load.
 */
public class SendFeedBackReadModel {

    public static void sendFeedBack(OneFeedback oneFeedback) {
        // Creating the body with a MediaType sets the Content-Type to application/json for the
        // empty object.
        RequestBody requestData = RequestBody.create(MediaType.parse("application/json"), "{}");
        // enqueue runs the call asynchronously, so the method returns before the server answers.
        RetrofitBuilder.createTokenizedRetrofitPlaceHolder(new RetrofitModule())
                .defaultPostRequestWithAuth(oneFeedback.getReadUrl(), requestData)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        System.out.println("SendFeedBackReadModel " + response.code());
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }
}
