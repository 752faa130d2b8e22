/*
 * Declares the requests for closing a period (semester, year or DPA) for a part of a school. Each
 * request reports its result through its own handler listener. Because the interface extends
 * IColumnApiHelper, an implementer must also provide that interface's column operations.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.close_period;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.close_period.handlers.CloseDpaHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.close_period.handlers.CloseSemesterHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.close_period.handlers.CloseYearHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.column_helper.IColumnApiHelper;

public interface IClosePeriodApiHelper extends IColumnApiHelper {
    /**
     * NeighborColumnID and the semester number are sent together, so the caller needs a column id
     * and a semester before calling.
     */
    void sendCloseSemester(int schoolId, int partId, int neighborColumnID, int semesterNumber,
                           CloseSemesterHandler.Listener handlerListener);
    /**
     * Year and DPA closing take an appointment id instead of a column or semester.
     */
    void sendCloseYear(int schoolId, int partId, int appointmentId,
                                  CloseYearHandler.Listener handlerListener);
    void sendCloseDpa(int schoolId, int partId, int appointmentId,
                                  CloseDpaHandler.Listener handlerListener);
}
