/*
 * Builds a single OwnClass from the JSON object in a successful response body and passes it to
 * onReceiveClassSuccess. A failed response, or any error while reading or parsing the body, ends
 * in onReceiveClassFail.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.children.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OwnClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetOwnClassHandler extends AbstractApiHandler<GetOwnClassHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(getClass());

    public GetOwnClassHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> apiSuccessRes) {
        LOG.info("");
        try {
            JSONObject jsonObject = new JSONObject(apiSuccessRes.body().string());
            OwnClass ownClass = new OwnClass.Builder(jsonObject).create();
            // Only reached if parsing succeeds; on an exception the failure callback fires
            // instead.
            listener.onReceiveClassSuccess(ownClass);
        } catch (Exception e) {
            // The trace is printed before the listener is notified, so the error output appears
            // even if the failure callback itself throws.
            e.printStackTrace();
            listener.onReceiveClassFail();
        }
    }

    @Override
    public void onFail(Response<ResponseBody> apiFailRes) {
        LOG.info("");
        listener.onReceiveClassFail();
    }

    /**
     * Neither callback has a default, so every listener must handle both outcomes.
     */
    public interface Listener extends BaseApiListener {
        void onReceiveClassSuccess(OwnClass ownClass);
        void onReceiveClassFail();
    }
}
