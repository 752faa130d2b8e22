/*
 * Reports whether a text message send succeeded or failed, without reading the response body.
 * Unlike the other handlers here, it routes thrown exceptions to the listener's connection error
 * callback.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class SendTopicMessageHandler extends AbstractApiHandler<SendTopicMessageHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(this.getClass());
    public SendTopicMessageHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        listener.onSendMessageSuccess();
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onSendMessageFail();
    }

    /**
     * onConnectionError comes from BaseApiListener, since the Listener below declares only two
     * methods. Overriding here lets the listener handle a thrown exception separately from an HTTP
     * failure.
     */
    @Override
    public void onException(Throwable t) {
        listener.onConnectionError(t);
    }

    public interface Listener extends BaseApiListener {
        void onSendMessageSuccess();
        void onSendMessageFail();
    }
}
