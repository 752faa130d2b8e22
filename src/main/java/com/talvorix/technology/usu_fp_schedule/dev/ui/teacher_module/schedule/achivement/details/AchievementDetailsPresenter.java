/*
 * Links the activity to the repository. User actions go straight to the repository, and each
 * repository callback is sent to the activity or its adapter. setUpdateData keeps the rating id
 * and message in fields until the fresh child achievement list comes back, and only the latest
 * pair is kept. The update, remove and rating callbacks depend on the activity having built its
 * adapter.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.achivement.details;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.Achievement;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.AchievementSchoolboy;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.AchievementValue;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;

import java.util.List;

public class AchievementDetailsPresenter implements AchievementDetailsRepo.AchiementDetailsModelDelegate {

    protected AchievementDetailsRepo model;
    protected AchievementDetailsActivity activity;

    protected TeacherProfile mTeacherProfile;
    protected int rateAhievementValueId;
    protected String rateMassage;

    public AchievementDetailsPresenter (AchievementDetailsActivity activity, TeacherProfile mTeacherProfile, int chilId) {
        this.activity = activity;
        this.mTeacherProfile = mTeacherProfile;
        // The activity is assigned first because the repository starts loading in its constructor
        // and reports back through this presenter.
        model = new AchievementDetailsRepo(this, chilId, mTeacherProfile);
    }

    public void createNewAchievement(String text) {
        model.createNewAchievement(text);
    }

    public void removeItem (int id){
        model.removeItem(id);
    }

    public void updateAchievement (String updateText, int id){
        model.update(updateText, id);
    }

    /**
     * Saved here because the refresh callback gets only the list, and updateSchoolboyAchievement
     * pairs it with these two values.
     */
    public void setUpdateData(int ahievementValueId, String massage) {
        this.rateMassage = massage;
        this.rateAhievementValueId = ahievementValueId;
        model.getSchoolBoyUpdateValue();
    }

    @Override
    public void achievement(List<Achievement> achievement, List<AchievementValue> achievementValue, List<AchievementSchoolboy> schoolboyAchievement) {
        activity.setRecyclerViewAdapter(achievement, achievementValue, schoolboyAchievement);
    }

    @Override
    public void achievementNotFound() {
        activity.notFound();
    }

    @Override
    public void update() {
        // Runs after the server confirms an edit, so the adapter reflects the change only then.
        activity.adapter.updateItem();
    }

    @Override
    public void updateSchoolboyAchievement(List<AchievementSchoolboy> schoolboyAchievement) {
        activity.adapter.updateRate(rateAhievementValueId, rateMassage, schoolboyAchievement);
    }

    @Override
    public void remove() {
        activity.adapter.removeItem();
    }
}
