/*
 * Interface that a lesson-statistics screen implements to receive its data: a subject title, month
 * rate lists with or without a rate category map, three pairs of average values for month,
 * semester and year charts, and a flag that shows or hides the averages block.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistic_for_one_lesson_new;

import android.content.Context;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.MonthStatisticRatesModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.RateValueDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.IView;

import java.util.List;
import java.util.Map;

public interface ILessonStatisticView extends IView {
    void setSubjectTitle(String title);
    void setMonthRates(List<MonthStatisticRatesModel> data);
    /**
     * The map is keyed by an integer and gives a RateValueDbModel for each key, so the list can
     * show rate categories alongside the month rates.
     */
    void setMonthRates(List<MonthStatisticRatesModel> data, Map<Integer, RateValueDbModel> rateCategoryMap);
    void initMonthAvgRates(float[] pie_month_container_avg);
    void initSemesterAvgRates(float[] pie_semester_container_avg);
    void initYearAvgRates(float[] pie_year_container_avg);
    void showAvgRatesView(boolean isShouldShowAvgRates);

    /**
     * The implementing Android Fragment's own requireContext satisfies this method.
     */
    Context requireContext();
}
