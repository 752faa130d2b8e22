/*
 * Callbacks the statistics-and-SKUD screen exposes: open a period picker, load SKUD data for a
 * date range, and set up the parent or child pages.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_with_skud_fragment;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;

public interface IStatisticRatesAndSkudView {

    void showDatePickerView();

    void showSkudForPeriod(DateClass start, DateClass end);

    void setParentViewSettings();

    void setChildViewSettings();

}
