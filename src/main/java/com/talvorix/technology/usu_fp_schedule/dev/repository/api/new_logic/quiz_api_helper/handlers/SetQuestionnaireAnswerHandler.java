/*
 * Reports the result of sending one questionnaire answer. onSuccess and onFail each call the
 * matching Listener method without reading the response body.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.quiz_api_helper.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class SetQuestionnaireAnswerHandler extends AbstractApiHandler<SetQuestionnaireAnswerHandler.Listener> {
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    public SetQuestionnaireAnswerHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        // Success carries no data, so the content of the reply is ignored; only which of the two
        // callbacks ran matters.
        listener.onReceiveQuizAnswerSuccess();
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveQuizAnswerFailure();
    }

    /**
     * Callers implement both methods, and neither method receives arguments.
     */
    public interface Listener extends BaseApiListener {
        void onReceiveQuizAnswerSuccess();
        void onReceiveQuizAnswerFailure();
    }
}
