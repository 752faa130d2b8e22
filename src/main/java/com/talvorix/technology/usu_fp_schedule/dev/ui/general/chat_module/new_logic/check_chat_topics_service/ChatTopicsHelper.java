/*
 * Sends commands to CheckChatTopicsService as local broadcasts. Every intent uses the simple name
 * of GetTopicsReceiver as its action, so only that receiver gets them. The "cmd" extra picks the
 * branch on the receiver side, and "id" carries one topic ID or an array of IDs.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.check_chat_topics_service;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

public class ChatTopicsHelper {
    protected Context context;

    public ChatTopicsHelper(Context context) {
        this.context = context;
    }

    /**
     * No "cmd" extra is set, so the receiver reads Integer.MIN_VALUE and goes to its default
     * branch, which rebroadcasts the cached topics if there are any.
     */
    public void sendIntentForGetTopics() {
        Intent intentToService = new Intent(CheckChatTopicsService.GetTopicsReceiver.class.getSimpleName());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intentToService);

    }

    public void sendIntentForUpdateTopics() {
        Intent intentToService = new Intent(CheckChatTopicsService.GetTopicsReceiver.class.getSimpleName());
        intentToService.putExtra("cmd", CheckChatTopicsService.UPDATE_TOPICS_CMD);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intentToService);

    }

    /**
     * One String here, while the read and delete commands send a String array under the same "id"
     * key, and the receiver reads each with the matching getter.
     */
    public void setWasOpenTopicStatus(String id) {
        Intent intentToService = new Intent(CheckChatTopicsService.GetTopicsReceiver.class.getSimpleName());
        intentToService.putExtra("cmd", CheckChatTopicsService.WAS_OPEN_TOPIC_CMD);
        intentToService.putExtra("id", id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intentToService);

    }

    public void setWasReadTopicStatus(String[] id) {
        Intent intentToService = new Intent(CheckChatTopicsService.GetTopicsReceiver.class.getSimpleName());
        intentToService.putExtra("cmd", CheckChatTopicsService.WAS_READ_TOPIC_CMD);
        intentToService.putExtra("id", id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intentToService);

    }

    /**
     * The list is copied to a String[] because the receiver reads "id" with getStringArrayExtra.
     */
    public void deleteTopics(List<String> topicsIds) {
        String[] ids = new String[topicsIds.size()];
        topicsIds.toArray(ids);
        Intent intentToService = new Intent(CheckChatTopicsService.GetTopicsReceiver.class.getSimpleName());
        intentToService.putExtra("cmd", CheckChatTopicsService.DELETE_TOPIC_CMD);
        intentToService.putExtra("id", ids);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intentToService);
    }

}
