/*
 * Turns the response to a questionnaire data request into two quiz ids for its Listener. On
 * success it parses the body as a JSON object and reports the teacher and parent ids; on failure
 * it calls the failure callback.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.quiz_api_helper.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetQuestionnaireHandler extends AbstractApiHandler<GetQuestionnaireHandler.Listener> {
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    public GetQuestionnaireHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            // body().string() reads the whole body once. A null body, or JSON that is not an
            // object, throws and is handled by the catch below.
            StringBuilder sb = new StringBuilder(response.body().string());
            JSONObject data = new JSONObject(sb.toString());
            // optString does not throw when a key is absent, so a response missing either id still
            // reaches the success callback.
            String quizForTeacherId = data.optString("QuizTeacherID");
            String quizForParentId = data.optString("QuizParentID");

            listener.onReceiveQuizIdsSuccess(quizForTeacherId, quizForParentId);
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveQuizIdsFailure();
    }

    public interface Listener extends BaseApiListener {
        void onReceiveQuizIdsSuccess(String quizForTeacherId, String quizForParentId);
        void onReceiveQuizIdsFailure();
    }
}
