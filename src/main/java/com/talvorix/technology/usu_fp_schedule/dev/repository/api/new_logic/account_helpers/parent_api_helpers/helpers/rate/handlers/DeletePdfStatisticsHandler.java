/*
 * Reports the result of a rate-file delete request. On success it returns the URL it was built
 * with instead of reading the response body. On a non-success response it calls onDeletedFail.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.rate.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

@SuppressWarnings("FieldCanBeLocal UnusedDeclaration")
public class DeletePdfStatisticsHandler extends AbstractApiHandler<DeletePdfStatisticsHandler.Listener> {
    protected Logger LOG = LoggerFactory.getLogger(getClass());
    protected String url = "";

    public DeletePdfStatisticsHandler(Listener listener, String url) {
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        // This is the URL given to deletePeriodRatesFile, echoed back to identify the removed
        // file.
        listener.onDeletedSuccess(url);
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onDeletedFail();
    }

    public interface Listener extends BaseApiListener {
        void onDeletedSuccess(String url);

        void onDeletedFail();
    }
}
