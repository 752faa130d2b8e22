/*
 * Turns a response that lists the columns of a lesson into OneColumn objects and passes them on.
 * onSuccess reads the JSON body, takes its "Items" array and builds one OneColumn per element in
 * array order through OneColumn.Builder. onFail forwards only the failure. This handler is the one
 * whose Listener IColumnApiHelper.loadAllColumns accepts.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.column_helper.handlers;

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

public class LoadAllColumnsHandler extends AbstractApiHandler<LoadAllColumnsHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public LoadAllColumnsHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        List<OneColumn> columns = new ArrayList<>();

        // An exception anywhere here ends the loop early. Columns already built remain in the
        // list.
        try {
            JSONObject jObjColumns = new JSONObject(response.body().string());
            JSONArray jArrayColumns = jObjColumns.getJSONArray("Items");

            int countColumns = jArrayColumns.length();
            for (int i = 0; i < countColumns; i++) {
                JSONObject jsonObjectOneColumns = jArrayColumns.getJSONObject(i);
                columns.add(new OneColumn.Builder(jsonObjectOneColumns).create());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is reached after parsing whether or not it failed. For example, an "Items" array of
        // five entries with a broken fourth yields a list of three.
        listener.onColumnsLoadingSuccess(columns);
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onColumnsLoadingFail();
    }

    /**
     * These callbacks are implemented by callers of loadAllColumns. The success callback may
     * receive an empty list.
     */
    public interface Listener extends BaseApiListener {

        void onColumnsLoadingSuccess(List<OneColumn> columns);

        void onColumnsLoadingFail();

    }
}
