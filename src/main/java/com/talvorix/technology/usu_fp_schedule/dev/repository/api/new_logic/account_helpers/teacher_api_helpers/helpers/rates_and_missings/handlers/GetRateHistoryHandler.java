/*
 * Parses a response whose top level is a JSON array of history entries into RateHistoryApiModel
 * objects and hands them to a Listener. Each entry's name, teacher, avatar, from/to, operation and
 * description fields are read with optString, so missing keys never reject an entry. The operation
 * time is parsed in its own try, so a bad timestamp only leaves that field unset. Errors on the
 * whole body leave an empty list, but onReceiveRateValuesSuccess is still called, and onFail
 * forwards to onReceiveRateValuesFailure.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.RateHistoryApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetRateHistoryHandler extends AbstractApiHandler<GetRateHistoryHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public interface Listener extends BaseApiListener{

        void onReceiveRateValuesSuccess(List<RateHistoryApiModel> history);
        void onReceiveRateValuesFailure();

    }

    public GetRateHistoryHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {

        LOG.info("");

        String responseString = null;
        List<RateHistoryApiModel> rateValues = new ArrayList<>();

        try {
            StringBuilder sb = new StringBuilder(response.body().string());
            responseString = sb.toString();
            // The body must be a bare JSON array. A top-level object throws here and results in an
            // empty list.
            JSONArray jsonRateValues = new JSONArray(responseString);

            for(int i = 0;i<jsonRateValues.length();i++){

                RateHistoryApiModel ratevalueHistoryApiModel = new RateHistoryApiModel();

                // An entry is dropped only if getJSONObject fails, for example when an array
                // element is not an object, because the optString reads below never throw for a
                // missing key.
                try{

                    JSONObject jsonRateValueHistory = jsonRateValues.getJSONObject(i);

                    // optString returns a string for any value type, so a numeric teacher_id is
                    // stored in its text form.
                    ratevalueHistoryApiModel.setFirstName(jsonRateValueHistory.optString("first_name"));
                    ratevalueHistoryApiModel.setSecondName(jsonRateValueHistory.optString("second_name"));
                    ratevalueHistoryApiModel.setLastName(jsonRateValueHistory.optString("last_name"));
                    ratevalueHistoryApiModel.setTeacherID(jsonRateValueHistory.optString("teacher_id"));
                    ratevalueHistoryApiModel.setAvatarURL(jsonRateValueHistory.optString("avatar_url"));
                    ratevalueHistoryApiModel.setFrom(jsonRateValueHistory.optString("from"));
                    ratevalueHistoryApiModel.setTo(jsonRateValueHistory.optString("to"));
                    ratevalueHistoryApiModel.setOperation(jsonRateValueHistory.optString("operation"));
                    ratevalueHistoryApiModel.setDescription(jsonRateValueHistory.optString("description"));

                    // The nested try lets a missing or unparsable operation_datetime leave the
                    // date unset while the entry is still added below.
                    try{

                        String model_format = "yyyy-MM-dd HH:mm:ss";
                        String value_received = jsonRateValueHistory.optString("operation_datetime");
                        // A new SimpleDateFormat is built for each entry, so no formatter state is
                        // shared between items. It uses the device's default time zone and locale.
                        SimpleDateFormat sdf_model = new SimpleDateFormat(model_format);
                        // parse reads from the start of the string and may ignore trailing text.
                        // Input that doesn't match "yyyy-MM-dd HH:mm:ss" from the first character
                        // throws and is logged.
                        Date datetime = sdf_model.parse(value_received);
                        ratevalueHistoryApiModel.setOperationDatetime(datetime);

                    }catch (Exception ex) {
                        LOG.error("", ex);
                    }

                    rateValues.add(ratevalueHistoryApiModel);

                }catch (Exception ex){
                    LOG.error("", ex);
                }

            }
        } catch (Exception ex) {
            LOG.error("", ex);
        }

        listener.onReceiveRateValuesSuccess(rateValues);

    }

    @Override
    public void onFail(Response<ResponseBody> response) {

        LOG.info("");

        listener.onReceiveRateValuesFailure();

    }

}
