/*
 * Loads the feedback entries at a given URL with an authorized GET and passes them to a callback.
 * The JSON "Items" array is turned into OneFeedback objects, and only entries whose body or answer
 * has text are kept. A null or empty URL, or a transport failure, gives the callback an empty
 * list. When there is no current user profile, or the server answers with anything other than 200,
 * the callback is never called.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.chat_feedback.models;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitBuilder;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitModule;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.feedback.OneFeedback;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetFeedbacksModel {

    public interface OnFeedbacksGetted{
        void onFeedbacksGetted(List<OneFeedback> feedbacks);
    }

    public static void getFeedbacks(String url, OnFeedbacksGetted onFeedbacksGetted) {
        // Returns before any request and without calling the callback, so a caller waiting on it
        // gets no answer while no profile is loaded.
        if(UserDataRepo.getInstance().getCurrentUserProfile()==null) return;

        if(url!=null && !url.isEmpty()) {
            System.out.println("getFeedbacks url -> " + url);
            RetrofitBuilder.createTokenizedRetrofitPlaceHolder(new RetrofitModule()).defaultGetRequest(url).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // isSuccessful accepts any 2xx code, and the extra check narrows this to
                    // exactly 200. A 204 therefore takes the connection-error branch, and the
                    // callback is not called.
                    if (response.isSuccessful() && response.code() == 200) {

                        List<OneFeedback> result = new ArrayList<>();
                        // A body without an "Items" array throws here, and the list stays empty.
                        // If a later item fails to parse, the entries already added are still
                        // delivered: with five items and the third malformed, items one and two
                        // are kept if they passed the filter.
                        try {
                            JSONObject object = new JSONObject(response.body().string());
                            JSONArray jsonArray = object.getJSONArray("Items");
                            OneFeedback newsOneItem;
                            JSONObject JO;

                            int jsonLength = jsonArray.length();
                            for (int i = 0; i < jsonLength; i++) {
                                JO = jsonArray.getJSONObject(i);
                                newsOneItem = new OneFeedback.Builder(JO).create();
                                // Keeps an entry when either its body or its answer is non-empty,
                                // so an entry with both empty is skipped.
                                if (!StringUtil.getNotNullString(newsOneItem.getBody()).isEmpty() || !StringUtil.getNotNullString(newsOneItem.getAnswer()).isEmpty()) {
                                    result.add(newsOneItem);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Runs even after a parse exception, with whatever was collected up to
                        // that point.
                        onFeedbacksGetted.onFeedbacksGetted(result);

                    } else CheckOnline.getInstance().showConnectError();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Reports a transport failure as an empty list, without the connection-error
                    // message the non-200 branch shows.
                    onFeedbacksGetted.onFeedbacksGetted(new ArrayList<>());
                }
            });
        } else
            onFeedbacksGetted.onFeedbacksGetted(new ArrayList<>());
    }
}
