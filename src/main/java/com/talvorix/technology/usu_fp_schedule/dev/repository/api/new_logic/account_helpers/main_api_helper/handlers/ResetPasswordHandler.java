/*
 * Handles a password-reset request. On success it reports how many resets remain and whether the
 * JSON has a "ResetByPhone" key. On failure it matches the error body against fixed marker strings
 * to pick a specific listener callback.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class ResetPasswordHandler extends AbstractApiHandler<ResetPasswordHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Markers searched for as substrings of the error body; the first two are non-English text
     * fragments matched literally.
     */
    public static String email_not_confirmed = "не підтверджена";
    public static String email_not_added = "не додана електронна пошта";
    public static String user_not_found = "user_not_found";
    public static String not_authenticated = "not_authenticated";
    public static String reset_max = "max reset count";
    public static String rest_reset_count = "rest_reset_count";
    public static String users_not_found = "users_not_found";

    public ResetPasswordHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        String availableReset = "";
        try {
            JSONObject jsonObject = new JSONObject(response.body().string());
            // A missing count becomes "-". The phone flag depends only on whether the key is
            // present, not on its value, so the body {"rest_reset_count":"2"} gives ("2", false).
            availableReset = jsonObject.optString(rest_reset_count, "-");
            listener.onPasswordResetSuccess(availableReset,jsonObject.has("ResetByPhone"));
        } catch (Exception e) {
            LOG.error("", e);
            // A parse error still reports success, with the phone flag true and a count of ""
            // unless it was already read.
            listener.onPasswordResetSuccess(availableReset, true);
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        String errorString = null;
        try {
            errorString = response.errorBody().string();
            LOG.error("Error string :" + errorString);

            // Order decides which callback wins when several markers appear. Email-not-confirmed
            // is checked first, then email-not-added, then user-not-found, then the reset limit.
            // Anything else becomes a failure with an empty message.
            if (errorString.contains(email_not_confirmed)) {
                listener.onEmailNotConfirmed();
            } else if (errorString.contains(email_not_added)) {
                listener.onEmailNotAdded();
            } else if (errorString.contains(user_not_found) || errorString.contains(users_not_found)) {
                listener.onUserNotRegistered();
            } else if (errorString.contains(reset_max)) {
                listener.onOutOfLimitPasswordReset();
            } else {
                listener.onPasswordResetFailure("");
            }
        } catch (Exception e) {
            LOG.error("", e);
            listener.onPasswordResetFailure("");
        }
    }

    public interface Listener extends BaseApiListener {
        void onPasswordResetSuccess(String availableResetCount, boolean userResetByPhone);

        void onPasswordResetFailure(String message);

        void onEmailNotConfirmed();

        void onEmailNotAdded();

        void onUserNotRegistered();

        void onOutOfLimitPasswordReset();
    }
}
