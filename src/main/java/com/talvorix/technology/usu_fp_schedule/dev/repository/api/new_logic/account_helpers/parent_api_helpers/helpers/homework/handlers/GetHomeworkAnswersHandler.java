/*
 * Parses the answer list for one homework and child into HomeworkAnswerApiModel objects and hands
 * it to the listener; onFail gives a separate failure callback that carries no data.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.homework.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.HomeworkAnswerApiModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetHomeworkAnswersHandler  extends AbstractApiHandler<GetHomeworkAnswersHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(this.getClass());

    public GetHomeworkAnswersHandler(Listener listener){
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        // The list exists before parsing starts, so the success callback always receives a
        // non-null list. If the body cannot be read or has no Items array, that list is simply
        // empty and success is still reported.
        List<HomeworkAnswerApiModel> answers = new ArrayList<>();
        try {
            StringBuilder json = new StringBuilder(response.body().string());
            JSONObject rez  = new JSONObject(json.toString());
            JSONArray jsonAnswers = rez.getJSONArray("Items");
            for (int i = 0; i < jsonAnswers.length(); i++) {
                // Each entry needs all six fields: Id, Answer, SchoolboyId, SchoolId, HomeworkId
                // and SubjectId. A missing one throws, is logged, and drops only that entry, so
                // three items with one incomplete entry give a list of two.
                try {
                    HomeworkAnswerApiModel answer = new HomeworkAnswerApiModel();
                    JSONObject anJSON = jsonAnswers.getJSONObject(i);
                    answer.setId(anJSON.getInt("Id"));
                    answer.setAnswer(anJSON.getString("Answer"));
                    answer.setSchoolboyId(anJSON.getInt("SchoolboyId"));
                    answer.setSchoolId(anJSON.getInt("SchoolId"));
                    answer.setHomeworkId(anJSON.getInt("HomeworkId"));
                    answer.setSubjectId(anJSON.getInt("SubjectId"));
                    answers.add(answer);
                } catch (Exception e) {
                    LOG.error("", e);
                }
            }
        }catch (Exception e){
            LOG.error("",e);
        }
        listener.onReceiveHomeworkAnswersSuccess(answers);
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveHomeworkAnswersFail();
    }

    public interface Listener {
        void onReceiveHomeworkAnswersSuccess(List<HomeworkAnswerApiModel> answers);

        void onReceiveHomeworkAnswersFail();
    }
}
