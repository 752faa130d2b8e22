/*
 * Turns the "Items" array of a successful response into OneAcademicPeriod objects in array order
 * and reports them to the listener. An unsuccessful response goes straight to the fail callback.
 * Its Listener has the same method signatures as GetAcademicYearHandler.Listener but is a separate
 * interface, so one class implementing both receives both results through the same two methods.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.OneAcademicPeriod;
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

public class GetAcademicYearSemestersHandler extends AbstractApiHandler<GetAcademicYearSemestersHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public GetAcademicYearSemestersHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        // Lives outside the try, so the listener gets this list even when parsing stops partway.
        List<OneAcademicPeriod> academicPeriods = new ArrayList<>();

        try {
            // getJSONArray throws when "Items" is missing or is not an array. In that case the
            // loop never runs and an empty list is passed on.
            JSONObject jsonObject = new JSONObject(response.body().string());
            JSONArray items = jsonObject.getJSONArray("Items");
            int len = items.length();
            // Periods keep the order of "Items". A failing element at index i ends the whole loop,
            // so elements after it are dropped too.
            for (int i = 0; i < len; i++) {
                JSONObject jo = items.getJSONObject(i);
                OneAcademicPeriod academicPeriod = new OneAcademicPeriod.Builder(jo).create();
                academicPeriods.add(academicPeriod);
            }
        } catch (Exception e) {
            LOG.error("", e);
        }
        listener.onReceiveAcademicYearParamsSuccess(academicPeriods);
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveAcademicYearParamsFail();
    }

    public interface Listener extends BaseApiListener {

        void onReceiveAcademicYearParamsSuccess(List<OneAcademicPeriod> params);

        void onReceiveAcademicYearParamsFail();
    }

}
