/*
 * Extracts the "Link" string from a successful response and passes it to the listener as the child
 * id. An HTTP failure calls onReceiveChildIdFail.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetChildIdHandler extends AbstractApiHandler<GetChildIdHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public GetChildIdHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        String childId;
        try {
            JSONObject jsonObject = new JSONObject(response.body().string());
            // optString does not throw when "Link" is absent, so a body without that key still
            // reaches onReceiveChildIdSuccess. Only an unreadable or unparsable body lands in the
            // catch.
            childId = jsonObject.optString("Link");
            listener.onReceiveChildIdSuccess(childId);
        } catch (Exception e) {
            LOG.info("", e);
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveChildIdFail();
    }

    public interface Listener extends BaseApiListener {

        void onReceiveChildIdSuccess(String childId);

        void onReceiveChildIdFail();

    }
}
