/*
 * Declares the abstract preference API the app uses for login data, the user token, UI flags, chat
 * topic snapshots, trial and rating state, and payment requests. Most values come as a get/load
 * and save/put pair, and a subclass supplies the storage. The constructor hands its context and
 * preference key to BasePreferenceHelper.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.preferences;

import android.content.Context;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatItem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.base.BasePreferenceHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.models.LoginPrefModel;

import java.util.List;

public abstract class AAppPreferenceHelper extends BasePreferenceHelper {

    /**
     * Passes both arguments to BasePreferenceHelper unchanged.
     */
    public AAppPreferenceHelper(Context context, String preferenceKey) {
        super(context, preferenceKey);
    }
    public abstract LoginPrefModel loadLoginModel();
    public abstract void saveLoginModel(LoginPrefModel loginPrefModel);

    public abstract String loadUserToken();
    public abstract void putUserToken(String token);
    public abstract boolean getFirstEntryFlag();
    public abstract void saveFirstEntryFlag(boolean checked);

    /**
     * Returns the id last given to saveLastChooseChildId.
     */
    public abstract int getLastChooseChildId();
    public abstract void saveLastChooseChildId(int id);
    public abstract int themeMode();
    public abstract void saveThemeMode(int themeMode);

    public abstract List<ChatItem> getLastTopicShow();
    public abstract void saveLastTopicShow(List<ChatItem> topics);

    /**
     * Returns every path added so far through addOpenedRateFile, so the two calls build up one
     * list over time.
     */
    public abstract String[] getOpenedRateFile();
    public abstract void addOpenedRateFile(String filePath);

    public abstract List<Integer> getShowedTrial();
    /**
     * Takes whole Child objects, but getShowedTrial returns only integers, so the implementation
     * must reduce each child to a number.
     */
    public abstract void saveTrials( List<Child> list);
    /**
     * The module argument gives each module its own flag, written by saveEntered with the same
     * module number.
     */
    public abstract boolean getEntered( int module);
    public abstract void saveEntered( boolean saveEntered, int module);

    public abstract void saveLastThankShowHelper(AppPreferenceHelper.LastThankShowHelper helper);
    /**
     * The text argument lets the implementation decide whether the stored helper belongs to the
     * caller.
     */
    public abstract AppPreferenceHelper.LastThankShowHelper getLastThankShowHelper(String text);


    public abstract String getLastThankShow();
    public abstract void saveLastThankShow(String saveLastShow);

    public abstract boolean getLookedBasic();
    public abstract void savelookedBasic(boolean isLoocked);

    public abstract long getNextRatingTime();
    public abstract void saveNextRatingTime(long time);

    public abstract long getDonationShowLastTime();
    public abstract void saveDonationShowLastTime(long timeMillis);

    /**
     * A single stored boolean, written by saveServerConfigs.
     */
    public abstract boolean getServerConfigs();
    public abstract void saveServerConfigs(boolean isTest);

    public abstract String getLastRequest();
    public abstract void saveRequest(String requestString);


    /**
     * Implementations decide which stored values this resets.
     */
    public abstract void clearUserData();
}
