/*
 * Builds a Child and its DisplayParams from the same top-level JSON object of a successful
 * response and delivers both in one success callback. Any exception while reading or building ends
 * in onReceiveChildInfoFail, as does an HTTP failure.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DisplayParams;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetAllChildInfoHandler extends AbstractApiHandler<GetAllChildInfoHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public GetAllChildInfoHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            JSONObject childProfileInfoJO = new JSONObject(response.body().string());
            // Both builders read the same JSONObject. DisplayParams is built first, so if it
            // throws, Child is never built.
            DisplayParams childDisplayParams = new DisplayParams.Builder(childProfileInfoJO).create();
            Child child = new Child.Builder(childProfileInfoJO).create();
            // The callback sits inside the try. If the listener itself throws, the catch logs it
            // and onReceiveChildInfoFail follows the success call, so one listener can see both
            // callbacks.
            listener.onReceiveChildInfoSuccess(child, childDisplayParams);
        } catch (Exception e) {
            // After a parse failure the fail callback is invoked.
            LOG.error("", e);
            listener.onReceiveChildInfoFail();
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveChildInfoFail();
    }

    public interface Listener extends BaseApiListener {

        void onReceiveChildInfoSuccess(Child child, DisplayParams childDisplayParams);

        void onReceiveChildInfoFail();

    }
}
