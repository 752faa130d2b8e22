/*
 * Lists the calls a statistics presenter makes on the parent statistics screen: showing data,
 * toggling buttons and progress, and navigating to lesson, PDF-list and rate-sheet screens.
 * FragmentParentsStatisticNew implements it and attaches itself to the presenter.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_fragment_new;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.RateAvgApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.IView;

import java.util.List;

public interface IStatisticView extends IView {
    /**
     * The flag selects which sheet title is shown.
     */
    void showRatesSheetView(String pdfUrl, boolean isJuniorSheet);
    void setChildAvatar(String photoUrl, String fullName);
    void showExpandedRatesInfoView();
    void setStatisticsFilesCount(int unreadFileCount);
    void sendLoadingChildDataIntent();
    void onStopRefreshView();
    void showStatisticsPdfListBtn();
    void setRateSheetBtnVisibility(boolean isVisible);
    void setJuniorsRatesSheetBtnBtnVisibility(boolean isVisible);
    void showAvgRates(List<RateAvgApiModel> avgRatesList);
    void showMissingForMonth(int monthRatesCount);
    void showMissingForYear(int yearRatesCount);
    void openLessonRateStatistic(RateAvgApiModel rateAvgModel);
    /**
     * Redeclared from IView.
     */
    @Override
    void showProcessView(boolean isShow);
}
