/*
 * Reads the server's permission flag from a successful JSON reply and passes it to
 * onReceivePermissionFlagSuccess. A failed response calls onReceivePermissionFlagFailure without
 * reading the body.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.meet.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class CheckPermissionsHandler extends AbstractApiHandler<CheckPermissionsHandler.Listener> {
    protected Logger LOG = LoggerFactory.getLogger(getClass());


    public interface Listener extends BaseApiListener {
        public void onReceivePermissionFlagSuccess(boolean permissionsAllowed);
        public void onReceivePermissionFlagFailure();
    }


    public CheckPermissionsHandler(Listener _listener) {
        listener = _listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            String temp = response.body().string();
            JSONObject json = new JSONObject(temp);
            // When answer is absent or can't be read as a boolean, false is reported, so the
            // caller sees permissions as not granted.
            boolean answer = json.optBoolean("answer", false);
            listener.onReceivePermissionFlagSuccess(answer);
        } catch (Exception e) {
            // A body that fails to read or parse is only logged, and the listener then gets
            // neither callback.
            LOG.error("", e);
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceivePermissionFlagFailure();
    }
}
