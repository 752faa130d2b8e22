/*
 * Keeps the user's chosen theme mode in currentTheme and compares it with the stored preference.
 * loadData pushes the stored mode to the view. A differing choice is saved, applied app-wide
 * through AppCompatDelegate and reported by repaintAppThem; otherwise the view simply closes.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.general.system_settings.presenter;

import androidx.appcompat.app.AppCompatDelegate;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.AAppPreferenceHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.general.system_settings.ISystemSettingsView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemSettingsPresenter extends ASystemSettingsPresenter<ISystemSettingsView> {
    /**
     * Read from the Application singleton when the presenter is constructed, so that instance must
     * already exist.
     */
    protected AAppPreferenceHelper preferenceHelper = Application.getInstance().getUserPreferenceHelper();
    protected int currentTheme;
    Logger LOG = LoggerFactory.getLogger(getClass());

    @Override
    public void loadData() {
        LOG.info("");
        currentTheme = preferenceHelper.themeMode();
        getView().setCurrentThemValue(currentTheme);
    }

    @Override
    public void setThemValue(int val) {
        LOG.info("themeMode: "+val);
        currentTheme = val;
        // Example: the stored mode is MODE_NIGHT_NO (1) and the night tab sends MODE_NIGHT_YES
        // (2); since 2 differs from 1, the change is applied at once. An equal value only updates
        // currentTheme.
        if(currentTheme != preferenceHelper.themeMode()){
            onBackBtnPressed();
        }
    }

    @Override
    public void onBackBtnPressed() {
        LOG.info("");
        if(currentTheme != preferenceHelper.themeMode()){
            preferenceHelper.saveThemeMode(currentTheme);
            // Persisted before being applied, so a restart keeps the same mode. The stored 0 of
            // the auto tab means following the system.
            AppCompatDelegate.setDefaultNightMode(currentTheme == 0
                    ? AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM : currentTheme);
            getView().repaintAppThem();
        } else{
            getView().closeView();
        }

    }

}
