/*
 * Declares the presenter callbacks for the statistics screen: choosing view settings from the user
 * profile, reacting to the calendar button, and handling a selected date period.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_with_skud_fragment.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.AbstractPresenter;

public abstract class AbstractStatisticRatesAndSkudPresenter<IView> extends AbstractPresenter<IView>{

    public abstract void onCheckUserProfile();

    public abstract void onCalendarBtnClicked();

    public abstract void onPeriodSelected(DateClass dateStart, DateClass dateFinish);

}
