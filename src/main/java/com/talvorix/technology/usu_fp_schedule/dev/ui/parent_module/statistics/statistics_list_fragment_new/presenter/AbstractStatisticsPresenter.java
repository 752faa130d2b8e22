/*
 * Defines the actions a statistics screen presenter must handle: loading data, refreshing, and
 * three button taps. It also requires taps on items of the average-rate list and the rate-update
 * receiver callback, so one presenter serves as the listener for both the adapter and the
 * receiver.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_fragment_new.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.AbstractPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_fragment_new.adapters.IRateAvgRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_fragment_new.broadcastas.UpdateRatesInfoReceiver;

public abstract class AbstractStatisticsPresenter<IView> extends AbstractPresenter<IView>
        implements IRateAvgRecyclerListener, UpdateRatesInfoReceiver.Listener {

    public abstract void loadData();

    public abstract void onParentExpandedRatesBtnClicked();

    public abstract void onRefreshAction();

    public abstract void onRatesSheetBtnClicked();

    public abstract void onJuniorRatesSheetBtnClicked();
}
