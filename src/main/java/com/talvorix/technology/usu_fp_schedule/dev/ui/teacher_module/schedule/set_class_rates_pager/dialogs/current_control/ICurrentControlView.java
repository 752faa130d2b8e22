/*
 * View contract the current-control presenter drives: beyond the base column-view calls, it fills
 * the type, main-theme and lesson-theme spinners from lists whose positions the presenter later
 * looks up. It also reports which required choice is missing.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.current_control;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneLessonTheme;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneLessonType;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.base.IColumnControlView;

import java.util.List;

public interface ICurrentControlView extends IColumnControlView {

    void initTypeColumnSelector(List<OneLessonType> lessonTypes);

    void initMainThemSelector(List<OneLessonTheme> themes);

    /**
     * Called again each time the main theme changes, with that theme's child list.
     */
    void initLessonThemSelector(List<OneLessonTheme> themes);

    void showColumnTypeSelectionError();

    void showThemeSelectionError();

    void showLessonThemeSelectionError();

}
