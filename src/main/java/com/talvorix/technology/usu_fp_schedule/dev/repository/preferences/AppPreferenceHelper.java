/*
 * Reads and writes app settings and session data in Android SharedPreferences, implementing every
 * abstract method of AAppPreferenceHelper. Some values go through the base class helpers such as
 * loadString, putString and loadLong. Others open one of three named files directly:
 * settings_file, local_file or app_configs. Structured values are stored as JSON text, using Gson
 * for the login model and org.json for topics, opened files, trial ids and the thank-show helper.
 * Reads fall back to fixed defaults when a key is absent, and JSON or Gson failures are caught
 * inside the method rather than thrown.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatItem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.base.PreferenceConstants;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.models.LoginPrefModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppPreferenceHelper extends AAppPreferenceHelper implements PreferenceConstants {
    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Passes an empty preference key to the base class.
     */
    public AppPreferenceHelper(Context context) {
        super(context, "");
    }    public static class LastThankShowHelper{
        public String text = "";
        public String firstShow = "0-0-0";
        public int dateShowedCount = -1;
    }
    public AppPreferenceHelper(Context context, String preferenceKey) {
        super(context, preferenceKey);
    }

    @Override
    public LoginPrefModel loadLoginModel() {
        LOG.info( "");
        // An empty string means nothing was saved, so the Gson parse is skipped and the ("", "")
        // model is returned.
        String loginModelString = loadString("LOGIN_MODEL_KEY", "");
        LoginPrefModel loginPrefModel = new LoginPrefModel("", "");
        if (!loginModelString.isEmpty()) {
            try {
                loginPrefModel = new Gson().fromJson(loginModelString, LoginPrefModel.class);
            } catch (Exception ex) {
                // A malformed stored string is logged, and the default model built above is
                // returned instead.
                LOG.error( "", ex);
            }
        }
        return loginPrefModel;
    }

    @Override
    public void saveLoginModel(LoginPrefModel loginPrefModel) {
        LOG.info( "");
        try {
            // putObject comes from the base class and is read back here as JSON through Gson; any
            // exception is logged and not thrown.
            putObject("LOGIN_MODEL_KEY", loginPrefModel);
        } catch (Exception e) {
            LOG.error( "", e);
        }
    }

    @Override
    public int themeMode() {
        // Theme mode 1 is returned when the key is missing or the read throws.
        int defMode = 1;
        try {
            defMode = context.getSharedPreferences("settings_file", Context.MODE_PRIVATE).getInt("THEME_SETTINGS_KEY", defMode);
        } catch (Exception e) {
            LOG.error( "", e);
        }
        return defMode;
    }

    @Override
    public void saveThemeMode(int themeMode) {
        LOG.info( "themeMode " + themeMode);
        try {
            context.getSharedPreferences("settings_file", Context.MODE_PRIVATE).edit().putInt("THEME_SETTINGS_KEY", themeMode).apply();
        } catch (Exception e) {
            LOG.error( "", e);
        }
    }

    @Override
    public String loadUserToken() {
        LOG.info( "");
        return loadString("USER_TOKEN_KEY", "");
    }

    @Override
    public void putUserToken(String token) {
        LOG.info( "");
        putString("USER_TOKEN_KEY", token);
    }

    @Override
    public boolean getFirstEntryFlag() {
        LOG.info( "");
        return loadBoolean("FIRST_ENTRY_FLAG_KEY", false);
    }

    @Override
    public void saveFirstEntryFlag(boolean checked) {
        LOG.info( "");
        putBoolean("FIRST_ENTRY_FLAG_KEY", checked);
    }

    @Override
    public int getLastChooseChildId() {
        LOG.info( "");
        return loadInt("LAST_CHOOSE_CHILD_KEY", -1);
    }

    @Override
    public void saveLastChooseChildId(int id) {
        LOG.info( "");
        putInt("LAST_CHOOSE_CHILD_KEY", id);
    }

    @Override
    public List<ChatItem> getLastTopicShow() {
        LOG.info( "");
        List<ChatItem> items = new ArrayList<>();
        // The default "0-0-0" is not a JSON array, so with no saved value the JSONArray
        // constructor throws and an empty list is returned.
        String saveString = loadString("LAST_TOPIC_SHOW_KEY", "0-0-0");
        try {
            JSONArray jsonArray = new JSONArray(saveString);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ChatItem item = new ChatItem();
                // Each stored object gives one ChatItem: "id" goes to the item id and "count" goes
                // to lastMsg.
                item.setId(jsonObject.getString("id"));
                item.setLastMsg(jsonObject.getString("count"));
                items.add(item);
            }
        } catch (Exception ex) {
            LOG.error( "", ex);
        }
        return items;
    }

    @Override
    public void saveLastTopicShow(List<ChatItem> topics) {
        LOG.info( "");
        JSONArray jsonArray = new JSONArray();
        try {
            for (ChatItem topic : topics) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", topic.getId());
                // "count" stores each topic's new-message count, which getLastTopicShow reads back
                // into lastMsg.
                jsonObject.put("count", topic.getNewMessgesCount());
                jsonArray.put(jsonObject);
            }
        } catch (Exception ex) {
            LOG.error( "", ex);
        }
        // This sits outside the try, so if one topic fails, the objects added before it are still
        // saved.
        putString("LAST_TOPIC_SHOW_KEY", jsonArray.toString());
    }

    @Override
    public String[] getOpenedRateFile() {
        LOG.info( "");
        String arrayString = loadString("OPENED_RATES_FILES_KEY", "[]");
        try {
            JSONArray jsonArray = new JSONArray(arrayString);
            int size = jsonArray.length();
            String[] files = new String[size];
            for (int i = 0; i < size; i++) {
                // Any malformed content makes the whole result an empty array, not a partial one.
                files[i] = jsonArray.getString(i);
            }
            return files;
        } catch (Exception e) {
            return new String[0];
        }
    }

    @Override
    public void addOpenedRateFile(String filePath) {
        LOG.info( "");
        // Read-modify-write append: duplicates are not checked, so adding the same path twice
        // stores it twice. If the stored text does not parse, nothing is written.
        String arrayString = loadString("OPENED_RATES_FILES_KEY", "[]");
        try {
            JSONArray jsonArray = new JSONArray(arrayString);
            jsonArray.put(filePath);
            putString("OPENED_RATES_FILES_KEY", jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public List<Integer> getShowedTrial() {
        LOG.info( "");
        List<Integer> lastShowTrials = new ArrayList<>();
        // Unlike most values, this key lives in settings_file, not in the base class store.
        String saveString = context.getSharedPreferences("settings_file", Context.MODE_PRIVATE).getString("saved_trial", "[]");
        try {
            JSONArray jsonArray = new JSONArray(saveString);
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                // Parse errors are swallowed, and the ids read before the error are kept.
                lastShowTrials.add(jsonArray.getInt(i));
            }
        } catch (Exception ex) {
        }
        return lastShowTrials;
    }

    @Override
    public void saveTrials(List<Child> trials) {
        LOG.info( "");
        SharedPreferences sp = context.getSharedPreferences("settings_file", Context.MODE_PRIVATE);
        try {
            JSONArray jsonArray = new JSONArray();
            for (Child trial : trials) {
                // Only each child's id is stored: children with ids 3 and 7 become "[3,7]", and
                // getShowedTrial later returns [3, 7].
                jsonArray.put(trial.getId());
            }
            sp.edit().putString("saved_trial", jsonArray.toString()).apply();
        } catch (Exception ex) {

        }
    }

    @Override
    public boolean getEntered(int module) {
        LOG.info( "");
        SharedPreferences sp = context.getSharedPreferences("settings_file", Context.MODE_PRIVATE);
        // Each module has its own key, so module 2 reads "TRIALS_KEY_2"; any module never saved
        // reads false.
        return sp.getBoolean("TRIALS_KEY_" + module, false);
    }

    @Override
    public void saveEntered(boolean saveEntered, int module) {
        LOG.info( "");
        SharedPreferences sp = context.getSharedPreferences("settings_file", Context.MODE_PRIVATE);
        sp.edit().putBoolean("TRIALS_KEY_" + module, saveEntered).apply();
    }

    @Override
    public String getLastThankShow() {
        LOG.info( "");
        // "0-0-0" is returned when the thank screen was never recorded; the value is also written
        // to the Android log below.
        String saveLastShow = context.getSharedPreferences("settings_file", Context.MODE_PRIVATE).getString("last_show_thank", "0-0-0");
        Log.e(getClass().getName(), "getLastShow:: "+saveLastShow );
        return saveLastShow;
    }

    @Override
    public void saveLastThankShow(String saveLastShow) {
        LOG.info( "");
        context.getSharedPreferences("settings_file", Context.MODE_PRIVATE).edit().putString("last_show_thank", saveLastShow).apply();
    }

    @Override
    public void saveLastThankShowHelper(LastThankShowHelper helper) {
        LOG.info( "");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", helper.text);
            jsonObject.put("first_show", helper.firstShow);
            jsonObject.put("date_showed_count", helper.dateShowedCount);
        } catch (Exception ex) {
        }
        // Written even if filling the object failed, so any fields put before the failure are
        // still stored.
        context.getSharedPreferences("settings_file", Context.MODE_PRIVATE).edit().putString("last_show_thank_helper", jsonObject.toString()).apply();
    }

    @Override
    public LastThankShowHelper getLastThankShowHelper(String text) {
        LOG.info( "");
        SharedPreferences sp = context.getSharedPreferences("settings_file", Context.MODE_PRIVATE);
        LastThankShowHelper out = new LastThankShowHelper();
        try {
            // A missing key parses as "{}", so every field falls back to the same defaults as a
            // new helper.
            JSONObject jsonObject = new JSONObject(sp.getString("last_show_thank_helper", "{}"));
            out.text = jsonObject.optString("text", "");
            out.firstShow = jsonObject.optString("first_show", "0-0-0");
            out.dateShowedCount = jsonObject.optInt("date_showed_count", -1);
            // The stored record counts only for the same text. Stored "A" queried with "B" returns
            // a new helper with dateShowedCount -1.
            if (!out.text.equals(text)) {
                return new LastThankShowHelper();
            }
        } catch (Exception ex) {
        }
        return out;
    }

    @Override
    public boolean getLookedBasic() {
        return context.getSharedPreferences("local_file", Context.MODE_PRIVATE).getBoolean( "is_looked_basic",  false);
    }

    @Override
    public void savelookedBasic(boolean isLoocked) {
        context.getSharedPreferences("local_file", Context.MODE_PRIVATE).edit().putBoolean("is_looked_basic", isLoocked).apply();
    }

    @Override
    public String getLastRequest() {
        // Reading consumes the request: it is cleared to "" right away, so a second call returns
        // "" until saveRequest stores a new one.
        String requestString = context.getSharedPreferences("local_file", Context.MODE_PRIVATE).getString( "payment_request", "");
        saveRequest("");
        return requestString;
    }

    @Override
    public void clearUserData() {
        // Only the login model is reset; the token, flags and other keys stay as they are.
        saveLoginModel(new LoginPrefModel());
    }

    @Override
    public long getNextRatingTime() {
        // With nothing saved, the current time is returned, so an unset rating time reads as
        // already due now.
        return loadLong("APP_RATE_TIME_KEY", System.currentTimeMillis());
    }

    @Override
    public void saveNextRatingTime(long time) {
        putLong("APP_RATE_TIME_KEY", time);
    }

    @Override
    public long getDonationShowLastTime() {
        // Zero means the donation prompt was never recorded as shown.
        return loadLong("SHOW_DONATION_TIME_KEY", 0);
    }

    @Override
    public void saveDonationShowLastTime(long timeMillis) {
        putLong("SHOW_DONATION_TIME_KEY", timeMillis);
    }

    @Override
    public boolean getServerConfigs() {
        // Stored in app_configs, apart from the other files; false when never saved.
        return context.getSharedPreferences("app_configs", Context.MODE_PRIVATE).getBoolean("SERVER_CONFIGS_KEY", false);
    }

    @Override
    public void saveServerConfigs(boolean isTestServer) {
        context.getSharedPreferences("app_configs", Context.MODE_PRIVATE).edit().putBoolean("SERVER_CONFIGS_KEY", isTestServer).apply();
    }

    @Override
    public void saveRequest(String r) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so getLastRequest sees the new value right away.
        context.getSharedPreferences("local_file", Context.MODE_PRIVATE).edit().putString("payment_request", r).apply();
    }
}
