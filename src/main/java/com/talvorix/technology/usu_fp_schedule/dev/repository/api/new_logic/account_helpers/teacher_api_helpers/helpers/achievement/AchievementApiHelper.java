/*
 * Builds the REST calls for teacher-side achievement work: listing achievements for a pupil,
 * reading a pupil's given ratings, reading the value scale, and creating, updating, removing and
 * rating achievements. Each method builds a URL, and for writes a JSON body. It passes both to the
 * inherited GET or POST helper along with a new handler that wraps the caller's listener. Results
 * reach the caller only through that listener, since every method returns void. Several URLs are
 * made from one achievement base URL by deleting the word "Achievement" from it and appending a
 * pupil path.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.achievement;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OnePart;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.achievement.handlers.CreateAchievementHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.achievement.handlers.GetAchievementsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.achievement.handlers.GetAchievementsValueHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.achievement.handlers.GetSchoolBoyAchievementsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.achievement.handlers.RemoveAchievementHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.achievement.handlers.SetAchievementRateHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.achievement.handlers.UpdateAchievementHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiHelper;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AchievementApiHelper extends BaseApiHelper {

    /**
     * Taken from getClass() per instance, so a subclass logs under its own class name.
     */
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    /**
     * Asks for the achievements for one pupil, filtered by the subject, category, parallel and
     * class in onePart and by this teacher. String.replace removes every "Achievement" in the base
     * before the pupil path is added, so base/Achievement with pupil 42 becomes
     * base/SchoolBoy/42/Achievement.
     */
    public void getAchievement(TeacherProfile profile, OnePart onePart,
                               int schoolboyID,  final GetAchievementsHandler.Listener listener) {

        String correctURL = profile.getAchievementsUrl().replace("Achievement", "") + "SchoolBoy/" + schoolboyID + "/Achievement";
        // Values are joined into the query as they are, so they must already be URL-safe; the
        // mixed parameter spellings (subject_id, categoryId, teacherid) must match the server
        // exactly.
        correctURL = correctURL + "?" + "subject_id=" + onePart.getSubjectId() + "&" + "categoryId=" + onePart.getmCategoryId() + "&" + "parallel=" + onePart.getmParallel() + "&" + "teacherid=" + profile.getId() + "&" + "classId=" + onePart.getClassId();
        LOG.info(correctURL);

        defaultGetRequestWithAuth(correctURL, new GetAchievementsHandler(listener));
    }

    /**
     * Uses the same rewrite as getAchievement, so base/Achievement with pupil 42 gives
     * base/SchoolBoy/42/Achievement/Rate; reassigning the parameter does not change the caller's
     * string.
     */
    public void getSchoolBoyAchievement(String achievementUrl, int schoolboyID, final GetSchoolBoyAchievementsHandler.Listener listener) {
        achievementUrl = achievementUrl.replace("Achievement", "");
        String achievementUrlEnds = "SchoolBoy/" + schoolboyID + "/Achievement/Rate";
        defaultGetRequestWithAuth(achievementUrl + achievementUrlEnds, new GetSchoolBoyAchievementsHandler(listener));
    }

    /**
     * Uses achievementUrl unchanged and sends only the subject, category and parallel filters;
     * teacher and class are not sent here.
     */
    public void getAchievementValue(String achievementUrl, OnePart onePart, final GetAchievementsValueHandler.Listener listener) {
        String URL = achievementUrl + "?" + "subject_id=" + onePart.getSubjectId() + "&" + "categoryId=" + onePart.getmCategoryId() + "&" + "parallel=" + onePart.getmParallel();
        defaultGetRequestWithAuth(URL, new GetAchievementsValueHandler(listener));
    }

    public void createNewAchievement(String achievementUrl, int teacherID, OnePart onePart, String title, final CreateAchievementHandler.Listener listener) {
        JSONObject object = createAchievementObject(teacherID, onePart, title);
        LOG.info("@@@@ correctURL --> " + achievementUrl);
        LOG.info("@@@@ object --> " + object);
        defaultPostRequestWithAuth(achievementUrl, object, new CreateAchievementHandler(listener));
    }

    /**
     * Sends the same body by POST as createNewAchievement; only the caller's URL and the handler
     * differ, so the URL alone must pick the record to update.
     */
    public void updateAchievement(String achievementUrl, int teacherID, OnePart onePart, String title, final UpdateAchievementHandler.Listener listener) {
        JSONObject object = createAchievementObject(teacherID, onePart, title);
        LOG.info("@@@@ correctURL --> " + achievementUrl);
        LOG.info("@@@@ object --> " + object);
        defaultPostRequestWithAuth(achievementUrl, object, new UpdateAchievementHandler(listener));
    }

    /**
     * Shared body for create and update. If any put throws, the error is logged and the object is
     * returned as far as it was filled, so later keys may be missing.
     */
    protected JSONObject createAchievementObject(int teacherID, OnePart onePart, String title) {
        JSONObject object = new JSONObject();
        try {
            object.put("SubjectID", onePart.getSubjectId());
            object.put("CategoryID", onePart.getmCategoryId());
            object.put("Parallel", onePart.getmParallel());
            object.put("TeacherID", teacherID);
            object.put("Title", title);
            object.put("ClassID", onePart.getClassId());

        } catch (Exception e) {
            LOG.error("", e);
        }
        return object;
    }

    /**
     * Posts an empty JSON object, so the achievement to remove is chosen only by achievementUrl.
     */
    public void removeAchievement(String achievementUrl, final RemoveAchievementHandler.Listener listener) {
        JSONObject object = new JSONObject();
        LOG.info("@@@@ correctURL --> " + achievementUrl);
        defaultPostRequestWithAuth(achievementUrl, object, new RemoveAchievementHandler(listener));
    }

    public void setAchievementRate(final String achievementUrl, final int schoolboyID, final int idAchievement, final int achievementValueId, final int appointmentId, final String description, final SetAchievementRateHandler.Listener listener) {
        // With base/Achievement, pupil 42 and achievement 7 this gives
        // base/SchoolBoy/42/Achievement/7/Rate.
        String correctUrl = achievementUrl.replace("Achievement", "") + "SchoolBoy/" + schoolboyID + "/Achievement/" + idAchievement + "/Rate";

        JSONObject params = new JSONObject();
        try {
            params.put("AchievementValueID", achievementValueId);
            params.put("AppointmentID", appointmentId);
            // Description is set to an empty string first, so the key is in the body even when the
            // branch below does not run; the branch then overwrites it with the caller's text.
            String achDes="";
            params.put("Description", achDes);
            if (description != "") {
                params.put("Description", description);
            }

        } catch (Exception e) {
            LOG.error("", e);
        }

        LOG.info("postAchievement correctURL --> " + correctUrl);
        LOG.info("postAchievement params --> " + params);

        defaultPostRequestWithAuth(correctUrl, params, new SetAchievementRateHandler(listener));
    }

}
