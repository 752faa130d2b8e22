/*
 * Turns a response that lists the settings for lesson column types into OneLessonTypeSettings
 * objects and delivers them to a listener. onSuccess parses the body as a JSON object, walks its
 * "Items" array and builds one settings object per element through its Builder, keeping the order
 * of the response. onFail reports only the failure, without reading the body. The listener is
 * stored in the inherited field by the constructor.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.column_helper.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneLessonTypeSettings;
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

public class LoadAllColumnTypesSettingsHandler extends AbstractApiHandler<LoadAllColumnTypesSettingsHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public LoadAllColumnTypesSettingsHandler(LoadAllColumnTypesSettingsHandler.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        List<OneLessonTypeSettings> columnTypesSettings = new ArrayList<>();

        // Any exception stops parsing: bad JSON, no "Items" key, or an element that is not an
        // object. Whatever was added before it is kept.
        try {
            JSONObject jObjColumnTypes = new JSONObject(response.body().string());
            JSONArray jArrayColumns = jObjColumnTypes.getJSONArray("Items");

            int countCurrentControlTypes = jArrayColumns.length();
            for (int i = 0; i < countCurrentControlTypes; i++) {
                JSONObject jsonObjectOneColumns = jArrayColumns.getJSONObject(i);
                columnTypesSettings.add(new OneLessonTypeSettings.Builder(jsonObjectOneColumns).create());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is called even after a parsing error, so callers cannot tell an empty "Items" array
        // from an unreadable body. Both arrive as an empty list.
        listener.onColumnTypesSettingsLoadingSuccess(columnTypesSettings);
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        // The response is not inspected on failure; the listener gets no details of what went
        // wrong.
        listener.onColumnTypesSettingsLoadingFail();
    }

    public interface Listener extends BaseApiListener {

        void onColumnTypesSettingsLoadingSuccess(List<OneLessonTypeSettings> controlTypesSettingsList);

        void onColumnTypesSettingsLoadingFail();

    }
}
