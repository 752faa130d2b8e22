/*
 * Maps a successful response to a list of OneAppointment objects and hands it to a listener. The
 * body's "Items" array is converted element by element through OneAppointment.Builder by a static
 * parser. Read or parse errors are logged and become a success callback with an empty list. A
 * failed HTTP response goes to the fail callback instead.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.appointment.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetAppointmentsHandler extends AbstractApiHandler<GetAppointmentsHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());


    public GetAppointmentsHandler(Listener listener){
        this.listener = listener;
    }


    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        List<OneAppointment> items = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response.body().string());
            items = parseAppointments(json);
        } catch (Exception e) {
            LOG.error("", e);
        }
        // Always a success call here: an empty list comes either from an empty "Items" array or
        // from a caught exception.
        listener.onReceiveAppointmentsSuccess(items);
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveAppointmentsFail();
    }



    /**
     * Static and stateless, so it can be reused without a handler instance. A missing "Items" key
     * or a bad element throws, and the caller then keeps its empty list.
     */
    protected static List<OneAppointment> parseAppointments(JSONObject json) throws Exception {
        List<OneAppointment> items = new ArrayList<>();
        JSONArray itemsJ = json.getJSONArray("Items");
        int count = itemsJ.length();
        for (int i = 0; i < count; i++) {
            JSONObject jsonItem = itemsJ.getJSONObject(i);
            items.add(new OneAppointment.Builder(jsonItem).create());
        }
        return items;
    }






    //INTERFACE

    public interface Listener extends BaseApiListener{

        void onReceiveAppointmentsSuccess(List<OneAppointment> appointments);

        void onReceiveAppointmentsFail();
    }

}
