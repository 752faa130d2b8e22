/*
 * Reads the server's reported app version and passes it to the listener. On a failure response,
 * status 403 is reported as the version string "NEW". Any other status except 200 shows the shared
 * connection-error message.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class CheckAppVersionHandler extends AbstractApiHandler<CheckAppVersionHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(getClass());

    public CheckAppVersionHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            // Any parse problem, such as a missing body or no "version" key, shows the connection
            // error instead of calling the listener.
            JSONObject responseObjec = new JSONObject(response.body().string());
            String version = responseObjec.getString("version");
            listener.newVersion(version);
        } catch (Exception e) {
            LOG.error("", e);
            CheckOnline.getInstance().showConnectError();
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        // A 200 reaching onFail triggers neither the listener nor the error message.
        if (response.code() == 403) {
            listener.newVersion("NEW");
        } else if (response.code() != 200) {
            CheckOnline.getInstance().showConnectError();
        }
    }

    public interface Listener extends BaseApiListener {
        void newVersion(String version);
    }
}
