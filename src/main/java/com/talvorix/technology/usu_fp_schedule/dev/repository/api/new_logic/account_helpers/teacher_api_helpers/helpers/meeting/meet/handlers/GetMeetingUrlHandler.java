/*
 * Turns the reply to a meeting-URL request into a MeetingUrlModel for the listener. On success the
 * body is parsed as JSON and the model fills itself through parse; on failure the error body
 * decides the hasMissedMessage flag. Unlike the other meeting handlers, a success body that fails
 * to parse is reported as a failure rather than only logged.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.meet.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.dtos.MeetingUrlModel;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetMeetingUrlHandler extends AbstractApiHandler<GetMeetingUrlHandler.Listener> {
    protected Logger LOG = LoggerFactory.getLogger(getClass());


    public interface Listener extends BaseApiListener {
        public void onReceiveMeetingUrlSuccess(MeetingUrlModel meetingUrl);
        public void onReceiveMeetingUrlFailure(boolean hasMissedMessage);
    }


    public GetMeetingUrlHandler(Listener _listener) {
        listener = _listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            JSONObject jsonObj = new JSONObject(response.body().string());
            MeetingUrlModel receivedDto = new MeetingUrlModel();
            receivedDto.parse(jsonObj);
            listener.onReceiveMeetingUrlSuccess(receivedDto);
        } catch (Exception e) {
            LOG.error("", e);
            // Parsing errors, and any exception from the success callback, end here, so the
            // listener hears a failure with false.
            listener.onReceiveMeetingUrlFailure(false);
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        try {
            String errorMessage = response.errorBody().string();
            // The flag is true only when the error text contains "відсутній".
            listener.onReceiveMeetingUrlFailure(errorMessage.contains("відсутній"));
        } catch (Exception e) {
            LOG.error("", e);
            listener.onReceiveMeetingUrlFailure(false);
        }

    }
}
