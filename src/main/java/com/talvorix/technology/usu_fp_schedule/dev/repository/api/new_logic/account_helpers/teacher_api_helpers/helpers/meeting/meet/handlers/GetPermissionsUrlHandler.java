/*
 * Extracts the authorization address from a successful JSON reply and passes it to
 * onReceivePermissionsUrlSuccess. A failed response calls onReceivePermissionsUrlFailure without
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

public class GetPermissionsUrlHandler extends AbstractApiHandler<GetPermissionsUrlHandler.Listener> {
    protected Logger LOG = LoggerFactory.getLogger(getClass());


    public interface Listener extends BaseApiListener {
        public void onReceivePermissionsUrlSuccess(String urlToSet);
        public void onReceivePermissionsUrlFailure();
    }


    public GetPermissionsUrlHandler(Listener _listener) {
       listener = _listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            JSONObject jsonObj = new JSONObject(response.body().string());
            // A missing auth_url gives an empty string, and that case still goes to the success
            // callback rather than being turned into a failure.
            String auth_url = jsonObj.optString("auth_url", "");
            listener.onReceivePermissionsUrlSuccess(auth_url);
        } catch (Exception e) {
            // Read or parse errors are only logged, and neither callback runs.
            LOG.error("", e);
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceivePermissionsUrlFailure();
    }
}
