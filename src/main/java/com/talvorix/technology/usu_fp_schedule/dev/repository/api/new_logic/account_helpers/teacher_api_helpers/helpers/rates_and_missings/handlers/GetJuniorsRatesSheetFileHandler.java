/*
 * Reports the outcome of a rates-sheet file request to a Listener. onSuccess does not read the
 * response body and passes the locally set fileUrl to onRatesSheetFileSuccess, while onFail calls
 * onRatesSheetFileFailure.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetJuniorsRatesSheetFileHandler extends AbstractApiHandler<GetJuniorsRatesSheetFileHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public interface Listener extends BaseApiListener {

        void onRatesSheetFileSuccess(String fileUrl);

        void onRatesSheetFileFailure();

    }

    public GetJuniorsRatesSheetFileHandler(Listener listener) {
        this.listener = listener;
    }

    /**
     * The resp parameter is not used on this path, so nothing from the server reaches the
     * listener.
     */
    @Override
    public void onSuccess(Response<ResponseBody> resp) {

        LOG.info("");

        try {

            String fileUrl = "";

            // An exception thrown by the listener is only logged here. No failure callback
            // follows, unlike GetRatesSheetFileHandler.
            listener.onRatesSheetFileSuccess(fileUrl);

            LOG.info("");

        } catch (Exception ex) {
            LOG.error("", ex);
        }

    }

    @Override
    public void onFail(Response<ResponseBody> resp) {

        LOG.info("");

        listener.onRatesSheetFileFailure();

    }

}
