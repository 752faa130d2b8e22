/*
 * Reports the result of a child-password change as success() or error(). A reply counts as success
 * only when its body parses as a JSON object; anything else, and every failed reply, calls error()
 * without reading the error body.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class ChangeChildPasswordHandler extends AbstractApiHandler<ChangeChildPasswordHandler.Listener> {
    protected Logger LOG = LoggerFactory.getLogger(getClass());

    public interface Listener extends BaseApiListener {
        void success();

        void error();
    }

    public ChangeChildPasswordHandler(final Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(final Response<ResponseBody> response) {
        LOG.info("");

        try {
            // Parsed only to make sure the body is valid JSON
            new JSONObject(response.body().string());
            // Reached only after parsing, so a body of "[]" or an empty body throws first and
            // calls error() instead.
            listener.success();
        } catch (final Exception e) {
            e.printStackTrace();
            listener.error();
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.error();
    }
}
