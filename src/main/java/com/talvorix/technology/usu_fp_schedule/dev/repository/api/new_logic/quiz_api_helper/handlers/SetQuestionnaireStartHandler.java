/*
 * Parses the response to starting a survey into one QuizApiModel for its Listener. The body holds
 * a test id and an array of questions, each with an id, a text and a list of answer variables that
 * carry an id, a rate and a text. The reported question also carries the top-level test id, and
 * the fail path calls the failure callback.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.quiz_api_helper.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.QuizAnswerApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.QuizApiModel;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class SetQuestionnaireStartHandler extends AbstractApiHandler<SetQuestionnaireStartHandler.Listener> {
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    public SetQuestionnaireStartHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            StringBuilder sb = new StringBuilder(response.body().string());
            JSONObject data = new JSONObject(sb.toString());
            // getString and getJSONArray throw when a key is missing, so a body without _id or
            // questions never enters the loop and is only logged by the outer catch.
            String testId = data.getString("_id");
            JSONArray questions = data.getJSONArray("questions");
            // Reports the first question that parses without error
            for(int q = 0, len_q = questions.length(); q < len_q; q++) {
                // The inner try covers one question. A malformed question, or any malformed
                // variable in it, drops only that question and the loop moves on. For example,
                // with questions A broken, B valid and C valid, A is logged, B is reported and C
                // is never read.
                try {
                    // A new model for each attempt keeps fields set by a question that failed
                    // halfway out of the one that is reported.
                    QuizApiModel quizApiModel = new QuizApiModel();
                    quizApiModel.setTestId(testId);
                    JSONObject question = questions.getJSONObject(q);
                    String questionId = question.getString("_id");
                    quizApiModel.setId(questionId);
                    String text = question.getString("text");
                    quizApiModel.setText(text);
                    JSONArray variables = question.getJSONArray("variables");
                    ArrayList<QuizAnswerApiModel> answers = new ArrayList<>();
                    for(int v = 0, len_v = variables.length(); v < len_v; v++) {
                        JSONObject variable = variables.getJSONObject(v);
                        QuizAnswerApiModel variableApiModel = new QuizAnswerApiModel();
                        variableApiModel.setId(variable.getInt("id"));
                        variableApiModel.setRate(variable.getInt("rate"));
                        variableApiModel.setText(variable.getString("text"));
                        answers.add(variableApiModel);
                    }
                    quizApiModel.setAnswers(answers);
                    listener.onReceiveQuizStartSuccess(quizApiModel);
                    // Stopping here gives the listener at most one success per response.
                    break;
                } catch (Exception e) {
                    LOG.error("", e);
                }
            }

        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveQuizStartFailure();
    }

    public interface Listener extends BaseApiListener {
        void onReceiveQuizStartSuccess(QuizApiModel quizApiModel);
        void onReceiveQuizStartFailure();
    }
}
