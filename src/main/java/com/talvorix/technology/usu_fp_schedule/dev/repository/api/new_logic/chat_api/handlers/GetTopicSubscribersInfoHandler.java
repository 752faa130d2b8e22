/*
 * Converts a subscriber list response into ChatSubscriberApiModel objects for the listener. Each
 * array element is parsed in its own try block, so one bad entry is logged and skipped while the
 * rest are kept. A body that is the literal text null, or an empty body, yields an empty list. The
 * success callback runs whenever this path is entered.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.mappers.ChatMappers;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.models.subscriber.ChatSubscriberApiModel;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetTopicSubscribersInfoHandler extends AbstractApiHandler<GetTopicSubscribersInfoHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(this.getClass());
    public GetTopicSubscribersInfoHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        List<ChatSubscriberApiModel> subscribers = new ArrayList<>();
        try {
            StringBuffer stringBuffer = new StringBuffer();
            // An OkHttp response body can be consumed only once, so it is copied into the buffer
            // here. The logging, checks and parsing that follow all use that copy.
            stringBuffer.append(response.body().string());
            LOG.info(stringBuffer.toString());
            // Skips parsing for an empty body or the text null, which JSONArray would reject. For
            // example, a body of "null" skips the loop and the listener gets an empty list.
            if (!stringBuffer.toString().equals("null") && !stringBuffer.toString().isEmpty()) {
                JSONArray jsonArray = new JSONArray(stringBuffer.toString());
                int size = jsonArray.length();
                for (int i = 0; i < size; ++i) {
                    try {
                        JSONObject responseObject = jsonArray.getJSONObject(i);
                        ChatSubscriberApiModel subscriber = ChatMappers.pareChatSubscriber(responseObject);
                        if (subscriber != null)
                            subscribers.add(subscriber);
                    } catch (Exception e) {
                        // Only this element is lost. The loop continues with the next index.
                        LOG.error("", e);
                    }
                }
            }
        }
        catch (Exception e) {
            LOG.error("", e);
        }
        listener.onReceiveChatSubscribersSuccess(subscribers);
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveChatSubscribersFail();
    }

    public interface Listener extends BaseApiListener {
        void onReceiveChatSubscribersSuccess(List<ChatSubscriberApiModel> subscribers);
        void onReceiveChatSubscribersFail();
    }
}
