/*
 * Contract the parent contacts presenter uses to drive its screen: it shows the avatar and the
 * teacher list, toggles an empty-state message and opens a chat for a chosen item.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_parent;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DisplayParams;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.SchoolTeacher;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.IView;

import java.util.List;

public interface IParentContactsView extends IView {
    /**
     * инициализация фотки аватарки
     */
    void initAvatar(DisplayParams displayParams);
    /**
     * Инициализация RecyclerView
     * Передается список учителей
     * */
    void initListView(List<SchoolTeacher> teachers);

    /**
     * Passing true shows the empty-list message and false hides it.
     */
    void showEmptyList(boolean show);

    void openChatView(ChatItem chatItem);
}
