/*
 * Passes on the result of a semester-closing request as one of two callbacks with no arguments.
 * Neither the response status nor the body is given to the listener, which sees only success or
 * failure.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.close_period.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class CloseSemesterHandler extends AbstractApiHandler<CloseSemesterHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(this.getClass());

    /**
     * The listener goes into the field inherited from AbstractApiHandler and must not be null,
     * because each callback dereferences it.
     */
    public CloseSemesterHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");

        listener.onCloseSemesterSuccess();
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");

        listener.onCloseSemesterFail();
    }

    /**
     * Callers implement both methods, plus anything BaseApiListener requires.
     */
    public interface Listener extends BaseApiListener {
        void onCloseSemesterSuccess();
        void onCloseSemesterFail();
    }
}
