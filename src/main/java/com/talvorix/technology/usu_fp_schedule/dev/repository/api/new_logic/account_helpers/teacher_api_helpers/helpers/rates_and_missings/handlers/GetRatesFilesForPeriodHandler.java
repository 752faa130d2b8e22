/*
 * Converts a top-level JSON array describing rate files for a period into PeriodRatesFileApiModel
 * objects and gives the list to a Listener. Each entry needs a name, while size and modification
 * time are optional, and the time is converted to milliseconds. A malformed entry is logged and
 * skipped without stopping the loop, and a body-level failure leaves an empty list that is still
 * passed to onReceiveSubjectRatesFileSuccess. onFail forwards to onReceiveSubjectRatesFileFailure.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.PeriodRatesFileApiModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetRatesFilesForPeriodHandler extends AbstractApiHandler<GetRatesFilesForPeriodHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public interface Listener extends BaseApiListener{

        void onReceiveSubjectRatesFileSuccess(List<PeriodRatesFileApiModel> files);
        void onReceiveSubjectRatesFileFailure();

    }

    public GetRatesFilesForPeriodHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {

        LOG.info("");

        String responseString = null;
        List<PeriodRatesFileApiModel> periodRatesFileApiModels = new ArrayList<>();


        try {

            StringBuilder sb = new StringBuilder(response.body().string());
            responseString = sb.toString();

            // The response must be a bare array. An object at the top level lands in the outer
            // catch and yields an empty list.
            JSONArray res = new JSONArray(responseString);

            for(int i = 0;i<res.length();i++){

                PeriodRatesFileApiModel periodRatesFileApiModel = new PeriodRatesFileApiModel();

                try{

                    JSONObject jsonPeriodRatesFileApiModel = res.getJSONObject(i);

                    // name is required through getString, and a missing name drops the item. size
                    // falls back to 0 when it is absent.
                    periodRatesFileApiModel.name = jsonPeriodRatesFileApiModel.getString("name");
                    periodRatesFileApiModel.size = jsonPeriodRatesFileApiModel.optLong("size", 0);
                    // modTime is read as text so that a JSON number or a numeric string both work,
                    // and it defaults to "0" when absent. A value such as "12.5" makes parseLong
                    // throw, which drops the whole item.
                    String modTimeStrTmp = jsonPeriodRatesFileApiModel.optString("modTime", "0");
                    long modTimeTmp = Long.parseLong(modTimeStrTmp);
                    // modTime is sent in nanoseconds
                    periodRatesFileApiModel.updateTime = TimeUnit.NANOSECONDS.toMillis(modTimeTmp);

                    periodRatesFileApiModels.add(periodRatesFileApiModel);

                }catch (Exception ex){
                    LOG.error("", ex);
                }

            }
        } catch (Exception ex) {
            LOG.error("", ex);
        }

        listener.onReceiveSubjectRatesFileSuccess(periodRatesFileApiModels);

    }

    @Override
    public void onFail(Response<ResponseBody> response) {

        LOG.info("");

        listener.onReceiveSubjectRatesFileFailure();

    }

}
