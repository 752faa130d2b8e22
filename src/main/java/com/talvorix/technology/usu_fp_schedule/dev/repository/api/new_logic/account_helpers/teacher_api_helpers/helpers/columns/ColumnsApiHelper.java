/*
 * Sends the teacher's column requests to the server: loading columns, topics, rate types and
 * summary settings, creating columns, closing a semester, year or DPA, and closing a topic. Each
 * method builds a URL from URLSingleDb.getMainUrl() plus a school-scoped path, logs it, and passes
 * it to defaultGetRequestWithAuth or defaultPostRequestWithAuth from BaseApiHelper. The caller's
 * listener is wrapped in a handler matched to that endpoint, so results reach the caller through
 * listener callbacks rather than return values. The POST methods also build a JSONObject body.
 * Apart from the logger, the methods share no state, so they can be called in any order.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.close_period.IClosePeriodApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.close_period.handlers.CloseDpaHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.close_period.handlers.CloseSemesterHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.close_period.handlers.CloseYearHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.column_helper.handlers.LoadAllColumnTypesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.column_helper.handlers.LoadAllColumnTypesSettingsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.column_helper.handlers.LoadAllColumnsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.column_helper.handlers.LoadAllThemesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.current_control.ICurrentControlApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.current_control.handlers.CurrentControlHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.handlers.GetColumnsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.thematic_control.IThematicControlApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.thematic_control.handlers.ThematicControlHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiHelper;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance serves callers of all three interfaces, so close-period, current-control and
 * thematic-control screens can share a single helper.
 */
public class ColumnsApiHelper extends BaseApiHelper implements
        IClosePeriodApiHelper, ICurrentControlApiHelper, IThematicControlApiHelper {

    /**
     * This is an instance logger named after the runtime class, so a subclass would log under its
     * own name.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Unlike the other methods, this takes a complete URL from the caller and adds no base URL or
     * path. The response goes to GetColumnsHandler.
     */
    public void getColumns(String url, GetColumnsHandler.Listener listener) {
        LOG.info(url);

        defaultGetRequestWithAuth(url, new GetColumnsHandler(listener));
    }

    @Override
    public void loadAllColumns(int schoolId, int partId, LoadAllColumnsHandler.Listener listener) {
        // For example, schoolId 12 and partId 5 give the main URL followed by
        // "/v1/12/Part/5/Column".
        String url = URLSingleDb.getMainUrl() +
                String.format("/v1/%d/Part/%d/Column", schoolId, partId);

        LOG.info(url);

        defaultGetRequestWithAuth(url, new LoadAllColumnsHandler(listener));
    }

    @Override
    public void loadAllThemes(int schoolId, int partId, LoadAllThemesHandler.Listener listener) {
        // Here partId goes in the query string instead of the path, for example
        // "/v1/12/Topic?partId=5".
        String url = URLSingleDb.getMainUrl() +
                String.format("/v1/%d/Topic?partId=%d", schoolId, partId);

        LOG.info(url);

        defaultGetRequestWithAuth(url, new LoadAllThemesHandler(listener));
    }

    @Override
    public void loadAllColumnTypes(int schoolId, LoadAllColumnTypesHandler.Listener listener) {
        // Rate types are scoped by school only, so no part or subject narrows this list.
        String url = URLSingleDb.getMainUrl() +
                String.format("/v1/%d/RateType", schoolId);

        LOG.info(url);

        defaultGetRequestWithAuth(url, new LoadAllColumnTypesHandler(listener));
    }

    @Override
    public void loadColumnTypesSettings(int schoolId, int subjcetId,
                                        int parallelId, LoadAllColumnTypesSettingsHandler.Listener listener) {
        // The query parameter is named "parallel" while the argument is parallelId. Both ids are
        // inserted with %d, so negative ids are written with a minus sign rather than rejected.
        String url = URLSingleDb.getMainUrl() +
                String.format("/v1/%d/RateSummaryConfig?subjectId=%d&parallel=%d",
                        schoolId, subjcetId, parallelId);

        LOG.info(url);

        defaultGetRequestWithAuth(url, new LoadAllColumnTypesSettingsHandler(listener));
    }

    @Override
    public void createColumn(int schoolId, int neighborColumnID, int columnTypeId, int topicId,
                             CurrentControlHandler.Listener listener) {
        String url = URLSingleDb.getMainUrl() +
                String.format("/v1/%d/Column/CreateInPlace", schoolId);

        LOG.info(url);

        // The keys use the server's capitalised spelling (NeighborColumnID, ColumnTypeId,
        // TopicId), and the server reads them in that exact form.
        JSONObject requestBody = new JSONObject();

        // If a put fails, the stack trace is printed and the request is still sent with whatever
        // keys were added before the failure.
        try {
            requestBody.put("NeighborColumnID", neighborColumnID);
            requestBody.put("ColumnTypeId", columnTypeId);
            requestBody.put("TopicId", topicId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The result is reported through CurrentControlHandler, the same handler the topic-less
        // overload below uses.
        defaultPostRequestWithAuth(url, requestBody, new CurrentControlHandler(listener));
    }

    @Override
    public void createColumn(int schoolId, int neighborColumnID, int columnTypeId,
                             CurrentControlHandler.Listener listener) {
        // This overload has the same endpoint and handler as the one above but leaves the TopicId
        // key out of the body entirely, rather than sending a zero.
        String url = URLSingleDb.getMainUrl() +
                String.format("/v1/%d/Column/CreateInPlace", schoolId);

        LOG.info(url);

        JSONObject requestBody = new JSONObject();

        try {
            requestBody.put("NeighborColumnID", neighborColumnID);
            requestBody.put("ColumnTypeId", columnTypeId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        defaultPostRequestWithAuth(url, requestBody, new CurrentControlHandler(listener));
    }

    @Override
    public void sendCloseSemester(int schoolId, int partId, int neighborColumnID, int semesterNumber,
                                  CloseSemesterHandler.Listener listener) {

        // The part is identified in the path, and the neighbouring column and semester number
        // travel in the body.
        String url = URLSingleDb.getMainUrl() +
                String.format("/v1/%d/Part/%d/CloseSemesterInPlace", schoolId, partId);

        LOG.info(url);

        JSONObject requestBody = new JSONObject();

        try {
            requestBody.put("NeighborColumnID", neighborColumnID);
            // semesterNumber is sent under the key AcademicSemester without any range check.
            requestBody.put("AcademicSemester", semesterNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }

        defaultPostRequestWithAuth(url, requestBody, new CloseSemesterHandler(listener));
    }

    @Override
    public void sendCloseYear(int schoolId, int partId, int appointmentId,
                              CloseYearHandler.Listener listener) {

        // The body carries only AppointmentId, and the part is taken from the path.
        String url = URLSingleDb.getMainUrl() +
                String.format("/v1/%d/Part/%d/CloseYear", schoolId, partId);

        LOG.info(url);

        JSONObject requestBody = new JSONObject();

        try {
            requestBody.put("AppointmentId", appointmentId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        defaultPostRequestWithAuth(url, requestBody, new CloseYearHandler(listener));
    }

    @Override
    public void sendCloseDpa(int schoolId, int partId, int appointmentId,
                             CloseDpaHandler.Listener listener) {

        // The request has the same shape as sendCloseYear, a body with only AppointmentId, but
        // uses the "/DPA" path and reports through CloseDpaHandler.
        String url = URLSingleDb.getMainUrl() +
                String.format("/v1/%d/Part/%d/DPA", schoolId, partId);

        LOG.info(url);

        JSONObject requestBody = new JSONObject();

        try {
            requestBody.put("AppointmentId", appointmentId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        defaultPostRequestWithAuth(url, requestBody, new CloseDpaHandler(listener));
    }

    @Override
    public void closeTheme(int schoolId, int partId, int neighborColumnID,
                           int themeId, ThematicControlHandler.Listener listener) {
        // The topic to close is sent as TopicId, with the neighbouring column given by
        // NeighborColumnID.
        String url = URLSingleDb.getMainUrl() +
                String.format("/v1/%d/Part/%d/CloseTopicInPlace", schoolId, partId);

        LOG.info(url);

        JSONObject requestBody = new JSONObject();

        try {
            requestBody.put("NeighborColumnID", neighborColumnID);
            requestBody.put("TopicId", themeId);
            // Every call sends Unclose as the constant true, and the caller cannot change it.
            requestBody.put("Unclose", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        defaultPostRequestWithAuth(url, requestBody, new ThematicControlHandler(listener));
    }
}
