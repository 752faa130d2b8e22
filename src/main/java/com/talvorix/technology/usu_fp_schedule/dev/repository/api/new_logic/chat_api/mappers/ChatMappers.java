/*
 * Turns chat JSON objects from the server into message and subscriber models. Each parser copies
 * named keys with optString or optInt, so a missing key gives an empty string or the stated
 * default rather than an exception. Only the message parser reads a nested array, turning its file
 * entries into a list of URLs.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.mappers;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.models.message.ChatApiMessageModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.models.subscriber.ChatSubscriberApiModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChatMappers {
    static Logger LOG = LoggerFactory.getLogger(ChatMappers.class);

    /**
     * A missing UserId becomes -1. Body is trimmed after optString, so a missing body becomes an
     * empty string. Files is set only when the key is present.
     */
    public static ChatApiMessageModel pareChatMessage(JSONObject msgObject) throws JSONException {
        ChatApiMessageModel model = new ChatApiMessageModel();
        model.setId(msgObject.optString("Id"));
        model.setSenderId(msgObject.optInt("UserId",-1));
        model.setMessage(msgObject.optString("Body").trim());
        model.setSenderName(msgObject.optString("UserName"));
        model.setSenderAvatarUrl(msgObject.optString("AvatarUrl"));
        model.setMessageTimeString(msgObject.optString("Created"));
        // Any failure while walking Files, such as an element that is not an object, is logged and
        // swallowed. The files stay unset, while the scalar fields already read stay on the model.
        try {
            if (msgObject.has("Files")) {
                JSONArray jsonArray = msgObject.getJSONArray("Files");
                List<String> filesList = new ArrayList<>();
                int len = jsonArray.length();
                for(int i = 0;i<len;i++){
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String url = obj.optString("URL");
                    // Entries with no URL key, or an empty one, are skipped, so [{"URL":"a"},{}]
                    // yields ["a"].
                    if (!url.isEmpty()){
                        filesList.add(url);
                    }
                }
                model.setFiles(filesList);
            }
        }catch (Exception e){
            LOG.error("Files is empty!!!");
        }
        return model;
    }

    public static ChatSubscriberApiModel pareChatSubscriber(JSONObject jsonObject) {
        ChatSubscriberApiModel chatSubscriberApiModel = new ChatSubscriberApiModel();
        chatSubscriberApiModel.setId(jsonObject.optString("Id"));
        chatSubscriberApiModel.setName(jsonObject.optString("Name"));
        // The subscriber's lastId and lastVisit come from the keys ListId and ListVisit.
        chatSubscriberApiModel.setLastId(jsonObject.optString("ListId"));
        chatSubscriberApiModel.setLastVisit(jsonObject.optString("ListVisit"));
        chatSubscriberApiModel.setRole(jsonObject.optString("Role"));
        chatSubscriberApiModel.setAvatarUrl(jsonObject.optString("AvatarUrl"));
        return chatSubscriberApiModel;
    }
}
