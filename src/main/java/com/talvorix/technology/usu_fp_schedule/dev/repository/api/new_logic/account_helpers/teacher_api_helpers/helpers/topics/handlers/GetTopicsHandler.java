/*
 * Reads a list of topics from the response body and delivers them to the listener. The body is
 * parsed as one JSON object, and its Items array is walked entry by entry, each entry built into a
 * OneTopicBig. A failed request, or a body that cannot be parsed at the top level, calls
 * onReceiveTopicsFail.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.topics.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopicBig;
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

public class GetTopicsHandler extends AbstractApiHandler<GetTopicsHandler.Listener> {

    protected Logger LOG = LoggerFactory.getLogger(this.getClass());

    public GetTopicsHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        try {
            JSONObject mainObject = new JSONObject(response.body().string());
            // The top-level object must hold an array under the key Items, and a missing key or a
            // non-object body throws and ends in onReceiveTopicsFail.
            JSONArray jsonArray = mainObject.getJSONArray("Items");
            int length = jsonArray.length();
            List<OneTopicBig> topics = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                // Each entry is parsed in its own try so a bad entry is only skipped: with three
                // entries where the second is malformed, the listener gets a list of two.
                try {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    OneTopicBig.Builder builder = new OneTopicBig.Builder(obj);
                    OneTopicBig topic = builder.create();
                    topics.add(topic);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // An empty Items array still counts as success and yields an empty list.
            listener.onReceiveTopicsSuccess(topics);
        } catch (Exception ex) {
            ex.printStackTrace();
            listener.onReceiveTopicsFail();
        }
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveTopicsFail();
    }

    public interface Listener extends BaseApiListener {
        void onReceiveTopicsSuccess(List<OneTopicBig> topics);

        void onReceiveTopicsFail();
    }
}
