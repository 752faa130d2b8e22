/*
 * Passes the id of a newly created meeting to the listener. A successful JSON reply is parsed and
 * its meet_id passed to onReceiveCreationSuccess, while a failed response calls
 * onReceiveCreationFailure.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.meet.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class CreateMeetingHandler extends AbstractApiHandler<CreateMeetingHandler.Listener> {
    protected Logger LOG = LoggerFactory.getLogger(getClass());


    public interface Listener extends BaseApiListener {
        public void onReceiveCreationSuccess(String meetObjId);
        public void onReceiveCreationFailure();
    }


    public CreateMeetingHandler(Listener _listener) {
       listener = _listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            JSONObject jsonObj = new JSONObject(response.body().string());
            // optString without a default yields an empty string when meet_id is missing, so a
            // success callback can carry "".
            String meet_id = jsonObj.optString("meet_id");
            listener.onReceiveCreationSuccess(meet_id);
        } catch (Exception e) {
            // Read or parse errors are only logged, and no callback follows.
            LOG.error("", e);
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveCreationFailure();
    }
}
