/*
 * Turns the reply to an AssignAnswer post into one of two listener calls: success with the new
 * answer's id, or failure.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.homework.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class CreateHomeworkAnswerHandler extends AbstractApiHandler<CreateHomeworkAnswerHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(this.getClass());
    public CreateHomeworkAnswerHandler(Listener listener){
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            // Success needs a body that parses as a JSON object with an integer Id, e.g. {"Id":42}
            // leads to onReceiveCreateHomeworkAnswerSuccess(42); a missing Id or an unreadable
            // body goes to the fail callback instead.
            JSONObject answer = new JSONObject(response.body().string());
            int id = answer.getInt("Id");
            listener.onReceiveCreateHomeworkAnswerSuccess(id);
        }catch (Exception e){
            LOG.error("",e );
            listener.onReceiveCreateHomeworkAnswerFail();
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        // The body is not read here; the listener learns only that the request failed.
        listener.onReceiveCreateHomeworkAnswerFail();
    }

    public interface Listener {
        void onReceiveCreateHomeworkAnswerSuccess(int id);
        void onReceiveCreateHomeworkAnswerFail();
    }
}
