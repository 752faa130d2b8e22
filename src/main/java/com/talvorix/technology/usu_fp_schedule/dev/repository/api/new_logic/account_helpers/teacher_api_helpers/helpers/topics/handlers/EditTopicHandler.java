/*
 * Parses the response to a topic edit into a OneTopicBig and passes it to onTopicEdited, while a
 * failed request calls onTopicEditedFail.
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

public class EditTopicHandler extends AbstractApiHandler<EditTopicHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(this.getClass());

    public EditTopicHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        // If the body cannot be read or built into a topic, the exception is swallowed and neither
        // listener method is called, so a caller waiting on the result hears nothing.
        try {
            JSONObject object = new JSONObject(response.body().string());
            OneTopicBig.Builder builder = new OneTopicBig.Builder(object);
            listener.onTopicEdited(builder.create());
        } catch (Exception ex) {
            //ignore
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onTopicEditedFail();
    }

    public interface Listener extends BaseApiListener {
        void onTopicEdited(OneTopicBig topic);

        /**
         * The default body does nothing, so a listener only overrides it when it must react to a
         * failed edit.
         */
        default void onTopicEditedFail() { }
    }
}
