/*
 * Reports conference creation by passing the raw response body text to the listener as the
 * conference URL, unparsed. A body sent as a JSON string would therefore arrive with its quotes.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.zoom.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class CreateZoomConferenceHandler extends AbstractApiHandler<CreateZoomConferenceHandler.Listener> {
    protected Logger LOG = LoggerFactory.getLogger(getClass());

    public static interface Listener extends BaseApiListener {
        void onReceiveCreationFailure();
        void onReceiveCreationSuccess(String url);
    }

    public CreateZoomConferenceHandler(Listener listener) { this.listener = listener; }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            // Reading the body consumes it. Any exception here, such as a null body, is only
            // logged, and then no callback fires.
            String conferenceUrl = response.body().string();
            listener.onReceiveCreationSuccess(conferenceUrl);
        } catch (Exception ex) {
            LOG.error("", ex);
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        // The response is ignored, so the listener learns only that creation failed.
        listener.onReceiveCreationFailure();
    }
}
