/*
 * Parses the response's "Items" array into a list of OneAcademicPeriod entries and hands it to the
 * listener. onSuccess always reports success, even after a parse error. onFail reports failure
 * without reading the body.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.OneAcademicPeriod;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class LoadAcademicYearHandler extends AbstractApiHandler<LoadAcademicYearHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(getClass());

    public LoadAcademicYearHandler(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onReceiveAcademicYearSuccess(List<OneAcademicPeriod> academicYearList);

        void onReceiveAcademicYearsFailure();
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        List<OneAcademicPeriod> items = new ArrayList<>();
        JSONObject jsonObject;
        try {
            StringBuilder result = new StringBuilder(response.body().string());

            jsonObject = new JSONObject(result.toString());

            JSONArray jsonItems = jsonObject.getJSONArray("Items");
            for (int i = 0; i < jsonItems.length(); i++) {
                OneAcademicPeriod oneAcademicPeriod = new OneAcademicPeriod();
                JSONObject jsonItem = jsonItems.getJSONObject(i);
                // Numeric fields default to 0 when absent, but "Start" and "End" are required; a
                // missing one throws and ends the loop.
                oneAcademicPeriod.setId(jsonItem.optInt("Id", 0));
                oneAcademicPeriod.setSemester(jsonItem.optInt("Semester", 0));
                // The JSON key "Quarter" is stored through setQuoter.
                oneAcademicPeriod.setQuoter(jsonItem.optInt("Quarter", 0));
                oneAcademicPeriod.setWeekNumber(jsonItem.optInt("Week", 0));
                oneAcademicPeriod.setStart(jsonItem.getString("Start"));
                oneAcademicPeriod.setEnd(jsonItem.getString("End"));
                oneAcademicPeriod.setCurrent(jsonItem.optBoolean("Current"));
                items.add(oneAcademicPeriod);
            }

        } catch (Exception e) {
            LOG.error("", e);
        }
        listener.onReceiveAcademicYearSuccess(items);
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveAcademicYearsFailure();
    }

}
