/*
 * Turns the response to a topic-creation request into a OneTopicBig and hands it to the listener,
 * while a failed request goes to onTopicCreateFail instead.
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

public class CreateTopicHandler extends AbstractApiHandler<CreateTopicHandler.Listener> {
    protected Logger LOG = LoggerFactory.getLogger(this.getClass());

    public CreateTopicHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            // The body is read once into a string, and any read, parse or builder error jumps
            // straight to the catch below.
            JSONObject object = new JSONObject(response.body().string());
            OneTopicBig.Builder builder = new OneTopicBig.Builder(object);
            listener.onTopicCreateSuccess(builder.create());
        } catch (Exception ex) {
            // A body that cannot be turned into a topic still reports success, with null as the
            // topic, so every listener must accept a null argument here.
            listener.onTopicCreateSuccess(null);
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onTopicCreateFail();
    }

    public interface Listener extends BaseApiListener {
        void onTopicCreateSuccess(OneTopicBig topic);

        void onTopicCreateFail();
    }
}
