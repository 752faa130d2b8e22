/*
 * Parses a child's class reply into a ChildClass through its Builder and reports it to the
 * listener. After the class is built, the same body is also checked for a Links object. A failed
 * reply calls onReceiveClassInfoFail without reading its body.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ChildClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetChildClassInfoHandler extends AbstractApiHandler<GetChildClassInfoHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public interface Listener extends BaseApiListener {
        void onReceiveClassInfoSuccess(final ChildClass childClass);

        void onReceiveClassInfoFail();
    }

    public GetChildClassInfoHandler(final Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(final Response<ResponseBody> response) {
        LOG.info("");

        try {
            final JSONObject object = new JSONObject(response.body().string());
            // The builder reads from the same JSON object and runs before the link check; if it
            // throws, the Links lookup is never reached.
            final ChildClass childClass = new ChildClass.Builder(object).create();

            // Result is unused; the lookup still fails if the teachers link is missing
            URLSingleDb.getLink(object.getJSONObject("Links"), "Teachers");

            // Only reached after both the builder and the Links lookup complete without throwing.
            listener.onReceiveClassInfoSuccess(childClass);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveClassInfoFail();
    }
}
