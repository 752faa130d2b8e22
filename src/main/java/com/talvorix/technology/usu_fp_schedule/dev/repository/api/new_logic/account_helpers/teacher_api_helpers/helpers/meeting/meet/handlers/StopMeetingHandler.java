/*
 * Reports the result of stopping a meeting. Success calls onReceiveStopSuccess without reading the
 * body, and failure reads the error body to set hasMissedMessage.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.meet.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class StopMeetingHandler extends AbstractApiHandler<StopMeetingHandler.Listener> {
    protected Logger LOG = LoggerFactory.getLogger(getClass());


    public interface Listener extends BaseApiListener {
        public void onReceiveStopSuccess();
        public void onReceiveStopFailure(boolean hasMissedMessage);
    }


    public StopMeetingHandler(Listener _listener) {
       listener = _listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        // There is no try here, so a listener exception escapes onSuccess.
        listener.onReceiveStopSuccess();
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        try {
            String errorMessage = response.errorBody().string();
            // The flag is true only when the error text contains "відсутній".
            listener.onReceiveStopFailure(errorMessage.contains("відсутній"));
        } catch (Exception e) {
            // A null or unreadable error body still ends in a failure callback with false.
            LOG.error("", e);
            listener.onReceiveStopFailure(false);
        }
    }
}
