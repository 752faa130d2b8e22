/*
 * Turns chat operations into authenticated HTTP requests. Each public method picks or builds a
 * URL, builds a JSON body where one is needed, and passes both, with the session token, to an
 * inherited request helper along with a new handler that wraps the caller's listener. Results
 * reach the caller only through that listener; no method returns data or keeps state between
 * calls. Reads and deleteChat go through defaultGetRequestWithAuth, message writes, deletes and
 * invites through defaultPostRequestWithAuth, and file uploads through
 * defaultPostMultipartRequestWithAuth, one request per file.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.DeleteChatTopicHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.DeleteTopicMessageHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.GetChatTopicsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.GetTopicMessagesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.GetTopicSubscribersInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.GetTopicsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.GetTopicsInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.GetUnreadTopicMessagesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.InviteTopicHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.SendTopicMessageFileHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.SendTopicMessageHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.UpdateTopicMessageHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.models.message.ChatApiMessageModel;

import java.io.File;
import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChatApiHelper extends AbstractChatApiHelper {

    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Injectable with no dependencies; ChatApiHelper_Factory calls this constructor directly.
     */
    @Inject
    public ChatApiHelper() {
        super();
    }

    /**
     * Overload of the GetTopicsHandler version below, chosen by the listener's type; it routes the
     * response through GetChatTopicsHandler instead.
     */
    public void getTopics(String url, String token, GetChatTopicsHandler.Listener listener) {
        LOG.info( url);
        defaultGetRequestWithAuth( url, token,
                new GetChatTopicsHandler(listener));
    }

    /**
     * The first argument is used as the request URL. chatId is not sent and only goes to the
     * handler, and the request uses the same GET helper as the read calls.
     */
    @Override
    public void deleteChat(String chatIdentifierString, String chatId, String token, DeleteChatTopicHandler.Listener lisener) {
        LOG.info(chatIdentifierString);
        defaultGetRequestWithAuth(chatIdentifierString, token,
                new DeleteChatTopicHandler(chatId, lisener));
    }

    @Override
    public void getTopics(String url, String token, GetTopicsHandler.Listener listener) {
        LOG.info( url);
        defaultGetRequestWithAuth( url, token,
                new GetTopicsHandler(listener));
    }

    /**
     * Unlike the other loaders, the first argument is a topic id, not a URL: for topicId "42" the
     * request goes to URLSingleDb.getChatUrl() followed by
     * "/profile?topicId=42&keepLastId=true&embed=Subscribers".
     */
    @Override
    public void loadTopicInfo(String topicId, String token, GetTopicsInfoHandler.Listener listener) {
        String url = String.format(URLSingleDb.getChatUrl() + "/profile?topicId=%s&keepLastId=true&embed=Subscribers", topicId);
        LOG.info( url);
        defaultGetRequestWithAuth( url, token,
                new GetTopicsInfoHandler(listener));
    }

    @Override
    public void loadMessagesForChat(String url, String token, GetTopicMessagesHandler.Listener listener) {
        LOG.info( url);
        defaultGetRequestWithAuth( url, token,
                new GetTopicMessagesHandler(listener));
    }

    @Override
    public void loadUnreadMessages(String url, String token, GetUnreadTopicMessagesHandler.Listener listener) {
        LOG.info( url);
        defaultGetRequestWithAuth( url, token,
                new GetUnreadTopicMessagesHandler(listener));
    }

    @Override
    public void loadChatSubscribersInfo(String url, String token, GetTopicSubscribersInfoHandler.Listener listener) {
        LOG.info(url);
        defaultGetRequestWithAuth(url, token,
                new GetTopicSubscribersInfoHandler(listener));
    }

    /**
     * Body layout: the message "hi" with files ["a", "b"] becomes
     * {"Body":"hi","Files":[{"URL":"a"},{"URL":"b"}]}. A null model posts an empty object. Null
     * files leave out Files, while an empty list sends "Files":[].
     */
    @Override
    public void sendMessage(ChatApiMessageModel model, String url, String token, SendTopicMessageHandler.Listener handler) {
        LOG.info(url);
        JSONObject message = new JSONObject();
        if (model != null) {
            try {
                message.put("Body", model.getMessage());
                if(model.getFiles() != null) {
                    JSONArray jsonArray = new JSONArray();
                    for(String file : model.getFiles()){
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("URL", file);
                        jsonArray.put(jsonObject);
                    }
                    // A failure here drops only Files; the message is still sent with its Body.
                    try {
                        message.put("Files", jsonArray);
                    } catch (JSONException ex) {
                        LOG.error( "", ex);
                    }

                }
            } catch (Exception e) {
                // Any other failure while building the body abandons the send, so no request is
                // made and the listener is never handed to a handler.
                LOG.error("", e);
                return;
            }
        }
        LOG.info("  message --> " + message.toString());
        defaultPostRequestWithAuth(url, message, token, new SendTopicMessageHandler(handler));
    }

    /**
     * Builds the body exactly as sendMessage does and differs only in the handler, so any change
     * to the body format must be made in both methods.
     */
    @Override
    public void updateMessage(ChatApiMessageModel model, String url, String token, UpdateTopicMessageHandler.Listener handler) {
        LOG.info(url);
        JSONObject message = new JSONObject();
        if (model != null) {
            try {
                message.put("Body", model.getMessage());
                if(model.getFiles() != null) {
                    JSONArray jsonArray = new JSONArray();
                    for(String file : model.getFiles()){
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("URL", file);
                        jsonArray.put(jsonObject);
                    }
                    try {
                        message.put("Files", jsonArray);
                    } catch (JSONException ex) {
                        LOG.error( "", ex);
                    }

                }
            } catch (Exception e) {
                LOG.error("", e);
                return;
            }
        }
        LOG.info("  message --> " + message.toString());
        defaultPostRequestWithAuth(url, message, token, new UpdateTopicMessageHandler(handler));
    }


    /**
     * Starts one upload per map entry, with the key as the file and the value as its name. HashMap
     * has no iteration order, so uploads start in no fixed order. Each upload gets its own handler
     * around the same listener, and an empty map sends nothing.
     */
    @Override
    public void sendFilesForMessage(ChatApiMessageModel model, HashMap<File, String> filesForSend, String url, String token, SendTopicMessageFileHandler.Listener handler){
        LOG.info( url);
       for(File file : filesForSend.keySet()){
           sendFileForMessage(model, file, filesForSend.get(file), url, token, handler);
       }
    }

    @Override
    public void sendFileForMessage(ChatApiMessageModel model, File file, String fileName, String url, String token, SendTopicMessageFileHandler.Listener handler){
        // A null file is skipped after logging, so a null key in the map given to
        // sendFilesForMessage does not stop the other uploads.
        if(file == null) {
            LOG.info("sendFile file == null");
            return;
        }
        LOG.info("File for send:"+file.getAbsolutePath());
        defaultPostMultipartRequestWithAuth(url, file, fileName, token, new SendTopicMessageFileHandler(model, file, handler));
    }

    /**
     * Deletion is sent as a POST with an empty JSON object as its body.
     */
    @Override
    public void deleteMessage(String url, String token, DeleteTopicMessageHandler.Listener listener) {
        LOG.info( url);
        defaultPostRequestWithAuth(url, new JSONObject(), token,
                new DeleteTopicMessageHandler(listener));
    }

    /**
     * Posts the user id as {"UserId":7} for userId 7. If building the object throws, the method
     * returns without sending a request or passing the listener on.
     */
    @Override
    public void sendInvite(String url, int userId, String token, InviteTopicHandler.Listener listener) {
        JSONObject object = new JSONObject();
        try {
            object.put("UserId", userId);
        } catch (Exception ex){
            return;
        }
        defaultPostRequestWithAuth(url, object, token,
                new InviteTopicHandler(listener));
    }
}
