/*
 * View contract a presenter drives to show chat topics. It covers full-list and single-item
 * updates, a selection mode with a counter, confirmation alerts for deleting or reading the
 * selected topics, a banner for when chat is unavailable, the user's avatar, and navigation to
 * contacts or a chosen topic.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.topics_new.parent_topics;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.IView;

import java.util.List;

public interface IParentTopicsView extends IView {

    void showDeleteSelectedTopicsAlert();
    void showReadSelectedTopicsAlert();

    void setSelectedTopicsCount(int count);

    void showSelectionMode(boolean isSelectionMode);
    void setTopics(List<ChatItem> topics);
    void updateTopicItem(ChatItem topic);
    void updateAllTopicItems();

    void showChatIsNotWorkView(boolean isNotWork);

    void setUserAvatar(String avatarUrl, String name);
    void setUserName(String name, String surname);

    void openContactsView();
    void openTopic(ChatItem topic);

}
