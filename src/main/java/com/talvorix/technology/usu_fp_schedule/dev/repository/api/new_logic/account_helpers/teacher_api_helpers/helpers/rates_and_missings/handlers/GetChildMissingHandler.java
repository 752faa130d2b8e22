/*
 * Collects the "Items" array of a JSON response into OneRateMissing objects and gives the list to
 * a Listener. Each item is handed whole to OneRateMissing.Builder, so this handler reads no item
 * fields itself. Parsing stops at the first failing step, and the items built before it are still
 * delivered through onReceiveChildrenMissingSuccess. onFail forwards to
 * onReceiveChildrenMissingFail.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers;

import android.util.Log;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneRateMissing;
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

public class GetChildMissingHandler extends AbstractApiHandler<GetChildMissingHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public interface Listener extends BaseApiListener{

        void onReceiveChildrenMissingSuccess(List<OneRateMissing> missings);
        void onReceiveChildrenMissingFail();

    }

    public GetChildMissingHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {

        LOG.info("");

        List<OneRateMissing> oneRateMissings = new ArrayList<>();

        try {
            // The body is parsed directly without being kept as a string, and the parsed object is
            // then logged at info level.
            JSONObject jsonObject = new JSONObject(response.body().string());
            LOG.info(jsonObject.toString());
            JSONArray jsonArray = jsonObject.getJSONArray("Items");
            int items_quantity = jsonArray.length();
            // There is no per-item try, so a builder exception on one item ends the loop while
            // earlier items stay in the list.
            for(int i = 0; i < items_quantity; i++) {
                JSONObject jsonItem = jsonArray.getJSONObject(i);
                OneRateMissing OneRateMissing = new OneRateMissing.Builder(jsonItem).create();
                oneRateMissings.add(OneRateMissing);
            }
            Log.e(this.getClass().getName(), "response: " + response.body().string());
        } catch (Exception e){
            // Errors here go to printStackTrace instead of LOG, and they still lead to the success
            // callback below with whatever was collected.
            e.printStackTrace();
        }

        listener.onReceiveChildrenMissingSuccess(oneRateMissings);

    }

    @Override
    public void onFail(Response<ResponseBody> response) {

        LOG.info("");

        listener.onReceiveChildrenMissingFail();

    }

}
