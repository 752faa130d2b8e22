/*
 * View contract shared by the column dialogs: the presenter gives it the columns to show in a
 * selector and reports a missing selection or the outcome of creating a column.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.base;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.IView;

import java.util.List;

public interface IColumnControlView extends IView {

    void initColumnSelector(List<OneColumn> mColumns);

    void showColumnSelectionError();

    void showColumnCreationSuccess();

    void showColumnCreationError();
}
