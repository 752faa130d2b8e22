/*
 * Parses the reply to a create-homework request into a OneHomework and hands it to the listener,
 * or reports failure when the request is unsuccessful.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.homework.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomework;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class CreateHomeworkHandler extends AbstractApiHandler<CreateHomeworkHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(getClass());

    public CreateHomeworkHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> result) {
        LOG.info("");
        try {
            // Reads the whole body as one JSON object; an OkHttp response body can be read only
            // once.
            JSONObject object = new JSONObject(result.body().string());
            OneHomework homework = new OneHomework.Builder(object, false).create();
            listener.onHomeworkCreatedSuccess(homework);
        } catch (Exception e) {
            // A parse failure is only logged, so the listener then gets neither
            // onHomeworkCreatedSuccess nor onHomeworkCreatedFail.
            LOG.error("", e);
        }
    }

    @Override
    public void onFail(Response<ResponseBody> result) {
        LOG.info("");
        listener.onHomeworkCreatedFail();
    }

    public interface Listener extends BaseApiListener {
        void onHomeworkCreatedSuccess(OneHomework newHomework);

        void onHomeworkCreatedFail();
    }
}
