/*
 * Turns the server's reply to a DPA-closing request into one of two callbacks with no arguments.
 * The response body is never read, so the listener learns only whether the request succeeded or
 * failed.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.close_period.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class CloseDpaHandler extends AbstractApiHandler<CloseDpaHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(this.getClass());

    /**
     * The listener is stored in the field inherited from AbstractApiHandler, and both callbacks
     * below go to it.
     */
    public CloseDpaHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");

        listener.onCloseDpaSuccess();
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");

        listener.onCloseDpaFail();
    }

    /**
     * Callers implement this to react to the outcome. It extends BaseApiListener, so the base
     * listener's methods must be implemented too.
     */
    public interface Listener extends BaseApiListener {
        void onCloseDpaSuccess();
        void onCloseDpaFail();
    }
}
