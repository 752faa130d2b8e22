/*
 * Turns a successful response into a list of appointment titles and reports it to a listener. The
 * body is read as a JSON object, and its "Items" array is mapped element by element through
 * OneAppointmentTitle.Builder. Any read or parse error is only logged, and the listener still gets
 * the success callback with an empty list. A failed response calls only the no-argument fail
 * callback.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.appointment.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointmentTitle;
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

public class GetAppointmentTitleHandler extends AbstractApiHandler<GetAppointmentTitleHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public GetAppointmentTitleHandler(Listener listener){
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        List<OneAppointmentTitle> items = new ArrayList<>();
        try {
            // Reading the body consumes it. If an exception is thrown here or in parsing, items
            // stays the empty list created above.
            JSONObject json = new JSONObject(response.body().string());
            items = parseAppointmentTitle(json);
        } catch (Exception e) {
            LOG.error("", e);
        }
        // Reached even after a parse error, so an empty list can mean either no items or an
        // unreadable body.
        listener.onReceiveAppointmentTitleSuccess(items);
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveAppointmentTitleFail();
    }



    /**
     * The top level must hold an "Items" array; if it is missing, a JSONException is thrown. One
     * bad element discards the whole result, not just that entry. Order follows the array.
     */
    protected List<OneAppointmentTitle> parseAppointmentTitle(JSONObject json) throws Exception {
        List<OneAppointmentTitle> items = new ArrayList<>();
        JSONArray itemsJ = json.getJSONArray("Items");
        int count = itemsJ.length();
        for (int i = 0; i < count; i++) {
            JSONObject jsonItem = itemsJ.getJSONObject(i);
            items.add(new OneAppointmentTitle.Builder(jsonItem).create());
        }
        return items;
    }


    //INTERFACE

    public interface Listener extends BaseApiListener {
        void onReceiveAppointmentTitleSuccess(List<OneAppointmentTitle> appointmentTitles);

        void onReceiveAppointmentTitleFail();
    }

}
