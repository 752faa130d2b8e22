/*
 * Reports the outcome of an achievement-removal POST to the caller's listener; success needs a
 * response body that parses as a JSON object.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.achievement.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class RemoveAchievementHandler extends AbstractApiHandler<RemoveAchievementHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(this.getClass());

    public RemoveAchievementHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            // The body can be read only once. If it is unreadable or not a JSON object, the
            // exception is printed and neither callback fires, so the caller hears nothing.
            JSONObject object = new JSONObject(response.body().string());
            LOG.info("newObject" + object);
            listener.onReceiveRemoveAchievementSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        // The failed response is not read; only the fail callback is raised.
        LOG.info("");
        listener.onReceiveRemoveAchievementFail();
    }

    public interface Listener extends BaseApiListener {
        void onReceiveRemoveAchievementFail();

        void onReceiveRemoveAchievementSuccess();
    }
}
