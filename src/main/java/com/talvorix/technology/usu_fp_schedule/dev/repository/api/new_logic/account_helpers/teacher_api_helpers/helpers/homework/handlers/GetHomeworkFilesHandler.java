/*
 * Passes the reply to a homework-files request to the listener as a raw JSONObject, leaving all
 * field extraction to the listener.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.homework.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetHomeworkFilesHandler extends AbstractApiHandler<GetHomeworkFilesHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public GetHomeworkFilesHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> result) {
        LOG.info("");
        try {
            JSONObject response = new JSONObject(result.body().string());
            // onLoadFilesSuccess may throw; its exceptions land in the catch below together with
            // JSON parse errors, and in either case only a log entry results, with no failure
            // callback.
            listener.onLoadFilesSuccess(response);
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public void onFail(Response<ResponseBody> result) {
        LOG.info("");
        // Unsuccessful status codes reach the listener without the body.
        listener.onLoadFilesFail();
    }

    public interface Listener extends BaseApiListener {
        void onLoadFilesSuccess(JSONObject response) throws Exception;

        void onLoadFilesFail();
    }
}
