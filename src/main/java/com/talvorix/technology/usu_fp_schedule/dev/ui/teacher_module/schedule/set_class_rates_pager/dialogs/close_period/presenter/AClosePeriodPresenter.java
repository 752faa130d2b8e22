/*
 * Presenter contract for the close-period dialog. The view calls setColumns, loadData, the four
 * button methods, onColumnSelected and closePeriod. Implementations also receive results as
 * listener callbacks of the semester, year, DPA and load-all-columns handlers. The view passes
 * this presenter itself as the callback target of the API calls.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.close_period.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.close_period.handlers.CloseDpaHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.close_period.handlers.CloseSemesterHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.close_period.handlers.CloseYearHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.column_helper.handlers.LoadAllColumnsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.AbstractPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.close_period.enums.ClosePeriodType;

import java.util.List;

public abstract class AClosePeriodPresenter<IView> extends AbstractPresenter<IView> implements CloseSemesterHandler.Listener,
        CloseYearHandler.Listener, CloseDpaHandler.Listener, LoadAllColumnsHandler.Listener {

    /**
     * Stores the columns that loadData later shows. The dialog's constructor calls it right after
     * attaching the view.
     */
    public abstract void setColumns(List<OneColumn> mColumns);

    public abstract void loadData();

    public abstract void onFirstSemesterBtnClick();

    public abstract void onSecondSemesterBtnClick();

    public abstract void onYearBtnClick();

    public abstract void onDpaBtnClick();

    /**
     * pos is a spinner position in the list given to setColumns.
     */
    public abstract void onColumnSelected(int pos);

    /**
     * Called only after the user confirms the alert for _type.
     */
    public abstract void closePeriod(ClosePeriodType _type);

}
