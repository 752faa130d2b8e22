/*
 * Reads the "Links" object of a successful response and looks up its "Teachers" entry through
 * URLSingleDb.getLink, then hands the result to the listener. Parse errors and HTTP failures both
 * end in onReceiveTeachersUrlFail, so each response yields exactly one callback.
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

public class GetAllChildClassInfoHandler extends AbstractApiHandler<GetAllChildClassInfoHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public GetAllChildClassInfoHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        // Whatever getLink returns, including null, is passed on unchanged as long as no exception
        // was thrown.
        String teachersUrl = null;
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(response.body().string());
            JSONObject organizationRelationshipsJO = jsonObject.getJSONObject("Links");
            teachersUrl = URLSingleDb.getLink(organizationRelationshipsJO, "Teachers");
        } catch (Exception e) {
            LOG.error("", e);
            // A parse failure is reported through the fail callback.
            listener.onReceiveTeachersUrlFail();
            return;
        }
        // Called outside the try, so an exception thrown by the listener here is not caught and
        // does not turn into a fail callback.
        listener.onReceiveTeachersUrlSuccess(teachersUrl);
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveTeachersUrlFail();
    }

    public interface Listener extends BaseApiListener {

        void onReceiveTeachersUrlSuccess(String link);

        void onReceiveTeachersUrlFail();

    }
}
