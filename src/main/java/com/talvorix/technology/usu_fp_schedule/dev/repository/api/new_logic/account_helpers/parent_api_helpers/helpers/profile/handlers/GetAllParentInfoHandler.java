/*
 * Parses the parent's full info reply into display parameters and a list of children.
 * DisplayParams is built from the whole top-level object, and each entry of Embed.Schoolboys
 * becomes a Child through its Builder. Unlike the list handlers beside it, one bad child entry
 * fails the whole reply rather than being skipped.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DisplayParams;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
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

public class GetAllParentInfoHandler extends AbstractApiHandler<GetAllParentInfoHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public interface Listener extends BaseApiListener {
        void onReceiveParentInfoSuccess(final DisplayParams params, final List<Child> childList);

        void onReceiveParentInfoFail();
    }

    public GetAllParentInfoHandler(final Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(final Response<ResponseBody> response) {
        LOG.info("");

        try {
            final JSONObject object = new JSONObject(response.body().string());

            DisplayParams params = new DisplayParams.Builder(object).create();

            // Embed and its Schoolboys array are required; if either is missing, the JSONException
            // lands in the catch and onReceiveParentInfoFail is called.
            final JSONObject embed = object.getJSONObject("Embed");
            final JSONArray childArray = embed.getJSONArray("Schoolboys");
            final int length = childArray.length();
            List<Child> childList = new ArrayList<>();
            // An empty Schoolboys array yields success with an empty list, not a failure.
            for (int i = 0; i < length; i++) {
                final JSONObject childObject = childArray.getJSONObject(i);
                // There is no per-item try here, so with three children where the second cannot be
                // built, the listener gets the fail callback and not a list of two.
                childList.add(new Child.Builder(childObject).create());
            }
            listener.onReceiveParentInfoSuccess(params, childList);
        } catch (final Exception e) {
            LOG.error("", e);
            listener.onReceiveParentInfoFail();
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveParentInfoFail();
    }
}
