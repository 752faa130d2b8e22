/*
 * Parses a successful response whose body is a top-level JSON array and builds one OwnClass per
 * element. The resulting list is passed to onReceiveClassesSuccess. Errors are handled at two
 * levels: a bad element is logged and skipped, while a body that cannot be read or is not an array
 * leaves the list empty. The success callback is reached in both cases. A failed response goes to
 * onReceiveClassesFail.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.children.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OwnClass;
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

public class GetOwnClassesHandler extends AbstractApiHandler<GetOwnClassesHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(getClass());

    public GetOwnClassesHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> apiSuccessRes) {
        LOG.info("");
        List<OwnClass> ownClasses = new ArrayList<>();
        try {
            JSONObject jsonObject = null;
            JSONArray jsonArray = new JSONArray(apiSuccessRes.body().string());
            LOG.info("JSONObject -->  " + jsonArray);
            for (int i = 0; i < jsonArray.length(); i++) {
                // The per-element catch skips only the failing entry. With four elements where the
                // third is not an object, getJSONObject throws, the error is logged, and the list
                // ends with three classes.
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                    ownClasses.add(new OwnClass.Builder(jsonObject).create());
                } catch (Exception e) {
                    LOG.error("", e);
                }
            }
        } catch (Exception e) {
            // Reaching this catch means no element was processed, because the array itself could
            // not be built.
            e.printStackTrace();
        }
        // An empty list here can come from an empty array or from an unreadable body. The callback
        // does not tell the two apart.
        listener.onReceiveClassesSuccess(ownClasses);
    }

    @Override
    public void onFail(Response<ResponseBody> apiFailRes) {
        LOG.info("");
        listener.onReceiveClassesFail();
    }

    public interface Listener extends BaseApiListener {
        void onReceiveClassesSuccess(List<OwnClass> ownClasses);
        void onReceiveClassesFail();
    }
}
