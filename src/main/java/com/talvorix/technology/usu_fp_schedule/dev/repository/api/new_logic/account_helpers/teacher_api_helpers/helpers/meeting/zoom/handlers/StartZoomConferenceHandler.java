/*
 * Relays start results to the listener. A success callback fires only when the response also
 * reports a successful HTTP status, so an onSuccess call with any other status gives no callback
 * at all.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.zoom.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class StartZoomConferenceHandler extends AbstractApiHandler<StartZoomConferenceHandler.Listener> {
    protected Logger LOG = LoggerFactory.getLogger(getClass());

    public static interface Listener extends BaseApiListener {
        void onReceiveStarterFailure();
        void onReceiveStarterSuccess();
    }

    public StartZoomConferenceHandler(Listener listener) { this.listener = listener; }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        if (response.isSuccessful()) {
            // The try block catches exceptions thrown by the listener itself and only logs them,
            // so they do not reach the caller of onSuccess.
            try {
                listener.onReceiveStarterSuccess();
            } catch (Exception ex) {
                LOG.error("", ex);
            }
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        // Not guarded by a try block, so a listener exception here propagates.
        listener.onReceiveStarterFailure();
    }
}
