/*
 * Turns a response that lists lesson column types into OneLessonType objects and hands them to a
 * listener. onSuccess reads the body as a JSON object, walks its "Items" array and builds one
 * OneLessonType per element through its Builder. onFail passes on only the failure. The listener
 * lives in the field inherited from AbstractApiHandler and is set in the constructor, before
 * either callback can run.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.column_helper.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneLessonType;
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

public class LoadAllColumnTypesHandler extends AbstractApiHandler<LoadAllColumnTypesHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public LoadAllColumnTypesHandler(LoadAllColumnTypesHandler.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        List<OneLessonType> columnTypes = new ArrayList<>();

        // Any exception in this block stops the loop, whether from unparsable JSON, a missing
        // "Items" key or an element that is not an object. Items built before that point stay in
        // the list.
        try {
            // OkHttp's string() reads the whole body at once, so the body cannot be read again
            // afterwards.
            JSONObject jObjColumnTypes = new JSONObject(response.body().string());
            JSONArray jArrayColumns = jObjColumnTypes.getJSONArray("Items");

            int countCurrentControlTypes = jArrayColumns.length();
            for (int i = 0; i < countCurrentControlTypes; i++) {
                JSONObject jsonObjectOneColumns = jArrayColumns.getJSONObject(i);
                columnTypes.add(new OneLessonType.Builder(jsonObjectOneColumns).create());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs whether or not parsing threw, so the listener may receive an empty or partial
        // list. For example, if the third of three elements is not an object, the list holds two
        // entries.
        listener.onColumnTypesLoadingSuccess(columnTypes);
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onColumnTypesLoadingFail();
    }

    public interface Listener extends BaseApiListener {

        void onColumnTypesLoadingSuccess(List<OneLessonType> controlTypesList);

        void onColumnTypesLoadingFail();

    }
}
