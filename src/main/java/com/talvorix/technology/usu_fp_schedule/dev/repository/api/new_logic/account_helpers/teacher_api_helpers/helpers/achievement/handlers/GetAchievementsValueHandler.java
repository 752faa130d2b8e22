/*
 * Parses the list of possible achievement values (ID, school, numeric value, title, description)
 * from a successful response. It passes them to the listener in the server's order. onFail raises
 * only the fail callback without reading the response.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.achievement.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.AchievementValue;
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

public class GetAchievementsValueHandler extends AbstractApiHandler<GetAchievementsValueHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(this.getClass());

    public GetAchievementsValueHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        List<AchievementValue> achievementValues = new ArrayList<>();

        try {
            JSONObject object = new JSONObject(response.body().string());
            LOG.info("getAchievemtValue jSON ---> " + object);

            // ID, SchoolID, Value and Title are required on every item; a missing or mistyped one
            // throws, and the exception is printed, so no listener method is called for that
            // response.
            JSONArray jsonArray = object.getJSONArray("Items");

            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                JSONObject obj1 = jsonArray.getJSONObject(i);
                int ID = obj1.getInt("ID");
                int SchoolID = obj1.getInt("SchoolID");
                int Value = obj1.getInt("Value");
                String Title = obj1.getString("Title");
                // Description is optional; when the key is absent the text NONE is stored in its
                // place.
                String Description = obj1.optString("Description","NONE");


                AchievementValue newAchievementValue = new AchievementValue(ID, SchoolID, Value, Title, Description);
                achievementValues.add(newAchievementValue);
            }

            // Reached only when every item parsed; an empty Items array gives an empty list here,
            // still reported as success.
            listener.onReceiveAchievementValueSuccess(achievementValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveAchievementValueFail();
    }

    public interface Listener extends BaseApiListener {
        void onReceiveAchievementValueFail();

        void onReceiveAchievementValueSuccess(List<AchievementValue> achievementValues);
    }
}
