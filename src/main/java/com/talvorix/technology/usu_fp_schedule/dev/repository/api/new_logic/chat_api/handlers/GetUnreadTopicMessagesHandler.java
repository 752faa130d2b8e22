/*
 * Builds the list of unread messages for a topic from a JSON array response. ChatMappers maps each
 * element, and the element then gets a parsed date. The body is read once into a buffer, and the
 * literal text null or an empty body gives an empty list. Each element is parsed in its own try
 * block, so a bad entry is logged and skipped without losing the others. The success callback runs
 * with the collected list whenever this path is entered.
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

public class GetUnreadTopicMessagesHandler extends AbstractApiHandler<GetUnreadTopicMessagesHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(this.getClass());
    public GetUnreadTopicMessagesHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        List<ChatApiMessageModel> unreadMessages = new ArrayList<>();
        try {
            StringBuffer stringBuffer = new StringBuffer();
            // The body is read once here because its stream cannot be consumed a second time.
            stringBuffer.append(response.body().string());
            LOG.info(stringBuffer.toString());
            // A body of "null" or "" skips the loop entirely, leaving the list empty.
            if (!stringBuffer.toString().equals("null") && !stringBuffer.toString().isEmpty()) {
                JSONArray jsonArray = new JSONArray(stringBuffer.toString());
                int size = jsonArray.length();
                for (int i = 0; i < size; ++i) {
                    try {
                        JSONObject responseObject = jsonArray.getJSONObject(i);
                        ChatApiMessageModel unreadMessage = ChatMappers.pareChatMessage(responseObject);
                        // A time string that the date utility cannot parse throws here. The inner
                        // catch then drops only this element.
                        unreadMessage.setMessageDate(DateTimeUtil.serverDateTimeStampToDate(unreadMessage.getMessageTimeString()));
                        if (unreadMessage != null)
                            unreadMessages.add(unreadMessage);
                    } catch (Exception e) {
                        LOG.error("", e);
                    }
                }
            }
        }
        catch (Exception e) {
            LOG.error("", e);
        }
        // This is reached even when the outer catch ran. For example, a body that is not a JSON
        // array gives an empty list.
        listener.onReceiveUnreadMessagesSuccess(unreadMessages);
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveUnreadMessagesFail();
    }

    public interface Listener extends BaseApiListener {
        void onReceiveUnreadMessagesSuccess(List<ChatApiMessageModel> unreadMessages);
        void onReceiveUnreadMessagesFail();
    }
}
