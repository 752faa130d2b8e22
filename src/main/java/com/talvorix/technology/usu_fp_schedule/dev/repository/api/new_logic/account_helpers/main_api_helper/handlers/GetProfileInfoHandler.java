/*
 * Turns the profile response into a ProfileApiModel for the listener: links from the "Links"
 * object, confirmation and reset flags, and the "Config" object. Any error before the listener
 * call is only logged, so the listener then gets neither callback. onFail passes the raw error
 * body text, or an empty string if it cannot be read.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.profile.ProfileApiModel;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetProfileInfoHandler extends AbstractApiHandler<GetProfileInfoHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public GetProfileInfoHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        ProfileApiModel dataModel = new ProfileApiModel();
        try {
            JSONObject json = new JSONObject(response.body().string());
            LOG.info("\ud83d\udea6 mGetProfileCallBack onResponse --> " + json);

//          parse links
            JSONObject jsonLinks = json.getJSONObject("Links");

            dataModel.setPolicy(URLSingleDb.getLink(jsonLinks, "Policy"));
            dataModel.setSelfLink(URLSingleDb.getLink(jsonLinks, "Self"));
            // "Offer" is optional; a failure to read it leaves the offer unset and parsing
            // continues.
            try {
                dataModel.setOffer(URLSingleDb.getLink(jsonLinks, "Offer"));
            } catch (Exception e) {

            }
            // Missing flags fall back to defaults: policy counts as confirmed, while email
            // confirmed and password reset count as false.
            dataModel.setPolicyConfirmed(json.optBoolean("PolicyConfirmed", true));
            dataModel.setEmailConfirmed(json.optBoolean("EmailConfirmed", false));
            dataModel.setPasswordReset(json.optBoolean("PasswordReset", false));
            JSONObject jsonConfigs = json.optJSONObject("Config");
            // A missing "Config" becomes an empty object, so the model's configs are never null
            // after this handler.
            dataModel.setConfigs(jsonConfigs == null ? new JSONObject() : jsonConfigs);
            listener.onReceiveProfileSuccess(dataModel);
        } catch (Exception e) {
            LOG.error("", e);
        }

    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        int statusCode = response.code();

        String errorMsg = "";
        try {
            errorMsg = response.errorBody().string();
        } catch (IOException e) {
            LOG.error("", e);
        }
        listener.onReceiveProfileFail(errorMsg);
    }

    public interface Listener extends BaseApiListener {
        void onReceiveProfileSuccess(ProfileApiModel dataModel);

        void onReceiveProfileFail(String errorMsg);
    }
}
