/*
 * Contract the rate pager presenter uses to drive its screen. It sets the title, fills and
 * positions the column pages, and opens the current-control, thematic or close-period column
 * dialogs with a list of columns.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_rate_pager;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.AppointmentColumnWrapper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.IView;

import java.util.List;

public interface ISetRatePagerView extends IView {
    void initTopBar(String title);
    void setPagerData(List<AppointmentColumnWrapper> wrappers, int position);
    void showCurrentControlView(List<OneColumn> columns);
    void showThematicView(List<OneColumn> columns);
    void showClosePeriodView(List<OneColumn> columns);
    void showColumnCreationView();
    public void setDataPosition(int position);
}
