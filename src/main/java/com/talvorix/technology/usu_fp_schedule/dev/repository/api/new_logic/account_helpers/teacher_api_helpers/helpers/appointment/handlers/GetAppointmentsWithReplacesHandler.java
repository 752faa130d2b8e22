/*
 * Passes the raw JSON of a successful appointments response to a listener without mapping it to
 * objects. When the body cannot be read or parsed, it shows a connection error through the
 * CheckOnline singleton and still calls the success callback. A failed HTTP response calls only
 * the fail callback.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.appointment.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetAppointmentsWithReplacesHandler extends AbstractApiHandler<GetAppointmentsWithReplacesHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());


    public GetAppointmentsWithReplacesHandler(Listener listener){
        this.listener = listener;
    }



    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        JSONObject json = null;
        try {
            json = new JSONObject(response.body().string());
        } catch (Exception e) {
            // The error is shown but not returned, so execution falls through and the listener is
            // called anyway.
            CheckOnline.getInstance().showConnectError();
            e.printStackTrace();
        }
        // json is null here whenever reading or parsing failed, so listeners must handle a null
        // argument.
        listener.onAppointmentsGetted(json);
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onAppointmentsGettedFail();
    }



    //INTERFACE

    public interface Listener extends BaseApiListener {

        void onAppointmentsGetted(JSONObject jsonAppointments);

        void onAppointmentsGettedFail();
    }

}
