/*
 * Loads the rates recorded in one appointment column and writes them onto that column's child
 * objects in place, then tells the caller it is done. loadRatesForColumn GETs the column's rates
 * link. On HTTP 200 it clears every child, then passes each "Items" entry to setOneRate.
 * setOneRate finds the child by SchoolboyId, attaches a copy of the matching rate value or missing
 * type from the teacher profile, and sets a OneRateInfo built from the entry. A non-200 status or
 * a transport failure shows a connection error through CheckOnline, and onRatesLoaded is not
 * called in that case.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings;

import com.google.gson.Gson;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.AppointmentColumnWrapper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneRate;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneRateInfo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitBuilder;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitModule;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetRatesForChildInColumnModel {

    public interface OnRatesGetted{
        void onRatesLoaded();
    }


    public static void loadRatesForColumn(
            final AppointmentColumnWrapper appointmentColumnWrapper,
            final OnRatesGetted onRatesGetted
    ) {

        System.out.println("GetRatesForChildInColumnModel appointmentColumnWrapper.getOneColumn().getLinkRates()" + appointmentColumnWrapper.getOneColumn().getLinkRates());

        RetrofitBuilder
                .createTokenizedRetrofitPlaceHolder(new RetrofitModule())
                .defaultGetRequest(appointmentColumnWrapper.getOneColumn().getLinkRates())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                        // Only status 200 counts; another 2xx code such as 204 is treated like a
                        // failure and shows the connection error.
                        if (response.isSuccessful() && response.code() == 200){
                            try {
                                TeacherProfile profile = UserDataRepo.getInstance().getTeacherProfile();

                                // The rate values and missing types come from the teacher profile
                                // in UserDataRepo, so it must be loaded before any response
                                // arrives.
                                List<OneRate> rates = profile.getRates();
                                List<OneRate> ratesMissing = profile.getRatesMissing();

                                // Children are cleared before parsing, so a child with no entry in
                                // this response ends up with a null rate, missing and info rather
                                // than values from an earlier load.
                                clearRates(appointmentColumnWrapper.getChildren());

                                StringBuffer strbuf = new StringBuffer(
                                        response.body().string()
                                );

                                JSONObject result = new JSONObject(strbuf.toString());

                                JSONArray mResultList = result.getJSONArray("Items");
                                JSONObject objectRate;

                                int qty4rate = mResultList.length();

                                for (int i = 0; i < qty4rate; i++) {
                                    // Each entry has its own try, so an entry that throws is
                                    // logged and skipped, and the loop goes on with the rest.
                                    try {
                                        objectRate = mResultList.getJSONObject(i);

                                        setOneRate(appointmentColumnWrapper.getChildren(), objectRate, rates, ratesMissing);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                // This is reached only when the body parsed as JSON with an
                                // "Items" array; otherwise the outer catch logs the error and the
                                // caller gets no callback.
                                onRatesGetted.onRatesLoaded();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }else {
                            CheckOnline.getInstance().showConnectError();
                        }
                    }

                    @Override
                    public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                        CheckOnline.getInstance().showConnectError();
                    }
                });

    }


    /**
     * A non-zero RateValueId takes priority; otherwise a non-null MissingTypeId is used; if
     * neither applies, the child keeps the nulls set by clearRates. For example,
     * {"RateValueId":0,"MissingTypeId":3} selects missing type 3. In every case the entry also
     * becomes the child's OneRateInfo.
     */
    protected static void setOneRate(List<OneChild> children, JSONObject objectRate, List<OneRate> rates, List<OneRate> ratesMissing) throws Exception {

        OneChild child = getChildById(objectRate.optInt("SchoolboyId"), children);

        if (objectRate.has("RateValueId") && !objectRate.isNull("RateValueId") && objectRate.getInt("RateValueId") != 0){
            updateRateChild(child, objectRate.optInt("RateValueId", 0), rates);
        }else if (objectRate.has("MissingTypeId") && !objectRate.isNull("MissingTypeId")) {
            updateMissingChild(child, objectRate.optInt("MissingTypeId", 0), ratesMissing);
        }

        OneRateInfo oneRateInfo = new OneRateInfo.Builder(objectRate).create();

        child.setOneRateInfo(oneRateInfo);
    }

    protected static void updateRateChild(OneChild child, int rateId, List<OneRate> rates) throws Exception {

        // The whole rates list is serialized to JSON only so it can be printed.
        String json = new Gson().toJson(rates);
        System.out.println(json);
        OneRate oneRate = null;
        // A linear search returns the first rate whose id equals rateId; null entries in the list
        // are skipped.
        for (OneRate rate : rates) {
            if (rate != null && rate.getId() == rateId) {
                oneRate = rate;
                break;
            }
        }

        try {
            // A copy is stored, so later changes to the child's rate do not change the shared list
            // in the teacher profile.
            child.setOneRate(oneRate.getCopy());
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // A child holds either a rate or a missing, so setting a rate clears the missing.
            child.setOneRateMissing(null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Mirrors updateRateChild for missing types: it takes the first id match, stores a copy and
     * clears the rate.
     */
    protected static void updateMissingChild(OneChild child, int missingId, List<OneRate>ratesMissing) {
        OneRate oneMissing = null;
        for (OneRate missing : ratesMissing) {
            if (missing.getId() == missingId) {
                oneMissing = missing;
                break;
            }
        }

        child.setOneRateMissing(oneMissing.getCopy());
        child.setOneRate(null);
    }

    /**
     * Returns the first child whose id matches, or null if none does.
     */
    protected static OneChild getChildById(int id, List<OneChild> children) {
        for (OneChild s: children
                ) {
            if (s.getId() == id) {
                return s;
            }
        }

        return null;
    }

    /**
     * All three per-child fields are reset, so the next load starts from a blank state.
     */
    protected static void clearRates(List<OneChild> children) {
        for (OneChild child: children) {
            child.setOneRate(null);
            child.setOneRateMissing(null);
            child.setOneRateInfo(null);
        }
    }
}
