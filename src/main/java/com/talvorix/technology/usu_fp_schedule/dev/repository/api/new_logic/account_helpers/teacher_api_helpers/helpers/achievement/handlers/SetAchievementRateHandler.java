/*
 * Passes the result of posting a pupil's achievement rating to the listener; the response content
 * is not kept, only checked to be a JSON object.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.achievement.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class SetAchievementRateHandler extends AbstractApiHandler<SetAchievementRateHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(this.getClass());

    public SetAchievementRateHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            // parsing only validates that the body is JSON
            new JSONObject(response.body().string());
            // Runs only after the body parsed; if parsing throws, the exception is printed and
            // neither callback is called.
            listener.onReceiveSetAchievementRateSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        // The body of a failed response is not read here.
        listener.onReceiveSetAchievementRateFail();
    }

    public interface Listener extends BaseApiListener {
        void onReceiveSetAchievementRateFail();

        void onReceiveSetAchievementRateSuccess();
    }
}
