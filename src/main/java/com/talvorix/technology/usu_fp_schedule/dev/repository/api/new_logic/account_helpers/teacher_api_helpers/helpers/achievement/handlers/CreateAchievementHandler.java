/*
 * Turns the answer to an achievement-create POST into a call on the caller's listener: success
 * once the response body parses as a JSON object, and the fail callback from onFail.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.achievement.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class CreateAchievementHandler extends AbstractApiHandler<CreateAchievementHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(this.getClass());

    public CreateAchievementHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            // The body can be read only once, so it is read and parsed here; if it is not a JSON
            // object, the exception is printed and neither listener method is called.
            JSONObject object = new JSONObject(response.body().string());
            LOG.info("newObject" + object);
            listener.onCreateAchievementSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onCreateAchievementFail();
    }

    public interface Listener extends BaseApiListener {
        void onCreateAchievementFail();

        void onCreateAchievementSuccess();
    }
}
