/*
 * Maps the reply to an absence-record delete onto onDeleteSuccess or onDeleteFail. Neither path
 * reads the response body, so the outcome depends only on which of the two handler methods is
 * invoked.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class DeleteChildAbsentsInfoHandler extends AbstractApiHandler<DeleteChildAbsentsInfoHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public interface Listener extends BaseApiListener {
        void onDeleteSuccess();

        void onDeleteFail();
    }

    public DeleteChildAbsentsInfoHandler(final Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(final Response<ResponseBody> response) {
        LOG.info("");
        // No body check: any reply routed here counts as a completed delete, even an empty one.
        listener.onDeleteSuccess();
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onDeleteFail();
    }
}
