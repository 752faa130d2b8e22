/*
 * Reads a school rates value response as a JSONObject and forwards it unchanged to an IListener. A
 * body that cannot be read or is not a JSON object, or a transport failure, ends in
 * onReceiveSchoolRatesValueFail. No connection error is displayed.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.profile.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class SchoolRatesValueHandler extends AbstractApiHandler<SchoolRatesValueHandler.IListener> {

    protected Logger LOG = LoggerFactory.getLogger(getClass());

    public SchoolRatesValueHandler(IListener _listener) {
        this.listener = _listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> _response) {
        LOG.info("");
        try {
            JSONObject rootObj = new JSONObject(_response.body().string());
            // Because this call sits inside the try, an exception thrown by the success callback
            // is logged and followed by onReceiveSchoolRatesValueFail.
            listener.onReceiveSchoolRatesValueSuccess(rootObj);
        } catch (Exception e) {
            LOG.error("", e);
            listener.onReceiveSchoolRatesValueFail();
        }
    }

    @Override
    public void onFail(Response<ResponseBody> _response) {
        LOG.info("");
        listener.onReceiveSchoolRatesValueFail();
    }


    public interface IListener extends BaseApiListener {
        void onReceiveSchoolRatesValueSuccess(JSONObject resObj);
        void onReceiveSchoolRatesValueFail();
    }
}
