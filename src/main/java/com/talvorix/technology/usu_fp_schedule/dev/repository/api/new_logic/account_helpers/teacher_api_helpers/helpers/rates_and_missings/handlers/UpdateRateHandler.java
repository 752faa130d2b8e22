/*
 * Reports the outcome of a rate update to a Listener: onSuccess logs the response body parsed as a
 * JSON object and then calls onReceiveSetUnRateSuccess, while onFail calls only
 * onReceiveSetUnRateFailure.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class UpdateRateHandler extends AbstractApiHandler<UpdateRateHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public UpdateRateHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        // A missing body or one that is not a JSON object is only logged; the success callback
        // below still runs.
        try {
            if (response.body() != null) {
                JSONObject json_object = new JSONObject(response.body().string());
                LOG.info("sendUnRate request -> " + json_object);
            }
        } catch (Exception ex) {
            LOG.error("", ex);
        }

        listener.onReceiveSetUnRateSuccess();
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveSetUnRateFailure();
    }

    public interface Listener extends BaseApiListener {
        void onReceiveSetUnRateSuccess();

        void onReceiveSetUnRateFailure();
    }
}
