/*
 * Posts a new feedback message to the feedback endpoint as a JSON body holding the topic id and
 * the text. It uses the tokenized Retrofit client with authorization. The call runs
 * asynchronously. A non-successful reply, any code other than 200, or a transport failure shows
 * the shared connection error. A 200 reply has no further effect.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.feedback;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitBuilder;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitModule;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.parent_profile.presenter.ParentProfilePresenter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendFeedBackModel {
    protected ParentProfilePresenter mParentProfilePresenter;

    public SendFeedBackModel(ParentProfilePresenter parentProfilePresenter) {
        mParentProfilePresenter = parentProfilePresenter;
    }

    public void sendFeedBack( int FeedbackTopicId, String Body){
        JSONObject jsonObject = new JSONObject();
        String model = android.os.Build.MODEL;
        // JSONObject.put fails only on invalid keys or values. On failure the error is printed and
        // the request is still sent with whatever fields were set.
        try {
            jsonObject.put("FeedbackTopicId", FeedbackTopicId);
            jsonObject.put("Body", Body);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The JSON text is sent as the raw request body with an application/json content type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        RetrofitBuilder.createTokenizedRetrofitPlaceHolder(new RetrofitModule())
                .defaultPostRequestWithAuth(
                        URLSingleDb.getFeedbackUrl(),
                        requestBody
                ).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // isSuccessful accepts any 2xx code.
                if (!response.isSuccessful()){
                    CheckOnline.getInstance().showConnectError();
                    return;
                }
                // This also rejects 2xx codes other than 200, such as 201 or 204.
                if (response.code() != 200){
                    CheckOnline.getInstance().showConnectError();
                    return;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                CheckOnline.getInstance().showConnectError();
            }
        });
    }
}
