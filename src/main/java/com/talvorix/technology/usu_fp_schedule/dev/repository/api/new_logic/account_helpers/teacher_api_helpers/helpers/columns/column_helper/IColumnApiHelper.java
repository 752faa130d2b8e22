/*
 * Declares the two column-related requests for one lesson and discipline. Each one reports back
 * through the listener of its own handler: loadAllColumns returns parsed columns and loadAllThemes
 * returns parsed lesson themes.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.column_helper;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.column_helper.handlers.LoadAllColumnsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.column_helper.handlers.LoadAllThemesHandler;

public interface IColumnApiHelper {

    void loadAllColumns(int lessonId, int disciplineId, LoadAllColumnsHandler.Listener listener);

    void loadAllThemes(int lessonId, int disciplineId, LoadAllThemesHandler.Listener listener);

}
