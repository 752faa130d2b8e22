/*
 * Reads a JSON object whose "Items" array lists rate values, turns each item into a
 * RateValueApiModel, and hands the list to a Listener. onSuccess reads the body once as a string,
 * parses it, and converts the items in order. An item that fails to convert is logged and skipped,
 * and the others are kept. Whatever was collected, even nothing, goes to
 * onReceiveRateValuesSuccess, while onFail only forwards to onReceiveRateValuesFailure.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.RateValueApiModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetAllRateValuesHandler extends AbstractApiHandler<GetAllRateValuesHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public interface Listener extends BaseApiListener{

        void onReceiveRateValuesSuccess(List<RateValueApiModel> rateValues);
        void onReceiveRateValuesFailure();

    }

    /**
     * Stores the listener in the field inherited from AbstractApiHandler, which both callbacks
     * below call.
     */
    public GetAllRateValuesHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {

        LOG.info("");

        String responseString = null;
        List<RateValueApiModel> rateValues = new ArrayList<>();

        // A missing body, non-JSON text or a missing "Items" array lands in the outer catch, so
        // the listener gets an empty list instead of a failure call.
        try {
            StringBuilder sb = new StringBuilder(response.body().string());
            responseString = sb.toString();
            JSONObject res = new JSONObject(responseString);

            JSONArray jsonRateValues = res.getJSONArray("Items");

            for(int i = 0;i<jsonRateValues.length();i++){

                RateValueApiModel rateValueApiModel = new RateValueApiModel();

                // The per-item try keeps one bad entry from ending the loop, so if the second of
                // three items is broken, the list still holds the first and third.
                try{

                    JSONObject jsonRateValue = jsonRateValues.getJSONObject(i);
                    // Id, RateCategoryID and Value fall back to 0 when they are absent or can't be
                    // read as ints. Title uses getString, so an item without it throws and is
                    // dropped.
                    rateValueApiModel.setId(jsonRateValue.optInt("Id", 0));
                    rateValueApiModel.setRateCategoryID(jsonRateValue.optInt("RateCategoryID", 0));
                    rateValueApiModel.setTitle(jsonRateValue.getString("Title"));
                    rateValueApiModel.setValue(jsonRateValue.optInt("Value", 0));

                    rateValues.add(rateValueApiModel);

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
