/*
 * Callbacks that a contacts-group presenter uses to drive its screen: fill the list, show or hide
 * the empty-state text, open a chat for a chosen item and generate an avatar from text.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_teacher.class_list_fragment;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.dtos.ChatItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.IView;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.models.ContactItem;

import java.util.List;

/**
 * Интрефейс view фрагмента вывода списка контактов для указаной группы.
 */
public interface IContactsGroupView extends IView {

    void initListView(List<ContactItem> items);

    void showEmptyList(boolean accept);

    void openChatView(ChatItem item);

    void generateAvatar(String text);
}
