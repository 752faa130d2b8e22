/*
 * Turns the cancel response into a listener call. On success it parses the body as JSON and
 * reports its StreamName. On failure it reports failure without reading the body.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.zoom.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class CancelZoomConferenceHandler extends AbstractApiHandler<CancelZoomConferenceHandler.Listener> {
    protected Logger LOG = LoggerFactory.getLogger(getClass());

    public static interface Listener extends BaseApiListener {
        void onReceiveCancelingFailure();
        void onReceiveCancelingSuccess(String streamName);
    }

    public CancelZoomConferenceHandler(Listener listener) { this.listener = listener; }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            // Reading the body consumes it. If the body is null, is not JSON, or lacks a field,
            // the exception is only logged and neither callback fires, so the listener hears
            // nothing.
            JSONObject json = new JSONObject(response.body().string());
            String streamName = json.getString("StreamName");
            // The status value is unused, but a missing field aborts the success callback
            json.getInt("StreamStatus");
            listener.onReceiveCancelingSuccess(streamName);
        } catch (Exception ex) {
            LOG.error("", ex);
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        // The failure callback carries no detail from the response.
        listener.onReceiveCancelingFailure();
    }
}
