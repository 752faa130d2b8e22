/*
 * View contract for the thematic-control dialog: the presenter fills two spinners, one of columns
 * and one of themes, reports a missing selection for each, asks for confirmation with the chosen
 * theme's title, and reports how the close request ended.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.thematic_control;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneLessonTheme;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.IView;

import java.util.List;

public interface IThematicControlView extends IView {
    void initColumnSelector(List<OneColumn> columns);

    void initThemColumnSelector(List<OneLessonTheme> mainThemes);

    void showColumnSelectionError();

    void showThemeSelectionError();

    void showConfirmationAlert(String selectedThemTitle);

    void showColumnCreationSuccess();

    void showColumnCreationError();
}
