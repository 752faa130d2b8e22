/*
 * Turns the reply to a column request into a list of OneColumn objects and reports it to a
 * listener. The onSuccess and onFail overrides of the AbstractApiHandler hooks each end in exactly
 * one listener callback.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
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

public class GetColumnsHandler extends AbstractApiHandler<GetColumnsHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public GetColumnsHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> result) {
        LOG.info("");
        List<OneColumn> columns = new ArrayList<>();
        try {
            // Expects a top-level object whose "Items" key holds an array; a missing key or a
            // malformed body throws and falls to the catch below.
            JSONArray array = new JSONObject(result.body().string()).getJSONArray("Items");
            int count = array.length();
            for (int i = 0; i < count; i++) {
                JSONObject place = array.getJSONObject(i);
                columns.add(new OneColumn.Builder(place).create());
            }
        } catch (Exception e) {
            LOG.error("", e);
        }
        // Runs even after an exception, so the listener gets the items parsed before the failure:
        // if the third of five items fails, it receives two, and an unreadable body gives an empty
        // list.
        listener.onReceiveColumnsSuccess(columns);
    }

    @Override
    public void onFail(Response<ResponseBody> result) {
        LOG.info("");
        listener.onReceiveColumnsFail();
    }

    public interface Listener extends BaseApiListener {

        void onReceiveColumnsSuccess(List<OneColumn> oneColumns);

        void onReceiveColumnsFail();
    }
}
