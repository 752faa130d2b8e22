/*
 * Declares the contract for closing a theme, adding one request to those of IColumnApiHelper.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.thematic_control;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.column_helper.IColumnApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.thematic_control.handlers.ThematicControlHandler;

public interface IThematicControlApiHelper extends IColumnApiHelper {

    /**
     * The four ids select the subject, semester, group and theme; the outcome reaches the caller
     * through the ThematicControlHandler listener.
     */
    void closeTheme(int subject_id,
                    int semesterId,
                    int groupId,
                    int themeId,
                    ThematicControlHandler.Listener listener);
}
