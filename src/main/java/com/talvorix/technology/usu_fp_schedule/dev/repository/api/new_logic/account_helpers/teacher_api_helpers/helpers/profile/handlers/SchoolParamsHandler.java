/*
 * Parses a school parameters response into a JSONObject and passes it unchanged to an
 * ISchoolParamsLoadingListener. An unreadable or non-object body ends in
 * onReceiveSchoolParamsFail. A transport failure first shows the shared connection error via
 * CheckOnline and then calls the same fail callback.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.profile.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class SchoolParamsHandler extends AbstractApiHandler<SchoolParamsHandler.ISchoolParamsLoadingListener> {

    protected Logger LOG = LoggerFactory.getLogger(getClass());

    public SchoolParamsHandler(ISchoolParamsLoadingListener _listener) {
        this.listener = _listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> _response) {
        LOG.info("");
        try {
            JSONObject rootObj = new JSONObject(_response.body().string());
            // Inside the try, so an exception from this callback also triggers
            // onReceiveSchoolParamsFail.
            listener.onReceiveSchoolParamsSuccess(rootObj);
        } catch (Exception e) {
            LOG.error("", e);
            listener.onReceiveSchoolParamsFail();
        }
    }

    @Override
    public void onFail(Response<ResponseBody> _response) {
        LOG.info("");
        // Shown only on transport failure; parse failures in onSuccess skip it.
        CheckOnline.getInstance().showConnectError();
        listener.onReceiveSchoolParamsFail();
    }


    public interface ISchoolParamsLoadingListener extends BaseApiListener {
        void onReceiveSchoolParamsSuccess(JSONObject resObj);
        void onReceiveSchoolParamsFail();
    }
}
