/*
 * Turns a response that lists lesson themes into OneLessonTheme objects and hands them to a
 * listener. onSuccess parses the JSON body, walks the "Items" array and builds one theme per
 * element through OneLessonTheme.Builder. onFail forwards only the failure. This handler's
 * Listener is the one IColumnApiHelper.loadAllThemes takes.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.column_helper.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneLessonTheme;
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

public class LoadAllThemesHandler extends AbstractApiHandler<LoadAllThemesHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public LoadAllThemesHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        List<OneLessonTheme> lessonThemes = new ArrayList<>();

        // A parsing exception ends the loop. Themes built before it stay in the list.
        try {
            JSONObject jObjThemes = new JSONObject(response.body().string());
            JSONArray jArrayThemes = jObjThemes.getJSONArray("Items");

            int countThemes = jArrayThemes.length();
            for (int i = 0; i < countThemes; i++) {
                JSONObject jsonObjectOneTheme = jArrayThemes.getJSONObject(i);
                lessonThemes.add(new OneLessonTheme.Builder(jsonObjectOneTheme).create());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is called even when parsing threw, so the list can be empty or hold only the themes
        // read before the error.
        listener.onThemesLoadingSuccess(lessonThemes);
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        listener.onThemesLoadingFail();
    }

    public interface Listener extends BaseApiListener {

        void onThemesLoadingSuccess(List<OneLessonTheme> themes);

        void onThemesLoadingFail();

    }
}
