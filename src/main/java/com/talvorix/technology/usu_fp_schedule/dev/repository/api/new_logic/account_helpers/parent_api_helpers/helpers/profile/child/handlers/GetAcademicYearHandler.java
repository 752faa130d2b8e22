/*
 * Parses a successful response's "Items" array into OneAcademicPeriod objects, one per element,
 * and hands the list to the listener. An HTTP failure goes to the fail callback instead. Each
 * instance is bound to one listener at construction, and onSuccess or onFail reports to it.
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

public class GetAcademicYearHandler extends AbstractApiHandler<GetAcademicYearHandler.Listener> {

    /**
     * Per-instance logger named after the runtime class, so subclasses log under their own name.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());

    public GetAcademicYearHandler(Listener listener) {
        // Stores the listener in the field inherited from AbstractApiHandler. Both callbacks call
        // it without a null check, so a null listener fails only when a callback runs.
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        // Created before the try so it still exists if parsing throws. The success callback then
        // receives the periods built before the error, possibly none.
        List<OneAcademicPeriod> academicPeriods = new ArrayList<>();

        try {
            // string() reads the entire body into memory, and a response body can be read this way
            // only once.
            JSONObject jsonObject = new JSONObject(response.body().string());
            JSONArray items = jsonObject.getJSONArray("Items");
            int len = items.length();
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
