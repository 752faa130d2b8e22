/*
 * Relays the outcome of a topic message deletion request to a listener through two callbacks that
 * take no arguments. Neither path reads the response body, so the listener learns only whether the
 * request succeeded, not which message was affected.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class DeleteTopicMessageHandler extends AbstractApiHandler<DeleteTopicMessageHandler.Listener> {
    Logger LOG = LoggerFactory.getLogger(this.getClass());
    public DeleteTopicMessageHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        listener.onDeleteMessageSuccess();
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onDeleteMessageFail();
    }

    /**
     * These callbacks carry no data, so a caller that deletes several messages at once needs a
     * separate handler and listener for each request to tell the results apart.
     */
    public interface Listener extends BaseApiListener {
        void onDeleteMessageFail();
        void onDeleteMessageSuccess();
    }
}
