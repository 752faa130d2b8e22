/*
 * Parses the response to a topic-link request into a OneTopicBig and passes it to onTopicLinked,
 * while a failed request calls onTopicLinkedFail.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.topics.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopicBig;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class LinkedTopicHandler extends AbstractApiHandler<LinkedTopicHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(this.getClass());

    public LinkedTopicHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            // If the body cannot be read or built into a topic, the exception is swallowed and no
            // listener method runs, so the caller gets no result for this request.
            JSONObject object = new JSONObject(response.body().string());
            OneTopicBig.Builder builder = new OneTopicBig.Builder(object);
            listener.onTopicLinked(builder.create());
        } catch (Exception ex) {
            //ignore
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onTopicLinkedFail();
    }

    public interface Listener extends BaseApiListener {
        void onTopicLinked(OneTopicBig topic);

        /**
         * The default does nothing, so only listeners that must react to a failed link override
         * it.
         */
        default void onTopicLinkedFail() { }
    }
}
