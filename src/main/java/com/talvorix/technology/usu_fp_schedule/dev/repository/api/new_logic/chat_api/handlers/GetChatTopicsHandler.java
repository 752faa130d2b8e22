/*
 * Parses a topic list response into ChatItem objects and also stores the invite link from the
 * "Actions" object in the shared URLSingleDb holder. The body must be a JSON object with a
 * "Topics" array and an "Actions" object that holds an "Invite" string. Any parse failure is
 * logged, and the success callback still runs with whatever items were collected before the error.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.AbstractApiHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatItem;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class GetChatTopicsHandler extends AbstractApiHandler<GetChatTopicsHandler.Listener> {

    Logger LOG = LoggerFactory.getLogger(this.getClass());
    public GetChatTopicsHandler(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Response<ResponseBody> response) {
        LOG.info("");
        List<ChatItem> topicsArrayList = new ArrayList<>();
        try{
            JSONObject jsonTopicsObject = new JSONObject(response.body().string());
            JSONArray topicsArray = jsonTopicsObject.getJSONArray("Topics");
            // This is read before the loop, so a missing "Actions" object or "Invite" key stops
            // parsing with an empty list even when "Topics" is present.
            JSONObject actionsObject = jsonTopicsObject.getJSONObject("Actions");
            String inviteLink = actionsObject.getString("Invite");
            URLSingleDb.setInnviteChatUrl(inviteLink);
            int size = topicsArray.length();
            for(int i = 0; i < size; ++i) {
                JSONObject object = topicsArray.getJSONObject(i);
                // An element that is not a JSON object ends the loop but keeps the earlier items.
                // Null builder results are skipped.
                ChatItem item = new ChatItem.Builder(object).create();
                if (item != null)
                    topicsArrayList.add(item);
            }
        }
        catch (Exception e){
            LOG.error("", e);
        }
        listener.onReceiveTopicsSuccess(topicsArrayList);
    }

    @Override
    public void onFail(Response<ResponseBody> response) {
        LOG.info("");
        listener.onReceiveTopicsFail();
    }

    public interface Listener extends BaseApiListener {
        void onReceiveTopicsSuccess(List<ChatItem> topics);
        void onReceiveTopicsFail();
    }
}
