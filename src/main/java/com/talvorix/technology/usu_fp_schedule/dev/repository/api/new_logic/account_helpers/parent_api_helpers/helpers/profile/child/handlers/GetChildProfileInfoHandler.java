/*
 * Reads the "Links" object of a successful response, looks up its "Self" entry through
 * URLSingleDb.getLink and passes the resulting string to onReceiveProfileSuccess. An HTTP failure
 * calls onReceiveProfileFail.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.child.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetChildProfileInfoHandler
        extends AbstractApiHandler<GetChildProfileInfoHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public GetChildProfileInfoHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            JSONObject jsonObject = new JSONObject(response.body().string());
            // getJSONObject throws when "Links" is missing or is not an object, so the success
            // callback is not reached.
            JSONObject links = jsonObject.getJSONObject("Links");
            String organizationRelationshipsUrl = URLSingleDb.getLink(links, "Self");
            // Inside the try, so an exception thrown by the listener is caught and logged here as
            // well.
            listener.onReceiveProfileSuccess(organizationRelationshipsUrl);
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveProfileFail();
    }

    public interface Listener extends BaseApiListener {

        void onReceiveProfileSuccess(String link);

        void onReceiveProfileFail();

    }

}
