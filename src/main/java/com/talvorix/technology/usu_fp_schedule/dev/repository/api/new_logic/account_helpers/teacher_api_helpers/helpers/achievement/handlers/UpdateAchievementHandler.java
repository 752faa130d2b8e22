/*
 * Relays the outcome of an achievement-update POST to the caller's listener and logs the parsed
 * response before reporting success.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.achievement.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class UpdateAchievementHandler extends AbstractApiHandler<UpdateAchievementHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(this.getClass());

    public UpdateAchievementHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            // The body can be read only once and must parse as a JSON object for the success
            // callback to run; otherwise the exception is printed and no callback follows.
            JSONObject object = new JSONObject(response.body().string());
            LOG.info("newObject" + object);
            listener.onReceiveUpdateAchievementSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        // The failed response is not read; only the fail callback is raised.
        LOG.info("");
        listener.onReceiveUpdateAchievementFail();
    }

    public interface Listener extends BaseApiListener {
        void onReceiveUpdateAchievementFail();

        void onReceiveUpdateAchievementSuccess();
    }
}
