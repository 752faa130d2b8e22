/*
 * Lists what a teacher topics presenter can ask of its screen: show the topic list and avatar,
 * open a topic or the contacts screen, toggle the chat-unavailable banner, confirm a bulk delete
 * or read, and reflect selection mode through single-item and full redraws and a selected count.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.topics_new.teacher_topics;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.IView;

import java.util.List;

public interface ITeacherTopicsView extends IView {
    void setTopics(List<ChatItem> topics);
    void openTopic(ChatItem topics);

    void setUserAvatar(String avatarUrl, String firstName);

    void openContactsView();
    void showChatIsNotWorkView(boolean isVisible);

    void showDeleteSelectedTopicsAlert();
    void showReadSelectedTopicsAlert();

    void updateTopicItem(ChatItem topics);
    void updateAllTopicItems();
    void setSelectedTopicsCount(int count);

    void showSelectionMode(boolean isShow);

}
