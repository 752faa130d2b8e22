/*
 * Background service that polls the chat profile endpoint once per user profile token and merges
 * the topics into one list keyed by topic ID. It publishes that list, or an error status, as an
 * "UpdateTopicsReceiver" local broadcast. All polling runs as one chain of posts on
 * chatLoadingHandler, and each poll cycle schedules the next only after every profile has
 * answered. The inner GetTopicsReceiver takes commands from ChatTopicsHelper: reload now, mark a
 * topic opened or read, delete topics, or resend the cached list. The poller and the receiver
 * share the cached list mTopics.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.check_chat_topics_service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.UserProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.AbstractChatApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.ChatApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatItem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.DeleteChatTopicHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.GetTopicsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckChatTopicsService extends Service {
    static Logger LOG = LoggerFactory.getLogger(CheckChatTopicsService.class);
    /**
     * 1 * 60 * 1000 = 60000 ms, the delay between the end of one poll cycle and the start of the
     * next.
     */
    protected static final long UPDATE_TIME = 1 * 60 * 1000;

    /**
     * Values of the "cmd" extra. Values 1 to 4 come in from ChatTopicsHelper, and TOPICS_CMD is
     * only set on the outgoing broadcast that carries the topic list.
     */
    public static final int TOPICS_CMD = 0;
    public static final int UPDATE_TOPICS_CMD = 1;
    public static final int WAS_OPEN_TOPIC_CMD = 2;
    public static final int WAS_READ_TOPIC_CMD = 3;
    public static final int DELETE_TOPIC_CMD = 4;


    /**
     * Values of the outgoing "status" extra. On a failed poll the status carries the failure code
     * from the API instead of one of these.
     */
    public static final int ON_DONE_PROCESS_STATUS = 1;
    public static final int ON_FAIL_PROCESS_STATUS = 2;
    public static final int ON_CONNECTIONS_ERROR_PROCESS_STATUS = -1;
    public static void startListening(Context context) {
       Intent intent = new Intent(context, CheckChatTopicsService.class);
        context.startService(intent);
    }

    /**
     * Every poll is posted here, so removeCallbacksAndMessages(null) cancels any pending poll
     * before a new one is posted, which keeps a single chain running.
     */
    protected Handler chatLoadingHandler = new Handler();
    protected boolean isFirstRun = true;
    protected GetTopicsReceiver receiver;
    protected AbstractChatApiHelper chatApiHelper = new ChatApiHelper();
    /**
     * Null until a poll cycle has published, then replaced as a whole on each full success. The
     * receiver changes counts in place on this same list.
     */
    protected List<ChatItem> mTopics;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOG.info("");

        try {
            // Clears the pending poll so that repeated startService calls do not stack up parallel
            // chains.
            chatLoadingHandler.removeCallbacksAndMessages(null);
            // The receiver is registered and an immediate poll is posted only on the first start,
            // and later starts just push the next poll one interval out.
            if (isFirstRun) {
                receiver = new GetTopicsReceiver();
                LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(GetTopicsReceiver.class.getSimpleName()));
                chatLoadingHandler.postDelayed(loadNewMessagesRunnable, 0);
            } else {
                chatLoadingHandler.postDelayed(loadNewMessagesRunnable, UPDATE_TIME);
            }

        } catch (Exception e) {
            LOG.error("", e);
        }
        isFirstRun = false;
        // START_STICKY asks the system to recreate the service after it is killed. The new
        // instance starts with isFirstRun true, so it registers again and polls at once.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        LOG.info("");
        // Each cleanup step has its own try, so a failure while unregistering still lets the
        // pending polls be cancelled.
        try {
            if (receiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            LOG.error("", e);
        }
        try {
            if (chatLoadingHandler != null) {
                chatLoadingHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            LOG.error("", e);
        }

        super.onDestroy();
    }

    protected void sendProcessStatus(int CMD, int status) {
        Intent intent = new Intent("UpdateTopicsReceiver");
        intent.putExtra("cmd", CMD);
        intent.putExtra("status", status);
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
    }

    protected void sendTopics(List<ChatItem> topics) {
        try {

           // The list is sent as a Gson JSON string in the "topics" extra, with cmd TOPICS_CMD and
           // status ON_DONE_PROCESS_STATUS.
           String json = new Gson().toJson(topics);
            Intent intent = new Intent("UpdateTopicsReceiver");
            intent.putExtra("cmd", TOPICS_CMD);
            intent.putExtra("topics", json);
            intent.putExtra("status", ON_DONE_PROCESS_STATUS);
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    protected Runnable loadNewMessagesRunnable = new Runnable() {
        @Override
        public void run() {
            // The same URL is used for every profile, and only the token differs from one request
            // to the next.
            String url = URLSingleDb.getGetChatProfileUrl() + "?embed=Subscribers,UnreadMessages&keepLastId=true";
            LOG.info("load topics info | " + url);


            try {
                List<UserProfile> userProfiles = UserDataRepo.getInstance().getCurrentUserProfileTypeTokens();
                // With no profiles no callback would ever run to schedule the next poll, so the
                // chain reschedules itself here.
                if (userProfiles.isEmpty()) {
                    chatLoadingHandler.postDelayed(loadNewMessagesRunnable, UPDATE_TIME);
                    return;
                }
                // A one-element array is used so the anonymous listeners can change the shared
                // answer counter. The map keys topics by ID, so a topic returned for two profiles
                // appears once, holding the token of whichever answer came last.
                final int[] answersCount = {0};
                final Map<String, ChatItem> topicsMap = new HashMap<>();
                for (UserProfile profile : userProfiles
                ) {
                    getTopics(url, profile.getToken(), new GetTopicsHandler.Listener() {
                        @Override
                        public void onTopicsLoadingSuccess(JSONObject answer) {
                            answersCount[0]++;
                            try {
                                List<ChatItem> topics = ChatItem.parseTopics(answer.toString());

                                for (ChatItem topic : topics
                                ) {
                                    topic.setUserToken(profile.getToken());
                                    topicsMap.put(topic.getId(), topic);
                                }
                                // Publishes only when the answer count equals the number of
                                // profiles. With two profiles, the first answer makes the count 1
                                // and the second makes it 2, which triggers the publish.
                                if (answersCount[0] == userProfiles.size()) {
                                    mTopics = new ArrayList<>();
                                    mTopics.addAll(topicsMap.values());
                                    sendTopics(mTopics);
                                }
                            } catch (Exception e) {
                                LOG.error("", e);
                            }

                            // This check sits outside the try, so the next poll is still scheduled
                            // when parsing the last answer throws.
                            if (answersCount[0] == userProfiles.size()) {
                                chatLoadingHandler.postDelayed(loadNewMessagesRunnable, UPDATE_TIME);
                            }
                        }

                        @Override
                        public void onTopicsLoadingFail(int code) {
                            // A failure counts as an answer too. If the last answer fails, topics
                            // gathered from earlier successes are not published this cycle, and
                            // only the status is sent.
                            answersCount[0]++;
                            if (answersCount[0] == userProfiles.size()) {
                                chatLoadingHandler.postDelayed(loadNewMessagesRunnable, UPDATE_TIME);
                                sendProcessStatus(UPDATE_TOPICS_CMD, code);
                            }

                        }

                        @Override
                        public void onConnectionError(Throwable t) {
                            LOG.error("", t);
                            answersCount[0]++;
                            if (answersCount[0] == userProfiles.size()) {
                                chatLoadingHandler.postDelayed(loadNewMessagesRunnable, UPDATE_TIME);
                                sendProcessStatus(UPDATE_TOPICS_CMD, ON_CONNECTIONS_ERROR_PROCESS_STATUS);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                LOG.error("", e);
            }
        }
    };

    public class GetTopicsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LOG.info("");
            if (intent != null) {
                try {
                    // A missing "cmd" reads as Integer.MIN_VALUE and lands in the default branch.
                    int cmd = intent.getIntExtra("cmd", Integer.MIN_VALUE);
                    switch (cmd) {
                        case UPDATE_TOPICS_CMD:
                            // Cancels the scheduled poll and runs one now, and that run schedules
                            // the next one as usual.
                            chatLoadingHandler.removeCallbacksAndMessages(null);
                            chatLoadingHandler.postDelayed(loadNewMessagesRunnable, 0);
                            break;
                        case WAS_OPEN_TOPIC_CMD:
                            String id = intent.getStringExtra("id");
                            // Only the local copy's unread count is zeroed and rebroadcast, with
                            // no server call.
                            if (id != null && !id.isEmpty()) {
                                for (ChatItem topicModel : mTopics
                                ) {
                                    if (topicModel.getId().equals(id)) {
                                        topicModel.setNewMessgesCount(0);
                                        break;
                                    }
                                }

                                sendTopics(mTopics);
                            }
                            break;
                        case WAS_READ_TOPIC_CMD:
                            String[] ids = intent.getStringArrayExtra("id");
                            if (ids != null) {
                                clearNewMessagesTopicCounter(ids);
                            }
                            break;
                        case DELETE_TOPIC_CMD:
                            ids = intent.getStringArrayExtra("id");
                            // With no IDs the command falls back to a full reload instead of a
                            // delete.
                            if (ids != null) {
                                deleteTopic(ids);
                            } else {
                                chatLoadingHandler.removeCallbacksAndMessages(null);
                                chatLoadingHandler.postDelayed(loadNewMessagesRunnable, 0);
                            }
                            break;
                        default:
                            if (mTopics != null) {
                                sendTopics(mTopics);
                            }
                            break;
                    }

                } catch (Exception e) {
                    LOG.error("", e);
                }
            }
        }

    }

    /**
     * Requests each ID that matches a cached topic once, passing that topic's token and a topicId
     * query; the response body is ignored. Successes and failures count toward ids.length, and
     * whichever answer reaches the count decides the status. For example, with IDs {a, b}, a
     * success then a failure sends ON_FAIL_PROCESS_STATUS. A connection error is not counted and
     * sends its status at once.
     */
    protected void clearNewMessagesTopicCounter(String[] ids) {
        LOG.info(ids.toString());
        int[] answersCount = {0};
        for (ChatItem topic : mTopics
        ) {
            for (String id : ids
            ) {
                if (topic.getId().equals(id)) {
                    String url = URLSingleDb.getGetChatProfileUrl() + "?embed=Subscribers,UnreadMessages&topicId=" + id;
                    LOG.info(url);

                    getTopics(url, topic.getUserToken(), new GetTopicsHandler.Listener() {
                        @Override
                        public void onTopicsLoadingSuccess(JSONObject topics) {
                            LOG.info("");
                            answersCount[0]++;
                            if (answersCount[0] == ids.length) {
                                sendProcessStatus(WAS_READ_TOPIC_CMD, ON_DONE_PROCESS_STATUS);
                            }
                        }

                        @Override
                        public void onTopicsLoadingFail(int code) {
                            LOG.error("" + code);
                            answersCount[0]++;
                            if (answersCount[0] == ids.length) {
                                sendProcessStatus(WAS_READ_TOPIC_CMD, ON_FAIL_PROCESS_STATUS);
                            }
                        }

                        @Override
                        public void onConnectionError(Throwable t) {
                            LOG.error("");
                            sendProcessStatus(WAS_READ_TOPIC_CMD, ON_CONNECTIONS_ERROR_PROCESS_STATUS);
                        }
                    });
                }
            }
        }
    }

    /**
     * Follows the same counting pattern as clearNewMessagesTopicCounter. A delete request is sent
     * for each cached topic whose ID is listed, and the status is sent when ids.length answers
     * have arrived, or at once on a connection error. mTopics is left unchanged here.
     */
    protected void deleteTopic(String[] ids) {
        LOG.info(ids.toString());
        int[] answersCount = {0};
        for (ChatItem topic : mTopics
        ) {
            for (String id : ids
            ) {
                if (topic.getId().equals(id)) {
                    deleteChat(topic, new DeleteChatTopicHandler.Listener() {
                        @Override
                        public void onDeleteChatSuccess(String result) {
                            LOG.info("");
                            answersCount[0]++;
                            if (answersCount[0] == ids.length) {
                                sendProcessStatus(DELETE_TOPIC_CMD, ON_DONE_PROCESS_STATUS);
                            }
                        }

                        @Override
                        public void onDeleteChatFail(String result) {
                            LOG.info("");
                            answersCount[0]++;
                            if (answersCount[0] == ids.length) {
                                sendProcessStatus(DELETE_TOPIC_CMD, ON_FAIL_PROCESS_STATUS);
                            }
                        }

                        @Override
                        public void onConnectionError(Throwable t) {
                            LOG.error("");
                            sendProcessStatus(DELETE_TOPIC_CMD, ON_CONNECTIONS_ERROR_PROCESS_STATUS);
                        }
                    });
                }
            }
        }
    }

    private void deleteChat(ChatItem topic, DeleteChatTopicHandler.Listener listener) {
        // The delete uses the topic's own unsubscribe URL and the token stored on it during the
        // merge, so each topic is removed for the profile it was loaded under.
        chatApiHelper.deleteChat(topic.getUnsubscribeUrl(), topic.getId(), topic.getUserToken(), listener);

    }


    /**
     * Thin public wrapper over the API helper, shared by the poll and the mark-read requests.
     */
    public void getTopics(String url, String token, final GetTopicsHandler.Listener listener) {
        chatApiHelper.getTopics(url, token, listener);
    }
}
