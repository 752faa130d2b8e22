/*
 * Turns the server's reply to a child-login change into one of three listener callbacks. On
 * success the new phone is read from the JSON body and passed on. On failure the error body is
 * searched for markers that tell a taken login apart from other errors, and read problems end in
 * error().
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class ChangeChildLoginHandler extends AbstractApiHandler<ChangeChildLoginHandler.Listener> {
    /**
     * Created per instance with getClass(), so a subclass logs under its own name.
     */
    protected Logger LOG = LoggerFactory.getLogger(getClass());

    public interface Listener {
        void success(String phone);

        void error();

        void onPhoneAlreadyExists();
    }

    public ChangeChildLoginHandler(final Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(final Response<ResponseBody> response) {
        LOG.info("");

        try {
            // string() reads the whole body at once; a body that is not a JSON object, or has no
            // "Phone" field, throws and ends in error().
            final JSONObject object = new JSONObject(response.body().string());
            final String phone = object.getString("Phone");
            listener.success(phone);
        } catch (final Exception e) {
            LOG.error("", e);
            listener.error();
        }
    }

    @Override
    public void onFail(final Response<ResponseBody> response) {
        LOG.info("");

        LOG.info("");

        try {
            // Retrofit keeps the payload of a non-2xx reply in errorBody(), not body().
            final String errorString = response.errorBody().string();
            System.out.println("Error string :" + errorString);
            // Either marker means the login is taken. Any other failure body calls error().
            if (errorString.contains("phone_already_exists")) {
                listener.onPhoneAlreadyExists();
            } else if (errorString.contains("Duplicate")) {
                listener.onPhoneAlreadyExists();
            } else {
                listener.error();
            }
        } catch (final IOException e) {
            LOG.error("", e);
            listener.error();
        }
    }
}
