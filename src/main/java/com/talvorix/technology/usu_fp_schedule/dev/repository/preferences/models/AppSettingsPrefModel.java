/*
 * Holds one dark-mode flag, false until setDarkMode changes it.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.models;

public class AppSettingsPrefModel {
    protected boolean isDarkMode = false;

    public boolean isDarkMode() {
        return isDarkMode;
    }

    public void setDarkMode(boolean darkMode) {
        isDarkMode = darkMode;
    }
}
