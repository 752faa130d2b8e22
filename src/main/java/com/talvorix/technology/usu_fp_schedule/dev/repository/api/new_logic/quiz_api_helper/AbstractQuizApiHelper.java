/*
 * Declares the four questionnaire calls a quiz helper must offer on top of BaseApiHelper: loading
 * questionnaire data by test id, starting a survey, sending one answer and stopping it. Each call
 * takes the Listener of its own handler and returns nothing, so its outcome reaches the caller
 * only through that Listener.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.quiz_api_helper;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.quiz_api_helper.handlers.GetQuestionnaireHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.quiz_api_helper.handlers.SetQuestionnaireAnswerHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.quiz_api_helper.handlers.SetQuestionnaireStartHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.quiz_api_helper.handlers.SetQuestionnaireStopHandler;

import org.json.JSONObject;

public abstract class AbstractQuizApiHelper extends BaseApiHelper {

    public abstract void loadQuestionnaireData(String testId, GetQuestionnaireHandler.Listener listener);

    public abstract void loadQuestionnaireStart(String surveyUrl, SetQuestionnaireStartHandler.Listener listener);

    /**
     * jsonObject is the answer to send for the survey at surveyUrl.
     */
    public abstract void sendQuestionnaireAnswer(String surveyUrl, JSONObject jsonObject, SetQuestionnaireAnswerHandler.Listener listener);

    public abstract void sendQuestionnaireStop(String surveyUrl, SetQuestionnaireStopHandler.Listener listener);
}
