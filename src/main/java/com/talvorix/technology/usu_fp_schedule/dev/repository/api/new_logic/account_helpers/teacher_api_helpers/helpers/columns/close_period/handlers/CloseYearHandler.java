/*
 * Turns the reply to a year-closing request into a success or failure callback. The body and
 * status are not passed on. The class has the same structure as the semester and DPA handlers and
 * differs only in its listener methods.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.close_period.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class CloseYearHandler extends AbstractApiHandler<CloseYearHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(this.getClass());

    /**
     * The listener is kept in the field inherited from AbstractApiHandler and used by both
     * callbacks.
     */
    public CloseYearHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");

        listener.onCloseYearSuccess();
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");

        listener.onCloseYearFail();
    }

    /**
     * Callers receive only the outcome, so any data they need afterwards has to be loaded again
     * separately.
     */
    public interface Listener extends BaseApiListener {
        void onCloseYearSuccess();
        void onCloseYearFail();
    }
}
