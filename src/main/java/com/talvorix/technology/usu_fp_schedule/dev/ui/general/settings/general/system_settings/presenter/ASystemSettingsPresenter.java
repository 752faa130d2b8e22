/*
 * Abstract presenter for the theme screen: load the stored mode, take a chosen mode, and handle
 * leaving the screen.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.general.system_settings.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.AbstractPresenter;

public abstract class ASystemSettingsPresenter<IView> extends AbstractPresenter<IView> {

    public abstract void loadData();

    public abstract void onBackBtnPressed();

    public abstract void setThemValue(int val);

}
