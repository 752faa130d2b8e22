/*
 * The abstract presenter contract for the rates PDF list screen. It joins the MVP base with the
 * create, fetch and delete handler listeners and the swipe-row listener, so one object gets both
 * API results and row events. The methods below are the actions the view can trigger.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.pdf_rates_list.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.SubjectRatesFile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.rate.handlers.CreatePdfStatisticsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.rate.handlers.DeletePdfStatisticsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.rate.handlers.GetAllPdfStatisticsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.swiped_recycler_adapter.ISwipedRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.AbstractPresenter;

public abstract class APdfRatesListPresenter<IView> extends AbstractPresenter<IView>
        implements CreatePdfStatisticsHandler.Listener, GetAllPdfStatisticsHandler.Listener,
        DeletePdfStatisticsHandler.Listener, ISwipedRecyclerListener<SubjectRatesFile> {

    public abstract void loadData();

    public abstract void onBackPressed();

    public abstract void onAddBtnClicked();

    /**
     * Gets the start and end dates the user picked in the date picker for a new rates file.
     */
    public abstract void onPeriodSelected(DateClass startDate, DateClass endDate);

    /**
     * Called after the user confirms the delete prompt. The file to delete must already have been
     * chosen through the swipe action.
     */
    public abstract void onConfirmFileDelete();

    public abstract void updateUserContainerData();
}
