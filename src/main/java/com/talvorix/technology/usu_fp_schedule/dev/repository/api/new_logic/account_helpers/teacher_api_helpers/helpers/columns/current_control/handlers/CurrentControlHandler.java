/*
 * Relays the outcome of a column-creation request to a listener without reading the response body.
 * A success callback becomes onColumnCreatedSuccess and a failure becomes onColumnCreatedFail.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.current_control.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class CurrentControlHandler extends AbstractApiHandler<CurrentControlHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public CurrentControlHandler(CurrentControlHandler.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        listener.onColumnCreatedSuccess();
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onColumnCreatedFail();
    }

    /**
     * Neither method carries data, so the created column is not handed back through these
     * callbacks.
     */
    public interface Listener extends BaseApiListener {
        void onColumnCreatedSuccess();

        void onColumnCreatedFail();

    }
}
