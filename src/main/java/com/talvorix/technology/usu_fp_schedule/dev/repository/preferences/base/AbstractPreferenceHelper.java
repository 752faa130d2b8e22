/*
 * Declares a typed key-value store. Each put method writes one value type under a string key, and
 * each load method reads that type back, taking a default for the caller to fall back on.
 * putObject is the only writer declared to throw a checked Exception. remove works on one key, and
 * clear works on the whole store.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.base;

import java.util.Set;

public abstract class AbstractPreferenceHelper {

    public abstract void putInt(String key, int value);

    public abstract void putLong(String key, long value);

    public abstract void putFloat(String key, float value);

    public abstract void putBoolean(String key, boolean value);

    public abstract void putString(String key, String value);

    public abstract void putStringSet(String key, Set<String> value);

    public abstract void putObject(String key, Object value) throws Exception;

    public abstract String loadString(String key, String defaultValue);

    public abstract boolean loadBoolean(String key, boolean defaultValue);

    public abstract float loadFloat(String key, float defaultValue);

    public abstract long loadLong(String key, long defaultValue);

    public abstract int loadInt(String key, int defaultValue);

    public abstract Set<String> loadStringSet(String key, Set<String> defaultValue);

    public abstract void remove(String key);

    public abstract void clear();

}
