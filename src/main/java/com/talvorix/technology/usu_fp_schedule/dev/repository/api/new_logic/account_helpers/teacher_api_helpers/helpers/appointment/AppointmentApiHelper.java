/*
 * Builds authenticated GET requests for a teacher's schedule data and pairs each one with the
 * handler that parses its response. Every public method logs the final URL and passes it to
 * defaultGetRequestWithAuth from BaseApiHelper, together with a new handler that wraps the
 * caller's listener. Results therefore come back only through that listener's callbacks. Only
 * getAppointmentsWithReplaces builds its own query string; the other methods send the given link
 * unchanged.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.appointment;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.appointment.handlers.GetAppointmentTitleHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.appointment.handlers.GetAppointmentsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.appointment.handlers.GetAppointmentsWithReplacesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.appointment.handlers.GetPartsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Сервис для работы с API для запросов, связанных с расписанием учителя.
 */

public class AppointmentApiHelper extends BaseApiHelper{

    Logger LOG = LoggerFactory.getLogger(getClass());

    public void getAppointments(
            String link,
            GetAppointmentsHandler.Listener listener
    ){
        LOG.info(link);
        defaultGetRequestWithAuth(link, new GetAppointmentsHandler(listener));
    }


    public void getAppointmentTitles(
            String link,
            GetAppointmentTitleHandler.Listener listener
    ) {
        LOG.info(link);
        defaultGetRequestWithAuth(link, new GetAppointmentTitleHandler(listener));
    }


    /**
     * One call yields at most one OnePart, because GetPartsHandler maps the whole response body to
     * a single object rather than a list.
     */
    public void loadPart(
            String url,
            GetPartsHandler.Listener listener
    ) {
            LOG.info(url);
            defaultGetRequestWithAuth(url, new GetPartsHandler(listener));
    }


    // GetAppointmentsWithReplacesHandler

    public void getAppointmentsWithReplaces(
            String teachersSchedulersUrl,
            String dateStart,
            String dateEnd,
            final GetAppointmentsWithReplacesHandler.Listener listener
            ) {
        // Dates are joined in as given, with no encoding or checks. For a base X, start A and end
        // B this gives "X?start=A&end=B&embed=Topic,Homework,TargetHomework". The base URL must
        // not already carry a query, or a second "?" would follow it.
        String query = "?start=" + dateStart + "&end=" + dateEnd + "&embed=Topic,Homework,TargetHomework";
        String url = teachersSchedulersUrl + query;
        LOG.info(url);
        defaultGetRequestWithAuth(url, new GetAppointmentsWithReplacesHandler(listener));
    }

}
