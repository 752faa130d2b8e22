/*
 * Reports the result of an email change to its listener: onSuccess always passes true to
 * onRewriteEmailSuccess and onFail calls onRewriteEmailFail, and the response body is never read.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class ChangeEmailHandler extends AbstractApiHandler<ChangeEmailHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(getClass());

    public ChangeEmailHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        listener.onRewriteEmailSuccess(true);
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onRewriteEmailFail();
    }

    public interface  Listener extends BaseApiListener {
        void onRewriteEmailSuccess(boolean success);
        void onRewriteEmailFail();
    }
}
