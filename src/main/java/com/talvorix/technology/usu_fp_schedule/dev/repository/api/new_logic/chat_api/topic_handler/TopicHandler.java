/*
 * Polls one topic on the main looper. Each run asks for the unread messages and the subscribers
 * info with the topic's token, then posts itself again after UPDATE_TIME. startChatListening first
 * removes any pending run, so calling it twice never leaves two polling chains. stopChatListening
 * removes the pending run, which ends the chain.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.topic_handler;

import android.os.Handler;
import android.os.Looper;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.models.topic.ChatTopicModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.ChatMessagesActivity;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Topic handler of the chat screen. While listening, it asks every UPDATE_TOPIC_TIME seconds for the
 * topic's unread messages and its subscribers' read positions, with the topic's own token.
 */
public class TopicHandler extends AbstractTopicHandler {
    static Logger LOG = LoggerFactory.getLogger(TopicHandler.class);

    /**
     * Converts the chat screen's interval from seconds to milliseconds for postDelayed; an
     * interval of 5 seconds, for example, gives 5000 ms.
     */
    protected static final long UPDATE_TIME = TimeUnit.SECONDS.toMillis(ChatMessagesActivity.UPDATE_TOPIC_TIME);

    protected ChatTopicModel mTopic;
    protected IChatHandlerListener mListener;
    /**
     * Bound to the main looper, so every poll starts on the main thread no matter which thread
     * calls startChatListening.
     */
    protected Handler mUpdateHandler = new Handler(Looper.getMainLooper());

    public TopicHandler(ChatTopicModel topic, IChatHandlerListener listener) {
        super();
        mTopic = topic;
        mListener = listener;
    }

    protected Runnable mUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // Both loads report to the same listener, so it may get the messages and the
            // subscribers info in either order.
            LOG.info(mTopic.getId());
            loadUnreadMessages(mTopic.getUnreadMessagesUrl(), mTopic.getUserToken(), mListener);
            // The subscribers URL is built by appending "/subscribers" to the topic's messages
            // URL, not taken from a separate field.
            loadChatSubscribersInfo(mTopic.getMessagesUrl() + "/subscribers", mTopic.getUserToken(), mListener);
            // Posts itself again after each run. Polling goes on until removeCallbacks drops the
            // pending post.
            mUpdateHandler.postDelayed(this, UPDATE_TIME);
        }
    };

    @Override
    public void startChatListening() {
        LOG.info("");
        // Dropping any pending run before posting keeps a repeated start from running two chains
        // at once.
        mUpdateHandler.removeCallbacks(mUpdateRunnable);
        // The first poll comes one interval after start, not at once.
        mUpdateHandler.postDelayed(mUpdateRunnable, UPDATE_TIME);
    }

    @Override
    public void stopChatListening() {
        LOG.info("");
        // Removes only the queued next run; nothing stops a load that has already been sent.
        mUpdateHandler.removeCallbacks(mUpdateRunnable);
    }
}
