/*
 * Acts as a request facade over BaseApiHelper for rates, missings, parent comment types, period
 * averages and rate sheet files. Each method builds or takes a URL, logs it, and passes it to the
 * inherited defaultGetRequestWithAuth or defaultPostRequestWithAuth together with a handler that
 * wraps the caller's listener. Parsing and listener callbacks live in the handlers, not here.
 * Methods that take a Child also pass child.getSchoolParentToken() as an extra argument; the
 * others use the form without a token. The class keeps no state besides its logger.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.GetAllRateValuesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.GetAvgMissingForPeriodHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.GetAvgRatesForPeriodHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.GetChildMissingHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.GetJuniorsRatesSheetFileHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.GetParentCommentsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.GetRateHistoryHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.GetRatesFilesForPeriodHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.GetRatesInColumnHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.GetRatesSheetFileHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.GetSubjectRatesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.SetRateHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.UpdateRateHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiHelper;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RateApiHelper extends BaseApiHelper {
    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Queries a one-day window, with start and end both set to dateString; url must have no query
     * string yet. Results go through GetChildMissingHandler rather than a hand-written callback.
     */
    public void getMissings(String url, String dateString, GetChildMissingHandler.Listener listener) {
        String http = "?start=" + dateString + "&end=" + dateString;
        url += http;

        LOG.info(url);

        defaultGetRequestWithAuth(url, new GetChildMissingHandler(listener));
    }

    /**
     * The JSON object is posted unchanged to the caller's URL; the "sendUnRate" label in these log
     * lines is shared with the method below.
     */
    public void sendNewRate(String url, JSONObject object, SetRateHandler.Listener listener) {
        LOG.info("sendUnRate url -> " + url);
        LOG.info("sendUnRate object -> " + object.toString());

        defaultPostRequestWithAuth(url, object, new SetRateHandler(listener));
    }

    /**
     * Makes the same kind of POST as sendNewRate, but the response is handled by
     * UpdateRateHandler.
     */
    public void sendUnRate(String url, JSONObject object, UpdateRateHandler.Listener listener) {
        LOG.info("sendUnRate url -> " + url);
        LOG.info("sendUnRate object -> " + object);

        defaultPostRequestWithAuth(url, object, new UpdateRateHandler(listener));
    }

    public void loadParentCommentsList(int schoolId, GetParentCommentsHandler.Listener listener) {
        // For example, school 5 gives <main>/v1/5/CommentType.
        String link = URLSingleDb.getMainUrl() + "/v1/" + schoolId + "/CommentType";
        LOG.info(link);
        defaultGetRequestWithAuth(link, new GetParentCommentsHandler(listener));
    }

    public void loadChildAvgMissingForPeriod(Child child, String startDate, String endDate, GetAvgMissingForPeriodHandler.Listener listener) {
        // The period is added as "?start=..&end=..", so the child's average-missing link must not
        // already contain a query; the dates are inserted as given, without encoding.
        String requestPath = child.getAvgMissingLink() + String.format("?start=%s&end=%s", startDate, endDate);
        LOG.info(requestPath);

        defaultGetRequestWithAuth(requestPath, child.getSchoolParentToken(), new GetAvgMissingForPeriodHandler(listener));
    }

    public void loadChildAvgRateForPeriod(Child child, String startDate, String endDate, GetAvgRatesForPeriodHandler.Listener listener) {
        // Uses the same period query as the average-missing request, but applied to the child's
        // rates-average link.
        String requestPath = child.getRatesAvgLink() + String.format("?start=%s&end=%s", startDate, endDate);
        LOG.info(requestPath);

        defaultGetRequestWithAuth(requestPath, child.getSchoolParentToken(), new GetAvgRatesForPeriodHandler(listener));
    }

    public void loadAllRateValues(Child child, GetAllRateValuesHandler.Listener listener) {
        // The school comes from the child, and RateCategoryID is always sent as -1.
        String url = URLSingleDb.getMainUrl() + "/v1/" + child.getSchoolId() + "/RateValue?RateCategoryID=-1";
        LOG.info(url);

        defaultGetRequestWithAuth(url, child.getSchoolParentToken(), new GetAllRateValuesHandler(listener));
    }

    public void getRateHistory(Child child, int columnId, GetRateHistoryHandler.Listener listener) {
        // For example, school 5, child 7 and column 3 give
        // <main>/v1/5/SchoolBoy/7/Column/3/RateHistory.
        String url = URLSingleDb.getMainUrl() + "/v1/" + child.getSchoolId() + "/SchoolBoy/" + child.getId() + "/Column/" + columnId + "/RateHistory";
        LOG.info(url);

        defaultGetRequestWithAuth(url, child.getSchoolParentToken(), new GetRateHistoryHandler(listener));
    }

    public void loadRatesFilesForPeriod(String link, GetRatesFilesForPeriodHandler.Listener listener){
        LOG.info(link);
        defaultGetRequestWithAuth(link, new GetRatesFilesForPeriodHandler(listener));
    }

    /**
     * Builds the URL from raw ids and sends no child token. The Child overload below uses the
     * child's own rates link and token instead.
     */
    public void loadSubjectRates(int schoolId, int childId, GetSubjectRatesHandler.Listener listener){
        LOG.info("");

        String link = URLSingleDb.getMainUrl() + "/v1/" + schoolId + "/Rate?schoolboy_id=" + childId;

        defaultGetRequestWithAuth(link, new GetSubjectRatesHandler(listener));
    }

    public void loadSubjectRates(Child child, GetSubjectRatesHandler.Listener listener){
        LOG.info("");

        String startString = child.getRatesLink();

        defaultGetRequestWithAuth(startString, child.getSchoolParentToken(), new GetSubjectRatesHandler(listener));
    }

    /**
     * Both parameters are chained after "?", e.g. school 5, updatedFrom 1000 and child 7 give
     * <main>/v1/5/Rate?updatedFrom=1000&schoolboy_id=7.
     */
    public void loadNewRates(int schoolId, int childId, long updatedFrom, GetSubjectRatesHandler.Listener listener) {
        String link = URLSingleDb.getMainUrl() + "/v1/" + schoolId + "/Rate?";
        link += "updatedFrom=" + updatedFrom + "&";
        link += "schoolboy_id=" + childId;

        LOG.info(link);

        defaultGetRequestWithAuth(link, new GetSubjectRatesHandler(listener));
    }

    public void loadNewRates(String rateLink, long updatedFrom, GetSubjectRatesHandler.Listener listener) {
        // Adds "?updatedFrom=", so rateLink must not already contain a query string.
        rateLink += "?updatedFrom=" + updatedFrom;

        LOG.info(rateLink);

        defaultGetRequestWithAuth(rateLink, new GetSubjectRatesHandler(listener));
    }

    /**
     * The link is used exactly as given, so any date filter must already be inside it.
     */
    public void loadRatesByDate(String rateLink, GetSubjectRatesHandler.Listener listener) {
        LOG.info(rateLink);

        defaultGetRequestWithAuth(rateLink, new GetSubjectRatesHandler(listener));
    }

    /**
     * Fetches a column's rates for GetRatesInColumnHandler, unlike GetRatesForChildInColumnModel,
     * which uses its own callback.
     */
    public void loadRatesForColumn(String link, GetRatesInColumnHandler.Listener listener) {
        LOG.info(link);

        defaultGetRequestWithAuth(link, new GetRatesInColumnHandler(listener));
    }

    /**
     * The sheet link is requested as given, and the handler decides what to do with the file body.
     */
    public void loadRatesSheetFile(String linkRatesSheet, GetRatesSheetFileHandler.Listener listener) {
        LOG.info(linkRatesSheet);

        defaultGetRequestWithAuth(linkRatesSheet, new GetRatesSheetFileHandler(listener));
    }

    /**
     * Works like loadRatesSheetFile, but the response is handled by
     * GetJuniorsRatesSheetFileHandler.
     */
    public void loadJuniorsRatesSheetFile(String linkJuniorSheet, GetJuniorsRatesSheetFileHandler.Listener listener) {
        LOG.info(linkJuniorSheet);

        defaultGetRequestWithAuth(linkJuniorSheet, new GetJuniorsRatesSheetFileHandler(listener));
    }
}
