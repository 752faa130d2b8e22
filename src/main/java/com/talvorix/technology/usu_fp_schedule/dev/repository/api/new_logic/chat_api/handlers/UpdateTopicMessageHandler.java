/*
 * Relays the outcome of a message update request to the listener through two callbacks that take
 * no arguments. The response body is not read, so no updated message data reaches the caller.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class UpdateTopicMessageHandler extends AbstractApiHandler<UpdateTopicMessageHandler.Listener> {
    Logger LOG = LoggerFactory.getLogger(this.getClass());
    public UpdateTopicMessageHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        listener.onUpdateMessageSuccess();
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onUpdateMessageFail();
    }

    /**
     * The listener gets no message id, so a caller tracking several updates needs a separate
     * handler for each request.
     */
    public interface Listener extends BaseApiListener {
        void onUpdateMessageFail();
        void onUpdateMessageSuccess();
    }
}
