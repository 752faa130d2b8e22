/*
 * Translates the reply to a delete-meeting request into listener callbacks that share their names
 * with the cancel handler's. Success calls onReceiveCancelingSuccess without reading the body, and
 * failure passes whether the error body contains "відсутній".
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.meet.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class DeleteMeetingHandler extends AbstractApiHandler<DeleteMeetingHandler.Listener> {
    protected Logger LOG = LoggerFactory.getLogger(getClass());


    public interface Listener extends BaseApiListener {
        public void onReceiveCancelingSuccess();
        public void onReceiveCancelingFailure(boolean hasMissedMessage);
    }


    public DeleteMeetingHandler(Listener _listener) {
        listener = _listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            // Any exception from the listener is logged rather than thrown out of onSuccess.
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
            listener.onReceiveCancelingFailure(errorMessage.contains("відсутній"));
        } catch (Exception e) {
            // Reached when the error body is null or can't be read, or when the listener throws.
            // The listener then gets a failure callback with false.
            LOG.error("", e);
            listener.onReceiveCancelingFailure(false);
        }

    }
}
