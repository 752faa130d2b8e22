/*
 * Takes the "TopicId" string from the JSON object body of a successful response and reports it to
 * the listener. Unlike the list handlers, a parse error here goes to the fail callback, so success
 * always carries a topic id string.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class InviteTopicHandler extends AbstractApiHandler<InviteTopicHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(this.getClass());
    public InviteTopicHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            JSONObject object = new JSONObject(response.body().string());
            // If the body lacks "TopicId" or is not JSON, the error is logged and the fail callback
            // runs.
            listener.onInviteTopicSuccess(object.getString("TopicId"));
        }
        catch (Exception e){
            LOG.error("", e);
            listener.onInviteTopicFail();
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        // The fail callback carries no status or body, so an HTTP failure and an unparseable
        // success look the same to the listener.
        LOG.info("");
        listener.onInviteTopicFail();
    }

    public interface Listener extends BaseApiListener {
        void onInviteTopicSuccess(String chatId);
        void onInviteTopicFail();
    }
}
