/*
 * Turns a pupil's rated achievements into AchievementSchoolboy objects, newest ID first, and
 * passes them to the listener. Parsing problems do not stop the success callback. A bad item is
 * skipped, and an unreadable body still leads to a call with whatever was collected, which may be
 * an empty list. onFail raises only the fail callback.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.achievement.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.AchievementSchoolboy;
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

public class GetSchoolBoyAchievementsHandler extends AbstractApiHandler<GetSchoolBoyAchievementsHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(this.getClass());

    public GetSchoolBoyAchievementsHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        List<AchievementSchoolboy> schoolboyAchievements = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(response.body().string());
            System.out.println("getSchoolBoyAchievement jSON ---> " + object);

            JSONArray jsonArray = object.getJSONArray("Items");
            int arrSize = jsonArray.length();
            // Each item has its own try, so one malformed entry is printed and skipped while the
            // others are kept; every key read below except Description is required.
            for (int i = 0; i < arrSize; i++) {
                try {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    System.out.println("obj --> " + obj);

                    int ID = obj.getInt("ID");
                    String AcademicYear = obj.getString("AcademicYear");
                    int AcademicSemester = obj.getInt("AcademicSemester");
                    int AcademicQuarter = obj.getInt("AcademicQuarter");
                    int SchoolID = obj.getInt("SchoolID");
                    int ClassID = obj.getInt("ClassID");
                    int SchoolboyID = obj.getInt("SchoolboyID");
                    int SubjectID = obj.getInt("SubjectID");
                    String SubjectTitle = obj.getString("Subject");
                    int AchievementID = obj.getInt("AchievementID");
                    int AchievementValueID = obj.getInt("AchievementValueID");
                    String AchievementValue = obj.getString("AchievementValue");
                    // Description falls back to an empty string when the key is absent.
                    String Description = obj.optString("Description", "");
                    String dateDesc = obj.getString("Date");
                    int AppointmentID = obj.getInt("AppointmentID");
                    int ColumnID = obj.getInt("ColumnID");
                    String AddDate = obj.getString("AddDate");
                    String UpdateDate = obj.getString("UpdateDate");

                    AchievementSchoolboy currentAchievement = new AchievementSchoolboy(ID, AcademicYear, AcademicSemester, AcademicQuarter, SchoolID, ClassID, SchoolboyID, SubjectID, SubjectTitle, AchievementID, AchievementValueID, AchievementValue, Description, dateDesc, AppointmentID, ColumnID, AddDate, UpdateDate);
                    schoolboyAchievements.add(currentAchievement);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            System.out.println("achievementSchoolboys size ===> " + schoolboyAchievements.size());

            // Sorts descending by ID, so IDs 3, 9, 5 become 9, 5, 3; the empty check only skips a
            // sort that would do nothing.
            if (!schoolboyAchievements.isEmpty()) {
                Collections.sort(schoolboyAchievements, new Comparator<AchievementSchoolboy>() {
                    @Override
                    public int compare(AchievementSchoolboy o1, AchievementSchoolboy o2) { // по убыванию
                        return o2.getiD() - o1.getiD();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Placed after the outer try, so it runs even when the body or the Items array could not
        // be read, and it then delivers an empty or partial list.
        listener.onReceiveSchoolBoyAchievementSuccess(schoolboyAchievements);
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveSchoolBoyAchievementFail();
    }

    public interface Listener extends BaseApiListener {
        void onReceiveSchoolBoyAchievementFail();

        void onReceiveSchoolBoyAchievementSuccess(List<AchievementSchoolboy> schoolboyAchievements);
    }
}
