/*
 * Adds topic listing and chat deletion to the chat operations of IChatApiHelper, on top of the
 * request helpers inherited from BaseApiHelper. Subclasses supply every body, and this class
 * declares no fields.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.DeleteChatTopicHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.GetTopicsHandler;

public abstract class AbstractChatApiHelper extends BaseApiHelper implements IChatApiHelper{

    public abstract void getTopics(String url, String token, GetTopicsHandler.Listener listener);
    public abstract void deleteChat(String chatIdentifier, String chatId, String token, DeleteChatTopicHandler.Listener listener);

}
