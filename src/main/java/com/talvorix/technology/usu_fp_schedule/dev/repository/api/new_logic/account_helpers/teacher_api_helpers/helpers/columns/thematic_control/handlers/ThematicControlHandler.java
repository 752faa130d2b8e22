/*
 * Maps the result of a close-theme request onto two listener callbacks; the response body is never
 * read, so only whether the call succeeded matters.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.thematic_control.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class ThematicControlHandler extends AbstractApiHandler<ThematicControlHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public ThematicControlHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> result) {
        LOG.info("");
        // Nothing from the reply is passed on, so any updated theme state has to be fetched
        // separately.
        listener.onCloseThemeSuccess();
    }

    @Override
    public void onFail(Response<ResponseBody> result) {
        LOG.info("");
        listener.onCloseThemeFail();
    }

    public interface Listener extends BaseApiListener {
        void onCloseThemeSuccess();

        void onCloseThemeFail();
    }
}
