/*
 * Receives broadcasts that carry an integer status and command, plus a JSON topic list for some
 * commands, and forwards each outcome to the listener set through setListener. onReceive picks the
 * callback from the status and command pair. parseTopics turns the topics extra into a sorted list
 * of ChatItem before it is handed over.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.check_chat_topics_service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.utils.TopicsCheckerUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateTopicsReceiver extends BroadcastReceiver {

    protected Listener listener;

    Logger LOG = LoggerFactory.getLogger(this.getClass());

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        try {
            if (intent != null) {
                // Absent extras default to Integer.MIN_VALUE, which matches no case below, so an
                // intent without them fires no callback.
                int status = intent.getIntExtra("status", Integer.MIN_VALUE);
                int command = intent.getIntExtra("cmd", Integer.MIN_VALUE);

                // Status -1 short-circuits: only the connection error is reported and the command
                // is ignored.
                if (status == -1) {
                    listener.showConnectionError();
                    return;
                }

                // Example: command 1 with status 1 delivers the parsed topics and then, falling
                // into case 3, also calls selectedTopicsWasRead, while command 1 with status 2
                // only reports a loading error.
                switch (command){
                    case 1:
                        if (status == 1) {
                            String strTopics = intent.getStringExtra("topics");
                            listener.onReceiveMessages(parseTopics(strTopics));
                        }
                        else if (status == 2) listener.showDataLoadingError();
                        // fall through: command 1 also reports the topics as read
                    case 3:
                        if (status == 1) listener.selectedTopicsWasRead();
                        break;
                    case 0:
                        if (status == 1){
                            String strTopics = intent.getStringExtra("topics");
                            listener.onReceiveMessages(parseTopics(strTopics));
                        }
                        break;
                    case 4:
                        if (status == 1) listener.selectedTopicsWasDelete();
                        break;
                }

                // This runs after the switch for any command, so status 404 reports a loading
                // error even when the command matches no case.
                if (status > 400 && status < 600) listener.showDataLoadingError();
            }
        }catch (Exception e){LOG.error("", e);}
    }

    /**
     * Gson builds the list, which is then sorted in place; on any exception the error is logged
     * and null is returned, so listeners may receive null.
     */
    protected List<ChatItem> parseTopics(String strTopics){
        try {
            List<ChatItem> topics = new Gson().fromJson(strTopics, new TypeToken<ArrayList<ChatItem>>(){}.getType());
            TopicsCheckerUtil.sortTopics(topics);
            return topics;
        } catch (Exception e) {
            LOG.error("", e);
        }
        return null;
    }


    /**
     * Only onReceiveMessages must be implemented, and the other callbacks default to doing
     * nothing.
     */
    public interface Listener{
        void onReceiveMessages(List<ChatItem> topics);
        default void selectedTopicsWasDelete(){}
        default void selectedTopicsWasRead(){}
        default void showConnectionError(){}
        default void showDataLoadingError(){}
    }

}
