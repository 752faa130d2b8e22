package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.ColumnRate;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneRateInfo;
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

/**
 * Builds a ColumnRate for each element of a JSON response's "Items" array and attaches a
 * OneRateInfo created from the same element, then gives the list to a Listener. Both builders
 * receive the raw item object, so this handler reads no keys inside the items. There is no
 * per-item recovery: the first error stops the loop, and the partial list still goes to
 * onReceiveRatesInColumnSuccess. onFail forwards to onReceiveRatesInColumnFailure.
 */
public class GetRatesInColumnHandler extends AbstractApiHandler<GetRatesInColumnHandler.Listener> {
    Logger LOG = LoggerFactory.getLogger(getClass());

    public interface Listener extends BaseApiListener{
        void onReceiveRatesInColumnSuccess(List<ColumnRate> columns);
        void onReceiveRatesInColumnFailure();

    }

    public GetRatesInColumnHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {

        LOG.info("");
        List<ColumnRate> list= new ArrayList<>();
        new ArrayList<>();

        try {

            StringBuffer sb = new StringBuffer(response.body().string());
            JSONObject res = new JSONObject(sb.toString());
            JSONArray jsonArray = res.getJSONArray("Items");

            int length = jsonArray.length();
            // Each element is used twice, once for the column and once for its rate info, so both
            // builders see identical JSON.
            for(int i = 0; i < length; i++){

                JSONObject item_json = jsonArray.getJSONObject(i);
                ColumnRate each_column = new ColumnRate.Builder(item_json).create();
                // The column is added before its rate info is built. If OneRateInfo's builder
                // throws, that column stays in the list without rate info and the loop ends.
                list.add(each_column);
                OneRateInfo temp_rate = new OneRateInfo.Builder(item_json).create();

                each_column.setRateInfo(temp_rate);


            }

        } catch (Exception ex) {
            LOG.error("", ex);
        }

        // The listener is called after the try, so even a body that can't be parsed produces a
        // success call with an empty list.
        listener.onReceiveRatesInColumnSuccess(list);
    }

    @Override
    public void onFail(Response<ResponseBody> response) {

        LOG.info("");

        listener.onReceiveRatesInColumnFailure();

    }

}
