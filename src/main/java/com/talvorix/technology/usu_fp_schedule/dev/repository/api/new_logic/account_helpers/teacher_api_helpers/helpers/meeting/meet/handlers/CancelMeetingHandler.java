/*
 * Translates the reply to a cancel-meeting request into listener callbacks. Success calls
 * onReceiveCancelingSuccess without reading the body, and failure reads the error body to set the
 * hasMissedMessage flag.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.meet.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class CancelMeetingHandler extends AbstractApiHandler<CancelMeetingHandler.Listener> {
    protected Logger LOG = LoggerFactory.getLogger(getClass());


    public interface Listener extends BaseApiListener {
        public void onReceiveCancelingSuccess();
        public void onReceiveCancelingFailure(boolean hasMissedMessage);
    }


    public CancelMeetingHandler(Listener _listener) {
        listener = _listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            // Wrapped so that an exception thrown by the listener is logged instead of escaping
            // onSuccess.
            listener.onReceiveCancelingSuccess();
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        try {
            String errorMessage = response.errorBody().string();
            // The flag is true only when the error body text contains "відсутній"; any other error
            // body gives false.
            listener.onReceiveCancelingFailure(errorMessage.contains("відсутній"));
        } catch (Exception e) {
            // A null error body or a failed read lands here and still delivers a failure callback
            // with false.
            LOG.error("", e);
            listener.onReceiveCancelingFailure(false);
        }

    }
}
