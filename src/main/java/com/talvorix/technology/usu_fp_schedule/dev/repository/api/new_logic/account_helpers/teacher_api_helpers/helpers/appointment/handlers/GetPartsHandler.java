/*
 * Maps one successful response body, a single JSON object, to a OnePart built through
 * OnePart.Builder. Unlike the list handlers, a read or parse error here turns into the fail
 * callback instead of an empty success. The same fail callback also serves HTTP failures, so
 * listeners cannot tell the two apart.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.appointment.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OnePart;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetPartsHandler extends AbstractApiHandler<GetPartsHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public GetPartsHandler(Listener listener){
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            JSONObject json = new JSONObject(response.body().string());
            LOG.info(json.toString());
            OnePart.Builder builder = new OnePart.Builder(json);
            OnePart part = builder.create();
            // This sits inside the try, so an exception thrown by onReceivePartSuccess itself is
            // caught as well, and onReceivePartFail then runs after the success call.
            listener.onReceivePartSuccess(part);
        } catch (Exception e) {
            LOG.error("", e);
            listener.onReceivePartFail();
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceivePartFail();
    }



    public interface Listener extends BaseApiListener {
        void onReceivePartFail();

        void onReceivePartSuccess(OnePart part);
    }

}
