/*
 * Reads an own-class response body as a JSONObject and hands it to an IListener unparsed beyond
 * that. A body that cannot be read or is not a JSON object ends in onReceiveOwnClassInfoFail, as
 * does onFail. No connection error is shown.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.profile.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class LoadOwnClassInfoHandler extends AbstractApiHandler<LoadOwnClassInfoHandler.IListener> {

    protected Logger LOG = LoggerFactory.getLogger(getClass());

    public LoadOwnClassInfoHandler(IListener _listener) {
        this.listener = _listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> _response) {
        LOG.info("");
        try {
            JSONObject _rootStr = new JSONObject(_response.body().string());
            // An exception from this callback is caught below, so the listener then also receives
            // onReceiveOwnClassInfoFail.
            listener.onReceiveOwnClassInfoSuccess(_rootStr);
        } catch (Exception e) {
            LOG.error("", e);
            listener.onReceiveOwnClassInfoFail();
        }
    }

    @Override
    public void onFail(Response<ResponseBody> _response) {
        LOG.info("");
        listener.onReceiveOwnClassInfoFail();
    }


    public interface IListener extends BaseApiListener {
        void onReceiveOwnClassInfoSuccess(JSONObject resObj);
        void onReceiveOwnClassInfoFail();
    }
}
