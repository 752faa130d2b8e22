/*
 * Implements the AbstractPreferenceHelper put, load, remove and clear operations on one
 * SharedPreferences file, chosen once in the constructor. Every write opens an editor, changes one
 * key and calls apply. The new value is visible to reads at once, while the disk write happens in
 * the background. Objects are stored as JSON strings.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Set;

/**
 * Key/value store over one SharedPreferences file per preferenceKey ("" is the user's store,
 * "General" the shared one). The file names stay apart from "settings_file", "local_file" and
 * "app_configs", so clear() at logout leaves the theme and the server switch alone.
 */
public class BasePreferenceHelper extends AbstractPreferenceHelper {
    static Logger LOG = LoggerFactory.getLogger(BasePreferenceHelper.class);

    protected Context context;
    protected SharedPreferences preferences;

    public BasePreferenceHelper(Context context, String preferenceKey) {
        this.context = context;
        // The file name is "user_preferences" followed by the key; for example, key "General"
        // opens "user_preferencesGeneral". MODE_PRIVATE keeps the file readable by this app only.
        this.preferences = context.getSharedPreferences("user_preferences" + preferenceKey, Context.MODE_PRIVATE);
    }

    @Override
    public void putInt(String key, int value) {
        // apply rather than commit: the call returns without waiting for the disk and reports no
        // success flag.
        preferences.edit().putInt(key, value).apply();
    }

    @Override
    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    @Override
    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    @Override
    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public void putStringSet(String key, Set<String> value) {
        preferences.edit().putStringSet(key, value).apply();
    }

    /**
     * Stores the object as its Gson JSON string, read back with loadString and Gson.
     */
    @Override
    public void putObject(String key, Object value) throws Exception {
        // A new Gson instance is built on each call. The JSON text replaces any value stored under
        // the same key, whatever its earlier type.
        putString(key, new Gson().toJson(value));
    }

    @Override
    public String loadString(String key, String defaultValue) {
        // Returns defaultValue only when the key is absent. A key holding another type makes
        // getString throw ClassCastException.
        return preferences.getString(key, defaultValue);
    }

    @Override
    public boolean loadBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    @Override
    public float loadFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    @Override
    public long loadLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    @Override
    public int loadInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public Set<String> loadStringSet(String key, Set<String> defaultValue) {
        return preferences.getStringSet(key, defaultValue);
    }

    @Override
    public void remove(String key) {
        // Removing an absent key changes nothing.
        preferences.edit().remove(key).apply();
    }

    @Override
    public void clear() {
        LOG.info("");
        // Empties this file only. Other preference files, including stores for other preferenceKey
        // values, keep their values.
        preferences.edit().clear().apply();
    }
}
