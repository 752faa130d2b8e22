/*
 * Abstract presenter contract the thematic-control dialog drives: setColumns supplies the columns,
 * loadData fills the view, the two selection methods take spinner positions, onCloseBtnClicked
 * validates and asks for confirmation, and closeThem sends the request once confirmed. Because it
 * also implements the three handler Listener interfaces, any subclass doubles as the callback
 * target for loading columns, loading themes and closing a theme.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.thematic_control.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.column_helper.handlers.LoadAllColumnsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.column_helper.handlers.LoadAllThemesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.thematic_control.handlers.ThematicControlHandler;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.AbstractPresenter;

import java.util.List;

public abstract class AThematicControlPresenter<IView> extends AbstractPresenter<IView> implements ThematicControlHandler.Listener,
        LoadAllThemesHandler.Listener,
        LoadAllColumnsHandler.Listener {
    public abstract void setColumns(List<OneColumn> columns);

    public abstract void loadData();

    public abstract void onColumnSelected(int position);

    public abstract void closeThem();

    public abstract void onCloseBtnClicked();

    public abstract void onThemSelected(int position);


}
