/*
 * Hands topic list parsing to ChatItem.parseTopics and forwards the result to the listener. The
 * list starts empty and is replaced only if parsing returns normally. So any exception leaves the
 * listener with an empty list rather than a partial one, and the success callback still fires.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatItem;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetTopicsInfoHandler extends AbstractApiHandler<GetTopicsInfoHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(this.getClass());
    public GetTopicsInfoHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        List<ChatItem> itemList = new ArrayList<>();
        try{
            // Whatever parseTopics returns, including null, is passed on unchanged.
            itemList = ChatItem.parseTopics(response.body().string());
        }catch (Exception e){
            LOG.error("", e);
        }

        listener.onReceiveChatInfoSuccess(itemList);
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveChatInfoFail();
    }

    public interface Listener extends BaseApiListener {
        void onReceiveChatInfoSuccess(List<ChatItem> chatItems);
        void onReceiveChatInfoFail();
    }
}
