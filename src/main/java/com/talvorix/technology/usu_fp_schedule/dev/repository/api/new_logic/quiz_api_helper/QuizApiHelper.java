/*
 * Implements the questionnaire calls by logging the target and passing it to the authenticated GET
 * or POST helper inherited from BaseApiHelper. Each call wraps the caller's Listener in a new
 * matching handler, and that handler turns the server response into Listener callbacks.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.quiz_api_helper;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.quiz_api_helper.handlers.GetQuestionnaireHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.quiz_api_helper.handlers.SetQuestionnaireAnswerHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.quiz_api_helper.handlers.SetQuestionnaireStartHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.quiz_api_helper.handlers.SetQuestionnaireStopHandler;

import javax.inject.Inject;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuizApiHelper extends AbstractQuizApiHelper {
    /**
     * One logger per instance, named after the runtime class.
     */
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    @Inject
    public QuizApiHelper() {
    }

    // Questionnaire API
    @Override
    public void loadQuestionnaireData(String testId, GetQuestionnaireHandler.Listener listener) {
        LOG.info(testId);
        // testId goes unchanged into the same first argument that the POST calls fill with
        // surveyUrl. Only this call uses GET.
        defaultGetRequestWithAuth(testId, new GetQuestionnaireHandler(listener));
    }

    @Override
    public void loadQuestionnaireStart(String surveyUrl, SetQuestionnaireStartHandler.Listener listener) {
        LOG.info(surveyUrl);
        // Sends an empty JSONObject as the body, so nothing beyond the authenticated request to
        // surveyUrl is sent.
        defaultPostRequestWithAuth(surveyUrl, new JSONObject(), new SetQuestionnaireStartHandler(listener));
    }

    @Override
    public void sendQuestionnaireAnswer(String surveyUrl, JSONObject jsonObject, SetQuestionnaireAnswerHandler.Listener listener) {
        LOG.info(surveyUrl);
        // The caller's jsonObject is sent as given; no fields are added or checked here.
        defaultPostRequestWithAuth(surveyUrl, jsonObject, new SetQuestionnaireAnswerHandler(listener));
    }

    @Override
    public void sendQuestionnaireStop(String surveyUrl, SetQuestionnaireStopHandler.Listener listener) {
        LOG.info(surveyUrl);
        defaultPostRequestWithAuth(surveyUrl, new JSONObject(), new SetQuestionnaireStopHandler(listener));
    }
}
