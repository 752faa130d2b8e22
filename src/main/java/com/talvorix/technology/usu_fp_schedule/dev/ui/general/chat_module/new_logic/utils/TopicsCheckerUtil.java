/*
 * Decides whether a chat topic may be deleted, orders topic lists, and filters out topics unfit
 * for display. isMayDeleteTopic matches the topic id against the static lockedTopics substrings.
 * sortTopics sorts a list in place with support topics first. filtrateTopics builds a new list of
 * the offline topics that are either system topics or have a date class, a title, an avatar and a
 * named first subscriber.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.utils;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatItem;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TopicsCheckerUtil {
    static Logger LOG = LoggerFactory.getLogger(TopicsCheckerUtil.class);
    /**
     * Matched with contains, so a substring anywhere in the id locks the topic; for example
     * "X_CLASS_7" is locked because it contains "CLASS_".
     */
    protected static String[] lockedTopics ={
            "CLASS_",
            "NEWS_",
            "SB_CLASS_",
            "SB_CLASS_WITH_TEACHER_",
            "SCHOOL_",
            "SUPPORT"
    };

    public static String topicForCheck = "1_541641";
    /**
     * Returns false at the first locked substring found in the item's id, and true when none
     * matches.
     */
    public static boolean isMayDeleteTopic(ChatItem item){
        for (String topic : lockedTopics) {
            if(item.getId().contains(topic))
                return false;
        }
        return true;
    }


    public static void sortTopics(List<ChatItem> mOneChatTopics){
        // Sorts the caller's list in place; no new list is returned.
        Collections.sort(mOneChatTopics, new Comparator<ChatItem>() {
            @Override
            public int compare(ChatItem lhs, ChatItem result) {
                // If either side is null, the two items compare as equal.
                if (lhs != null && result != null){
                    // An id starting with "support" in any letter case goes before all other ids;
                    // other pairs fall back to ChatItem.compareReverse.
                    if (lhs.getId().toLowerCase().startsWith("support")){
                        return -1;
                    } else if (result.getId().toLowerCase().startsWith("support")) {
                        return 1;
                    } else {
                        return lhs.compareReverse(result);
                    }

                }else return 0;
            }
        });
    }

    /**
     * The input list is left unchanged. An exception on one item is logged and only that item is
     * skipped.
     */
    public static List<ChatItem> filtrateTopics(List<ChatItem> topics, int currentUserType){
        int userType = currentUserType;
        List<ChatItem> filtratedTopics = new ArrayList<ChatItem>();
        for (ChatItem item:topics) {
            try {
                if (item.getId().equals(TopicsCheckerUtil.topicForCheck)){
                    LOG.info("");
                }
                // Online topics are dropped. For user type 1, an id starting with "SUPPORT"
                // (case-sensitive here, unlike sortTopics) is also dropped; an offline "SUPPORT_5"
                // is kept for user type 2 but excluded for type 1.
                if (!item.getIsOnline() && !(userType == 1 && item.getId().startsWith("SUPPORT"))){
                    // System topics skip all the checks below.
                    if (item.isSystem()){
                        filtratedTopics.add(item);
                    } else {
                        if (item.getDateClass() != null) {
                            if (StringUtil.getNotNullString(item.getTitle()).isEmpty() ||
                                    StringUtil.getNotNullString(item.getTitleAvatar()).isEmpty()){
                                LOG.error("problem with topic title or avatar");
                                continue;
                            }

                            // The checks run in this order so that a null list, an empty list or a
                            // null first subscriber is caught before getFullName is called.
                            if (item.getSubscribers() == null ||
                                    item.getSubscribers().size() == 0 ||
                                    item.getSubscribers().get(0) == null ||
                                    StringUtil.getNotNullString(item.getSubscribers().get(0).getFullName()).isEmpty()){
                                LOG.error("problem with topic subscribers");
                                continue;
                            }

                            filtratedTopics.add(item);
                        }else {
                            LOG.error("problem with dateclass");
                        }
                    }
                }
            } catch (Exception ignored) {
                LOG.error("",ignored);
            }
        }

        return filtratedTopics;
    }
}
