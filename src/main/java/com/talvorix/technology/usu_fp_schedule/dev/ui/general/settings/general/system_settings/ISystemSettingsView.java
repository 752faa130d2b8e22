/*
 * Callbacks the settings presenter uses to show the stored theme mode and to report a changed
 * mode.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.general.system_settings;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.IView;

public interface ISystemSettingsView extends IView {

    void setCurrentThemValue(int val);

    void repaintAppThem();
}
