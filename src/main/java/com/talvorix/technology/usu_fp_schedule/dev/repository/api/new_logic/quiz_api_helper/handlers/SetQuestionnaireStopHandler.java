/*
 * Reports the result of stopping a survey. onSuccess and onFail forward to the matching Listener
 * method without reading the response.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.quiz_api_helper.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class SetQuestionnaireStopHandler extends AbstractApiHandler<SetQuestionnaireStopHandler.Listener> {
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    public SetQuestionnaireStopHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        // No body is parsed here, so the success callback says only that the stop request took the
        // success path.
        listener.onReceiveQuizStopSuccess();
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveQuizStopFailure();
    }

    /**
     * Both callbacks take no arguments, like the answer handler's Listener.
     */
    public interface Listener extends BaseApiListener {
        void onReceiveQuizStopSuccess();
        void onReceiveQuizStopFailure();
    }
}
