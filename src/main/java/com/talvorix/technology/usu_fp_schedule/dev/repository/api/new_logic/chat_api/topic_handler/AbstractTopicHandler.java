/*
 * Extends ChatApiHelper with a start/stop pair for watching one topic. The nested listener joins
 * the callbacks of the unread-messages and subscribers-info requests, so one object can take every
 * update the listening produces.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.topic_handler;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.ChatApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.GetTopicSubscribersInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.GetUnreadTopicMessagesHandler;

/**
 * The chat requests of one open topic (those of ChatApiHelper), plus listening for what happens in
 * the topic while its screen is shown.
 */
public abstract class AbstractTopicHandler extends ChatApiHelper {

    /**
     * Receives what the listening brings: new messages and the subscribers' read positions.
     */
    public interface IChatHandlerListener extends GetUnreadTopicMessagesHandler.Listener,
            GetTopicSubscribersInfoHandler.Listener {
    }

    /**
     * Begins watching the topic. Implementations should let a later stopChatListening end all the
     * work this starts.
     */
    public abstract void startChatListening();

    /**
     * Ends what startChatListening began. TopicHandler keeps posting to the main looper until this
     * is called.
     */
    public abstract void stopChatListening();
}
