/*
 * Reports the result of starting a meeting. Success calls onReceiveStarterSuccess without reading
 * the body, and failure passes whether the error body contains "відсутній".
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.meet.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class StartMeetingHandler extends AbstractApiHandler<StartMeetingHandler.Listener> {
    protected Logger LOG = LoggerFactory.getLogger(getClass());


    public interface Listener extends BaseApiListener {
        public void onReceiveStarterSuccess();
        public void onReceiveStarterFailure(boolean hasMissedMessage);
    }


    public StartMeetingHandler(Listener _listener) {
       listener = _listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        // Not wrapped in a try, so an exception from the listener propagates out of onSuccess to
        // whoever invoked the handler.
        listener.onReceiveStarterSuccess();
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        try {
            String errorMessage = response.errorBody().string();
            listener.onReceiveStarterFailure(errorMessage.contains("відсутній"));
        } catch (Exception e) {
            // A null or unreadable error body, or an exception from the listener, leads to a
            // failure callback with false.
            LOG.error("", e);
            listener.onReceiveStarterFailure(false);
        }
    }
}
