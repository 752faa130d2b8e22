/*
 * Turns a successful absence-types response into a list for its listener, or reports failure. The
 * whole body is read as one JSON array. Each entry is parsed in its own try block, so one bad
 * entry is dropped while the others still arrive. Failure is reported when the body can't be read
 * or parsed as an array, and when the request itself fails through onFail. Success is reported
 * exactly once, after the loop ends.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.AbsentType;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

/**
 * Parses the array of absence (medical certificate) types, each {ID, Title}. Malformed entries
 * are skipped.
 */
public class GetAbsentTypesHandler extends AbstractApiHandler<GetAbsentTypesHandler.Listener> {

    /**
     * getClass() names the logger after the runtime class, so a subclass logs under its own name.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());

    public interface Listener extends BaseApiListener {
        void onReceiveAbsentTypesSuccess(final List<AbsentType> absentTypes);

        void onReceiveAbsentTypesFail();
    }

    public GetAbsentTypesHandler(final Listener listener) {
        // Every outcome of this handler is reported to this one listener.
        this.listener = listener;
    }

    @Override
    public void onSuccess(final Response<ResponseBody> response) {
        LOG.info("");

        // An empty array still counts as success and delivers an empty list.
        List<AbsentType> absentTypes = new ArrayList<>();
        try {
            // A missing body or text that isn't a JSON array throws here and is caught below as a
            // failed response.
            final JSONArray array = new JSONArray(response.body().string());
            for (int i = 0; i < array.length(); i++) {
                // An entry that isn't an object, lacks "ID" or "Title", or has an "ID" that can't
                // be read as an int is only logged, and the loop goes on with the next index.
                try {
                    final JSONObject object = array.getJSONObject(i);
                    final AbsentType absentType = new AbsentType();
                    absentType.setID(object.getInt("ID"));
                    absentType.setTitle(object.getString("Title"));
                    absentTypes.add(absentType);
                } catch (Exception e) {
                    LOG.error("", e);
                }
            }
        } catch (final Exception ex) {
            LOG.error("", ex);
            // Returning right after the failure callback keeps the success callback from also
            // running.
            listener.onReceiveAbsentTypesFail();
            return;
        }
        // Called outside the try block, so an exception thrown by the listener is not caught and
        // turned into a second, failure callback.
        listener.onReceiveAbsentTypesSuccess(absentTypes);
    }

    @Override
    public void onFail(final Response<ResponseBody> response) {
        LOG.info("");
        // Any failed response, whatever its status or body, reaches the listener only as a call
        // with no arguments.
        listener.onReceiveAbsentTypesFail();
    }
}
