/*
 * Declares the chat operations callers use, each taking a target URL or id, a session token and a
 * listener from the matching handler class. Every method returns void, so results are delivered
 * through the listener rather than returned. In ChatApiHelper, loadTopicInfo treats its first
 * argument as a topic id and builds the URL itself, despite the parameter name.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.DeleteTopicMessageHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.GetTopicMessagesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.GetTopicSubscribersInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.GetTopicsInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.GetUnreadTopicMessagesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.InviteTopicHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.SendTopicMessageFileHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.SendTopicMessageHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.UpdateTopicMessageHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.models.message.ChatApiMessageModel;

import java.io.File;
import java.util.HashMap;

public interface IChatApiHelper {

    void loadTopicInfo(String urlString, String token, GetTopicsInfoHandler.Listener listener);

    void loadMessagesForChat(String urlString, String token, GetTopicMessagesHandler.Listener listener);

    void sendMessage(ChatApiMessageModel model, String urlString, String token, SendTopicMessageHandler.Listener handler);

    void updateMessage(ChatApiMessageModel model, String urlString, String token, UpdateTopicMessageHandler.Listener handler);

    /**
     * Keys are the files to upload and values the names sent with them; ChatApiHelper calls
     * sendFileForMessage once per entry, issuing a separate request each time.
     */
    void sendFilesForMessage(ChatApiMessageModel model, HashMap<File, String> filesForSend, String urlString, String token, SendTopicMessageFileHandler.Listener handler);

    void sendFileForMessage(ChatApiMessageModel model, File file, String fileName, String baseUrl, String sessionToken, SendTopicMessageFileHandler.Listener handler);

    /**
     * Same shape as loadMessagesForChat, but the response is routed through the unread-messages
     * handler.
     */
    void loadUnreadMessages(String urlString, String sessionToken, GetUnreadTopicMessagesHandler.Listener handler);

    void deleteMessage(String urlString, String token, DeleteTopicMessageHandler.Listener listener);

    void loadChatSubscribersInfo(String urlString, String sessionToken, GetTopicSubscribersInfoHandler.Listener handler);

    /**
     * In ChatApiHelper, userId becomes the UserId field of the posted JSON body.
     */
    void sendInvite(String urlString, int userId,String sessionToken, InviteTopicHandler.Listener handler);
}
