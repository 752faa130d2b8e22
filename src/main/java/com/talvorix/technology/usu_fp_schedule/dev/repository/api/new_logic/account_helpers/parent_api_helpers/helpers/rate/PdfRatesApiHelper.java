/*
 * Starts authenticated requests for a child's PDF rate files: listing them, generating one for a
 * date range, and deleting one. Each request is sent with the child's school parent token. Each
 * one is paired with a handler built from the same URL, so the result can be tied back to the
 * request. The list and generate URLs come from links stored on the Child, while the delete URL is
 * supplied by the caller.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.rate;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.rate.handlers.CreatePdfStatisticsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.rate.handlers.DeletePdfStatisticsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.rate.handlers.GetAllPdfStatisticsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiHelper;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class PdfRatesApiHelper extends BaseApiHelper {
    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * The list is fetched from the child's excerpts-get link. The handler keeps this URL and
     * passes it to each SubjectRatesFile it builds.
     */
    public void getFiles(Child child, GetAllPdfStatisticsHandler.Listener listener) {
        String url = child.getmExcerptsGetLink();
        LOG.info(url);
        defaultGetRequestWithAuth(url, child.getSchoolParentToken(), new GetAllPdfStatisticsHandler(listener, url));
    }

    public void createPeriodRatesFile(Child child, String mStartDate, String mEndDate, CreatePdfStatisticsHandler.Listener listener) {
        String url = child.getmExcerptsGenerateLink();
        LOG.info(url);
        // The body carries the two dates under "Start" and "End" exactly as given. They are not
        // formatted or checked here, so the caller must pass them in whatever form the server
        // accepts.
        JSONObject params = new JSONObject();
        try {
            params.put("Start", mStartDate);
            params.put("End", mEndDate);
        } catch (Exception ex) {
        }
        LOG.info(params.toString());
        defaultPostRequestWithAuth(url, params, child.getSchoolParentToken(), new CreatePdfStatisticsHandler(listener, url));
    }

    /**
     * The caller provides the URL, and DeletePdfStatisticsHandler hands this same URL back in
     * onDeletedSuccess so the caller can tell which file was removed.
     */
    public void deletePeriodRatesFile(String url, Child child, DeletePdfStatisticsHandler.Listener listener) {
        LOG.info(url);
        defaultDeleteRequestWithAuth(url, child.getSchoolParentToken(), new DeletePdfStatisticsHandler(listener, url));
    }
}
