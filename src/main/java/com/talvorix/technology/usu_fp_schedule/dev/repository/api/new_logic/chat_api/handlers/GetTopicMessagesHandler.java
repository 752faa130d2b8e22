/*
 * Turns a message list response, sent as a bare JSON array, into ChatApiMessageModel objects and
 * hands them to the listener. ChatMappers maps each element, and the element then gets a date
 * parsed from its server time string. The first element that fails stops the loop, but the
 * listener still receives the messages already built. So onReceiveMessagesSuccess may get a
 * partial or empty list.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.mappers.ChatMappers;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.models.message.ChatApiMessageModel;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetTopicMessagesHandler extends AbstractApiHandler<GetTopicMessagesHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(this.getClass());
    public GetTopicMessagesHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        LOG.info("onResponseSuccess");
        List<ChatApiMessageModel> messages = new ArrayList<>();
        try {
            JSONArray messagesArray = new JSONArray(response.body().string());
            int size = messagesArray.length();
            for (int i = 0; i < size; ++i) {
                JSONObject messageObject = messagesArray.getJSONObject(i);
                ChatApiMessageModel message = ChatMappers.pareChatMessage(messageObject);
                // The date is derived after mapping, from the raw time string the mapper stored.
                // An exception here drops this message and every message after it.
                message.setMessageDate(DateTimeUtil.serverDateTimeStampToDate(message.getMessageTimeString()));
                messages.add(message);
            }
        }
        catch (Exception e) {
            LOG.error("", e);
        }
        // This is called even after a caught exception, so success here means the HTTP call
        // succeeded, not that every message parsed.
        listener.onReceiveMessagesSuccess(messages);
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveMessagesFail();
    }

    public interface Listener extends BaseApiListener {
        void onReceiveMessagesSuccess(List<ChatApiMessageModel> messages);
        void onReceiveMessagesFail();
    }
}
