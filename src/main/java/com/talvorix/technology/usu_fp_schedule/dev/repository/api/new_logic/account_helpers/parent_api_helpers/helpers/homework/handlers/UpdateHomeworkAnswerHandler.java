/*
 * Maps the reply to an UpdateAnswer post onto a success or failure callback, neither of which
 * carries data back to the listener.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.homework.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class UpdateHomeworkAnswerHandler extends AbstractApiHandler<UpdateHomeworkAnswerHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(this.getClass());

    public UpdateHomeworkAnswerHandler(UpdateHomeworkAnswerHandler.Listener listener){
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            // The reply is parsed only to check that it is a JSON object, and its content is
            // ignored; a missing body or one that fails to parse reports failure instead of
            // success.
            JSONObject answer = new JSONObject(response.body().string());
            listener.onReceiveUpdateHomeworkSuccess();
        }catch (Exception e){
            LOG.error("",e );
            listener.onReceiveUpdateHomeworkFail();
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        // The body is not read here, so the listener cannot tell why the update failed.
        listener.onReceiveUpdateHomeworkFail();
    }

    public interface Listener {
        void onReceiveUpdateHomeworkSuccess();
        void onReceiveUpdateHomeworkFail();
    }
}
