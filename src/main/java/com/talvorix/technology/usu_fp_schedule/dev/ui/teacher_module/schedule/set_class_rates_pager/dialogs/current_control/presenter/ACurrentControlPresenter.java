/*
 * Declares what the current-control dialog sends to its presenter and, through the handler
 * listeners it implements, the callbacks the API helper delivers back. The fragment calls
 * setColumns right after attaching, loadData on start and onCreateBtnClicked on the button. Each
 * selection method receives an adapter position into the list the presenter last passed to the
 * matching view initializer. The type parameter is the view type handed to AbstractPresenter.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.current_control.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.column_helper.handlers.LoadAllColumnTypesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.column_helper.handlers.LoadAllColumnTypesSettingsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.column_helper.handlers.LoadAllColumnsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.column_helper.handlers.LoadAllThemesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.current_control.handlers.CurrentControlHandler;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.AbstractPresenter;

import java.util.List;

public abstract class ACurrentControlPresenter<IView> extends AbstractPresenter<IView>
        implements LoadAllColumnsHandler.Listener, CurrentControlHandler.Listener
        , LoadAllColumnTypesHandler.Listener, LoadAllThemesHandler.Listener
        , LoadAllColumnTypesSettingsHandler.Listener {

    public abstract void setColumns(List<OneColumn> columns);

    public abstract void loadData();

    /**
     * Position indexes the list passed to setColumns, which is the same list shown in the column
     * spinner.
     */
    public abstract void onColumnSelected(int position);

    public abstract void onColumnTypeSelected(int position);

    public abstract void onMainThemSelected(int position);

    public abstract void onLessonThemSelected(int position);

    /**
     * Validates the stored selections and, if they pass, starts the creation request.
     */
    public abstract void onCreateBtnClicked();

}
