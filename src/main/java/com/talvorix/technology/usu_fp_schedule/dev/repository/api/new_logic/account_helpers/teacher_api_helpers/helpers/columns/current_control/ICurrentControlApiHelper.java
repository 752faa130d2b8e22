/*
 * Extends the column requests with the calls needed to add a current-control column. It can list
 * the column types for a lesson, load the settings of one column type for a schedule details
 * index, and create the column. Results come back through the listeners of
 * LoadAllColumnTypesHandler, LoadAllColumnTypesSettingsHandler and CurrentControlHandler.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.current_control;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.column_helper.IColumnApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.column_helper.handlers.LoadAllColumnTypesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.column_helper.handlers.LoadAllColumnTypesSettingsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.current_control.handlers.CurrentControlHandler;

public interface ICurrentControlApiHelper extends IColumnApiHelper{

    void loadAllColumnTypes(int lessonId, LoadAllColumnTypesHandler.Listener listener);

    void loadColumnTypesSettings(int lessonId, int scheduleDetailsIndexId,
                                        int columnTypeId,
                                        LoadAllColumnTypesSettingsHandler.Listener listener);

    /**
     * position is passed as given, alongside the column type and schedule details index.
     */
    void createColumn(int columnTypeId, int scheduleDetailsIndexId, int position,
                                        CurrentControlHandler.Listener listener);

    /**
     * This overload of createColumn also takes a lesson theme id. Both forms report only success
     * or failure through CurrentControlHandler.Listener.
     */
    void createColumn(int columnTypeId, int scheduleDetailsIndexId,
                                        int lessonThemeId, int position,
                                        CurrentControlHandler.Listener listener);

}
