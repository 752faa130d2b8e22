/*
 * Relays stop results without reading the response body. Which callback fires depends only on
 * whether the base handler calls onSuccess or onFail.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.zoom.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class StopZoomConferenceHandler extends AbstractApiHandler<StopZoomConferenceHandler.Listener> {
    protected Logger LOG = LoggerFactory.getLogger(getClass());

    public static interface Listener extends BaseApiListener {
        void onReceiveStopFailure();
        void onReceiveStopSuccess();
    }

    public StopZoomConferenceHandler(Listener listener) { this.listener = listener; }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        // Listener exceptions are not caught here, unlike in the create, cancel and start
        // handlers, so they propagate to whatever calls onSuccess.
        listener.onReceiveStopSuccess();
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveStopFailure();
    }
}
