/*
 * Handles the login response, which is a JSON array of token entries, one per account. parseTokins
 * builds a UserProfile for each entry through UserProfile.Builder and drops entries whose profile
 * comes back null. The resulting list goes to onLoginSuccess. Failure bodies are matched by
 * substring to choose among the unregistered-user, wrong-password and generic-failure callbacks.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.UserProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class LoginHandler extends AbstractApiHandler<LoginHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * Substring markers searched for in failure bodies.
     */
    public static String user_not_found = "user_not_found";
    public static String not_authenticated = "not_authenticated";
    public static String reset_max = "max reset count";
    public static String rest_reset_count = "rest_reset_count";
    public static String users_not_found = "users_not_found";

    public LoginHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            // Any exception while reading or parsing, including a missing required field in one
            // entry, discards the whole list and reports a failure with an empty message.
            JSONArray jsonArray = new JSONArray(response.body().string());
            List<UserProfile> list = parseTokins(jsonArray);
            LOG.info("parseTokins.size(): " + list.size());
            listener.onLoginSuccess(list);
        } catch (Exception e) {
            listener.onLoginFailure("");
        }
    }

    /**
     * "token", "refresh" and "school" are required in every entry, and one missing field makes the
     * whole call throw. "exp" and "school_id" default to -1. With three entries where one token
     * has an unknown role, the list holds two profiles.
     */
    public static List<UserProfile> parseTokins(JSONArray jsonArray) throws Exception {
        List<UserProfile> list = new ArrayList<>();
        JSONObject entry;
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            entry = jsonArray.getJSONObject(i);
            String mToken = entry.getString("token");
            String mRefresh = entry.getString("refresh");
            int mExp = entry.optInt("exp", -1);
            String school = entry.getString("school");
            int schoolId = entry.optInt("school_id", -1);
            UserProfile dataModel = new UserProfile.Builder(mToken, mRefresh, mExp, school, schoolId).createProfile();
            if (dataModel != null) {
                list.add(dataModel);
            }
        }
        return list;
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        String errorString = null;
        try {
            errorString = response.errorBody().string();
            System.out.println("Error string :" + errorString);
            // The user-not-found markers are checked before not_authenticated, so a body
            // containing both is reported as an unregistered user.
            if (errorString.contains(user_not_found) || errorString.contains(users_not_found)) {
                listener.onUserNotRegisteredError();
            } else if (errorString.contains(not_authenticated)) {
                listener.onIncorrectPasswordError();
            } else {
                listener.onLoginFailure(errorString);
            }
        } catch (IOException e) {
            LOG.error("", e);
            listener.onLoginFailure("");
        }
    }


    public interface Listener extends BaseApiListener {
        void onLoginSuccess(List<UserProfile> list);

        void onLoginFailure(String errorMsg);

        void onUserNotRegisteredError();

        void onIncorrectPasswordError();
    }

}
