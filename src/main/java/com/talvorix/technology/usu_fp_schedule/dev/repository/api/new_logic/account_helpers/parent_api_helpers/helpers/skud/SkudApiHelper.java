/*
 * Sends an authenticated GET request to a caller-supplied URL for Skud statistics and passes the
 * response to a GetSkudStatisticByDateHandler that wraps the listener.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.skud;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.skud.handlers.GetSkudStatisticByDateHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SkudApiHelper extends BaseApiHelper {
    Logger LOG = LoggerFactory.getLogger(getClass());

    public void loadStatisticByDate(String url, GetSkudStatisticByDateHandler.Listener listener) {
        LOG.info(url);
        // No per-child token is passed here, unlike the calls in PdfRatesApiHelper.
        defaultGetRequestWithAuth(url, new GetSkudStatisticByDateHandler(listener));
    }

}
