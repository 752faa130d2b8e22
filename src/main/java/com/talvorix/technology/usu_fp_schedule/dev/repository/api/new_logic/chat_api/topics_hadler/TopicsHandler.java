/*
 * Keeps, in one process-wide instance, the newest topic list that arrives through a local
 * broadcast with action "UpdateTopicsReceiver". The constructor registers a receiver whose
 * listener is this object, so onReceiveMessages stores each non-null list. getTopics returns the
 * stored list, and dispose empties it. getNewMessagesCount is static and works on any list passed
 * to it.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.topics_hadler;

import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.check_chat_topics_service.receiver.UpdateTopicsReceiver;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.utils.TopicsCheckerUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the last topic list that CheckChatTopicsService broadcast and counts the unread messages
 * for the chat badge.
 */
public class TopicsHandler implements UpdateTopicsReceiver.Listener {
    static Logger LOG = LoggerFactory.getLogger(TopicsHandler.class);

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    protected static TopicsHandler instance;

    protected List<ChatItem> mTopics = new ArrayList<>();
    protected UpdateTopicsReceiver mReceiver;

    /**
     * The receiver is registered once, when the instance is built, and nothing in this class
     * unregisters it.
     */
    protected TopicsHandler() {
        mReceiver = new UpdateTopicsReceiver();
        mReceiver.setListener(this);
        // The registration goes through the application instance, so it does not depend on any
        // activity and lives as long as the process.
        LocalBroadcastManager.getInstance(Application.getInstance())
                .registerReceiver(mReceiver, new IntentFilter("UpdateTopicsReceiver"));
    }

    public static TopicsHandler getInstance() {
        // The instance is created lazily on the first call. Nothing here synchronizes that
        // creation.
        if (instance == null)
            instance = new TopicsHandler();
        return instance;
    }

    /**
     * Unread messages of the topics the user is shown (see TopicsCheckerUtil.filtrateTopics).
     */
    public static int getNewMessagesCount(List<ChatItem> topics, int userType) {
        // Sums getNewMessgesCount over the filtered topics only. For example, kept topics with 2
        // and 3 unread messages give 5, and an empty list gives 0.
        int count = 0;
        for (ChatItem topic : TopicsCheckerUtil.filtrateTopics(topics, userType)) {
            count += topic.getNewMessgesCount();
        }
        return count;
    }

    public List<ChatItem> getTopics() {
        // Returns the stored list itself, not a copy. A later broadcast or dispose replaces the
        // reference but leaves the list already returned unchanged.
        return mTopics;
    }

    @Override
    public void onReceiveMessages(List<ChatItem> topics) {
        LOG.info("");
        // A null broadcast keeps the previous list, so getTopics never returns null.
        if (topics != null)
            mTopics = topics;
    }

    /**
     * Forgets the topics of the current user (called when another child is chosen).
     */
    public void dispose() {
        LOG.info("");
        // Assigns a new empty list rather than clearing the old one, so a list handed out earlier
        // by getTopics keeps its contents.
        mTopics = new ArrayList<>();
    }
}
