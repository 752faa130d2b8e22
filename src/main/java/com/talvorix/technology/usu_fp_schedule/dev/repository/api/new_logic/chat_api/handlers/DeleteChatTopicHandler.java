/*
 * Relays the outcome of a chat topic deletion request to a listener. Both callbacks pass back the
 * topic id given at construction, so the caller can tell which topic the result belongs to.
 * Neither path reads the response body.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class DeleteChatTopicHandler extends AbstractApiHandler<DeleteChatTopicHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(this.getClass());
    /**
     * Held only so it can be echoed to the listener; this class does not send it anywhere.
     */
    protected String topicId;
    public DeleteChatTopicHandler(String topicId, Listener listener) {
        this.listener = listener;
        this.topicId = topicId;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        listener.onDeleteChatSuccess(topicId);
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onDeleteChatFail(topicId);
    }

    public interface Listener extends BaseApiListener {
        void onDeleteChatSuccess(String chatId);
        void onDeleteChatFail(String chatId);
    }
}
