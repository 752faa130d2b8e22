/*
 * Parses a successful response body into a JSONObject and hands the whole object to the listener
 * without reading any field, leaving its interpretation to the receiver. An HTTP failure calls
 * onReceiveSchoolParamsFail.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetSchoolParamsHandler extends AbstractApiHandler<GetSchoolParamsHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public GetSchoolParamsHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            // Only the top level must be a JSON object. A body that is a JSON array or not JSON at
            // all throws here, and the success callback is not made.
            JSONObject jsonObject = new JSONObject(response.body().string());
            listener.onReceiveSchoolParamsSuccess(jsonObject);
        } catch (Exception e) {
            LOG.info("", e);
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveSchoolParamsFail();
    }


    public interface Listener extends BaseApiListener {

        /**
         * Receives the JSONObject created for this response. The handler keeps no other reference
         * to it.
         */
        void onReceiveSchoolParamsSuccess(JSONObject params);

        void onReceiveSchoolParamsFail();

    }

}
