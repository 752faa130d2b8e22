/*
 * Parses a JSON array response into SkudApiModel items and hands the list to the listener. Each
 * element is mapped on its own. An element that fails to map is logged and skipped. A time that
 * cannot be parsed leaves the time unset but keeps the item. onSuccess reports success even when
 * nothing was parsed, and only a non-success response reaches onReceiveSkudStatisticksFail.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.skud.handlers;

import android.annotation.SuppressLint;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.SkudApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

@SuppressWarnings({"UnusedDeclaration", "FieldCanBeLocal"})
public class GetSkudStatisticByDateHandler extends AbstractApiHandler<GetSkudStatisticByDateHandler.Listener> {
    protected Logger LOG = LoggerFactory.getLogger(getClass());

    public GetSkudStatisticByDateHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        // The list is filled in place by mappedSkudModels, so items added before an exception are
        // still delivered.
        List<SkudApiModel> result = new ArrayList<>();
        try {
            // If the body is not a JSON array, the JSONException is caught here and the listener
            // receives an empty list.
            mappedSkudModels(response.body().string(), result);
        } catch (Exception ex) {
            LOG.error("", ex);
        }
        listener.onReceiveSkudStatisticksSuccess(result);
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveSkudStatisticksFail();
    }

    protected void mappedSkudModels(String response, List<SkudApiModel> items) throws JSONException {
        StringBuilder content = new StringBuilder(response);
        JSONArray jsonArray = new JSONArray(content.toString());

        for (int i = 0, s = jsonArray.length(); i < s; i++) {

            SkudApiModel item = new SkudApiModel();
            try {
                JSONObject jsonItem = jsonArray.getJSONObject(i);
                item.setUid(jsonItem.optString("UID"));
                item.setSkdID(jsonItem.optString("SkdID"));

                try {
                    // The server time in the form yyyy-MM-dd HH:mm:ss is reformatted to dd.MM.yyyy
                    // HH:mm. This reorders the day and year and drops the seconds. Both formats
                    // use the default time zone, so the clock value does not shift.
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = sdf.parse(jsonItem.optString("Time"));
                    sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
                    String strDate = sdf.format(date);
                    item.setTime(strDate);
                } catch (Exception e) {
                    LOG.error("", e);
                }

                // Unlike the optString fields, which become empty strings when missing, getInt
                // throws when Direction is missing or not numeric. That exception drops the whole
                // element.
                item.setDirection(jsonItem.getInt("Direction"));
                item.setTurniketID(jsonItem.optString("TurniketID"));
                items.add(item);
            } catch (Exception ex) {
                LOG.error("", ex);
            }
        }
    }


    public interface Listener extends BaseApiListener {
        void onReceiveSkudStatisticksSuccess(List<SkudApiModel> skudApiModels);

        void onReceiveSkudStatisticksFail();
    }
}
