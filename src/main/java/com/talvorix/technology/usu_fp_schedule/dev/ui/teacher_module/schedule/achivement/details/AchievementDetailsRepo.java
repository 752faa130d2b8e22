/*
 * Loads a child's data as a chain of three requests: achievements, then achievement values, then
 * the child's own achievements. Each request starts from the success callback of the one before,
 * and the result goes to the delegate, or achievementNotFound is called if the first list is
 * empty. The field part comes from the teacher's chosen appointment on every load and is reused by
 * create and update. A create reloads the whole chain, while remove and update only notify the
 * delegate. Every failure callback is empty, so a failed step stops its chain and the screen gets
 * no callback.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.achivement.details;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.Achievement;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.AchievementSchoolboy;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.AchievementValue;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OnePart;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.achievement.AchievementApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.achievement.handlers.CreateAchievementHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.achievement.handlers.GetAchievementsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.achievement.handlers.GetAchievementsValueHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.achievement.handlers.GetSchoolBoyAchievementsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.achievement.handlers.RemoveAchievementHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.achievement.handlers.UpdateAchievementHandler;

import java.util.List;

public class AchievementDetailsRepo implements
        GetAchievementsHandler.Listener, CreateAchievementHandler.Listener, RemoveAchievementHandler.Listener, UpdateAchievementHandler.Listener, GetAchievementsValueHandler.Listener, GetSchoolBoyAchievementsHandler.Listener {

    protected AchiementDetailsModelDelegate delegate;
    protected AchievementApiHelper achievementHelper;

    protected TeacherProfile mTeacherProfile;

    protected List<Achievement> achievement;
    protected List<AchievementValue> achievementValues;

    protected int childId;
    /**
     * Set in getAchievementDetailsValues, which the constructor calls, so create and update always
     * have a value from the latest load.
     */
    protected OnePart part;

    public AchievementDetailsRepo (AchiementDetailsModelDelegate delegate, int childId, TeacherProfile mTeacherProfile) {
        this.delegate = delegate;
        this.childId = childId;
        this.mTeacherProfile = mTeacherProfile;
        this.achievementHelper = new AchievementApiHelper();
        getAchievementDetailsValues();
    }

    public void createNewAchievement(String text) {
        // replace removes every "Achievement" in the base URL before the suffix is added. A base
        // ending in "/Achievement" becomes one ending in "/CreateAchievement".
        String url = mTeacherProfile.getAchievementsUrl().replace("Achievement", "") + "CreateAchievement";
        achievementHelper.createNewAchievement(url, mTeacherProfile.getId(), part, text, this);
    }

    public void getAchievementDetailsValues() {
        part = mTeacherProfile.getTeacherScheduleElem().getChoosedAppointment().getOnePart();
        achievementHelper.getAchievement(mTeacherProfile, part, childId, this);
    }

    public void removeItem(int removeItem) {
        // With childId 5 and removeItem 12 the URL becomes the stripped base +
        // "SchoolBoy/5/Achievement/12/Exclude".
        String url = mTeacherProfile.getAchievementsUrl().replace("Achievement", "") + "SchoolBoy/" + childId + "/Achievement/" + removeItem + "/Exclude";
        achievementHelper.removeAchievement(url, this);
    }
    
    public void update(String updateText, int id) {
        // Unlike create and remove, the base is not stripped; id 7 gives base + "/7/Update".
        String url = mTeacherProfile.getAchievementsUrl() +  "/" +id + "/Update";
        achievementHelper.updateAchievement(url, mTeacherProfile.getId(), part, updateText, this);
    }

    public void getSchoolBoyUpdateValue() {
        // An anonymous listener sends success to updateSchoolboyAchievement and not to the
        // full-load path below, so a rating refresh does not rebuild the adapter.
        achievementHelper.getSchoolBoyAchievement(mTeacherProfile.getAchievementsUrl(), childId, new GetSchoolBoyAchievementsHandler.Listener() {
            @Override
            public void onReceiveSchoolBoyAchievementSuccess(List<AchievementSchoolboy> schoolboyAchievement) {
                delegate.updateSchoolboyAchievement(schoolboyAchievement);
            }

            @Override
            public void onReceiveSchoolBoyAchievementFail() {
                AchievementDetailsRepo.this.onReceiveSchoolBoyAchievementFail();
            }
        });
    }

    @Override
    public void onReceiveAchievementsSuccess(List<Achievement> achievement) {
        this.achievement = achievement;
        // The achievements are stored so they can be delivered with the other two lists when the
        // chain ends.
        achievementHelper.getAchievementValue(mTeacherProfile.getAchievementValuesUrl(), part, this);
    }

    @Override
    public void onReceiveAchievementsFail() {

    }

    @Override
    public void onReceiveAchievementValueSuccess(List<AchievementValue> achievement) {
        this.achievementValues = achievement;
        achievementHelper.getSchoolBoyAchievement(mTeacherProfile.getAchievementsUrl(), childId, this);
    }

    @Override
    public void onReceiveAchievementValueFail() {

    }

    @Override
    public void onReceiveSchoolBoyAchievementSuccess(List<AchievementSchoolboy> schoolboyAchievement) {
        // Relies on achievement being set earlier in the same chain. A list of size zero shows the
        // not-found message instead of building the list.
        if (this.achievement.size() != 0) {
            delegate.achievement(achievement, achievementValues, schoolboyAchievement);
        } else {
            delegate.achievementNotFound();
        }
    }

    @Override
    public void onReceiveSchoolBoyAchievementFail() {

    }

    @Override
    public void onCreateAchievementSuccess() {
        // Reloads all three lists, which makes the activity build a new adapter that includes the
        // created item.
        getAchievementDetailsValues();
    }

    @Override
    public void onCreateAchievementFail() {

    }

    @Override
    public void onReceiveRemoveAchievementSuccess() {
        delegate.remove();
    }

    @Override
    public void onReceiveRemoveAchievementFail() {

    }

    @Override
    public void onReceiveUpdateAchievementSuccess() {
        delegate.update();
    }

    @Override
    public void onReceiveUpdateAchievementFail() {

    }

    /**
     * Callbacks the repository uses to report results; the presenter implements them.
     */
    public interface AchiementDetailsModelDelegate {
        void achievement(List<Achievement> achievement, List<AchievementValue> achievementValue, List<AchievementSchoolboy> schoolboyAchievement);
        void achievementNotFound();
        void update();
        void remove();
        void updateSchoolboyAchievement(List<AchievementSchoolboy> schoolboyAchievement);
    }
}
