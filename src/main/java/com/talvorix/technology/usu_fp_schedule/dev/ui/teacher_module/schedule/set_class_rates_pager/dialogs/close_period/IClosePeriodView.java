/*
 * Close-period view contract: the column dialog calls plus a confirmation prompt for the period
 * type the user picked.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.close_period;

import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.base.IColumnControlView;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.close_period.enums.ClosePeriodType;

public interface IClosePeriodView extends IColumnControlView {

    void showColumnSelectionError();

    void showConfirmationAlert(ClosePeriodType _type);

}
