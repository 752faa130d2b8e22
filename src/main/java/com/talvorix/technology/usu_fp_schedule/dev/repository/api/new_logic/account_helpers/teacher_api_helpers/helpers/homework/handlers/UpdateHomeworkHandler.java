/*
 * Turns the server's reply to a homework update into listener callbacks. A successful response
 * body is read as a JSON object, built into a OneHomework through its Builder, and handed to
 * onHomeworkUpdateSuccess. A failed response calls onHomeworkUpdateFail without reading the error
 * body.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.homework.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomework;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class UpdateHomeworkHandler extends AbstractApiHandler<UpdateHomeworkHandler.Listener> {
    public interface Listener extends BaseApiListener {
        public void onHomeworkUpdateSuccess(OneHomework receivedHomework);
        public void onHomeworkUpdateFail();
    }

    protected Logger LOG = LoggerFactory.getLogger(getClass());


    public UpdateHomeworkHandler(Listener _listener) {
        listener = _listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            JSONObject tmp = new JSONObject(response.body().string());
            OneHomework aFullHW = new OneHomework.Builder(tmp, false).create();
            listener.onHomeworkUpdateSuccess(aFullHW);
        } catch (Exception e) {
            // Reading the body, parsing the JSON, building the object and calling the listener all
            // share this catch. If any of them fails, the error is only logged and no callback,
            // success or failure, reaches the listener.
            LOG.error("", e);
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onHomeworkUpdateFail();
    }
}
