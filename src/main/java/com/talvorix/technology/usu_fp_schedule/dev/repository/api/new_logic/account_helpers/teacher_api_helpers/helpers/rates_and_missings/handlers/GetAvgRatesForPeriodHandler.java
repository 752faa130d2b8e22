/*
 * Turns the "Items" array of a JSON response into RateAvgApiModel entries that pair a subject id
 * and title with an average rate, then passes the list to a Listener. onSuccess parses the items
 * in order with no per-item recovery. The first bad item therefore ends parsing, and the items
 * read before it are still delivered through onReceiveAvgRatesSuccess. onFail forwards to
 * onReceiveAvgRatesFailure.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.RateAvgApiModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetAvgRatesForPeriodHandler extends AbstractApiHandler<GetAvgRatesForPeriodHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public interface Listener extends BaseApiListener{

        void onReceiveAvgRatesSuccess(List<RateAvgApiModel> rates);
        void onReceiveAvgRatesFailure();

    }

    public GetAvgRatesForPeriodHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {

        LOG.info("");

        String responseString = null;
        List<RateAvgApiModel> rateAvgApiModels = new ArrayList<>();

        // Any error in here, from reading the body to a single bad item, skips the rest of the
        // try, and the listener still receives the list built so far.
        try {
            StringBuilder sb = new StringBuilder(response.body().string());
            responseString = sb.toString();
            JSONObject res = new JSONObject(responseString);

            JSONArray jsonRateAvgs = res.getJSONArray("Items");

            // There is no inner try, so if the third of five items lacks "AvgRate", the loop stops
            // and the listener gets a list of two.
            for(int i = 0;i<jsonRateAvgs.length();i++){

                RateAvgApiModel rateAvgApiModel = new RateAvgApiModel();

                JSONObject jsonRate = jsonRateAvgs.getJSONObject(i);

                // All three keys are required. The subject title is read from the JSON key
                // "Subject", and getInt and getDouble also accept numeric strings.
                rateAvgApiModel.setSubjectId(jsonRate.getInt("SubjectId"));
                rateAvgApiModel.setAvgRate(jsonRate.getDouble("AvgRate"));
                rateAvgApiModel.setSubjectTitle(jsonRate.getString("Subject"));

                rateAvgApiModels.add(rateAvgApiModel);

            }
        } catch (Exception ex) {
            LOG.error("", ex);
        }

        listener.onReceiveAvgRatesSuccess(rateAvgApiModels);

    }

    @Override
    public void onFail(Response<ResponseBody> response) {

        LOG.info("");

        listener.onReceiveAvgRatesFailure();

    }

}
