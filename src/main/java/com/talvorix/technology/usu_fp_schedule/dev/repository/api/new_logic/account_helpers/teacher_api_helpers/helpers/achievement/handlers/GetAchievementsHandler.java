/*
 * Parses the achievement list from a successful response and drops every item flagged Excluded. It
 * sorts the rest by teacher ID and hands that list to the listener. onFail raises only the fail
 * callback and does not read the response.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.achievement.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.Achievement;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetAchievementsHandler extends AbstractApiHandler<GetAchievementsHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(this.getClass());

    public GetAchievementsHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        // Holds every parsed item, excluded or not, before the filtering pass copies the kept ones
        // into sortedAchievements.
        List<Achievement> achievements = new ArrayList<>();
        final List<Achievement> sortedAchievements = new ArrayList<>();

        try {
            JSONObject object = new JSONObject(response.body().string());
            LOG.info("getAchievement jSON ---> " + object);

            // Each item must have all nine keys read below with the right types; a missing or
            // mistyped one throws, which drops the whole response and leaves the listener
            // uncalled.
            JSONArray jsonArray = object.getJSONArray("Items");
            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                JSONObject obj1 = jsonArray.getJSONObject(i);
                int ID = obj1.getInt("ID");
                int SchoolID = obj1.getInt("SchoolID");
                int CategoryID = obj1.getInt("CategoryID");
                String CategoryTitle = obj1.getString("Category");
                int SubjectID = obj1.getInt("SubjectID");
                String SubjectTitle = obj1.getString("Subject");
                int TeacherID = obj1.getInt("TeacherID");
                String Title = obj1.getString("Title");
                Boolean Excluded = obj1.getBoolean("Excluded");
                Achievement newAchievement = new Achievement(ID, SchoolID, CategoryID, CategoryTitle, SubjectID, SubjectTitle, TeacherID, Title, Excluded);
                achievements.add(newAchievement);
            }

            // Keeps only items whose Excluded flag is false; an empty Items array, or one where
            // every item is excluded, still reaches the success callback with an empty list.
            for (Achievement achievement : achievements) {
                if (!achievement.getExcluded()) {
                    sortedAchievements.add(achievement);
                }
            }

            // Sorts ascending by TeacherID; Collections.sort is stable, so teacher IDs 7, 3, 7
            // become 3, 7, 7, with the two 7s still in server order.
            Collections.sort(sortedAchievements, new Comparator<Achievement>() {
                @Override
                public int compare(Achievement o1, Achievement o2) { // по возрастанию TeacherID
                    return o1.getTeacherID() - o2.getTeacherID();
                }
            });
            listener.onReceiveAchievementsSuccess(sortedAchievements);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveAchievementsFail();
    }

    public interface Listener extends BaseApiListener {
        void onReceiveAchievementsFail();

        void onReceiveAchievementsSuccess(List<Achievement> achievements);
    }
}
