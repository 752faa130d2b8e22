/*
 * Contract for a presenter that shows one class's contacts. The group and contact type are set
 * first, then loadData fills the view. Implementers also handle list item clicks from
 * ContactsAdapter and invite results from InviteTopicHandler.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_teacher.class_list_fragment.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.InviteTopicHandler;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.AbstractPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_teacher.class_list_fragment.adapters.ContactsAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.models.ContactsGroup;

public abstract class AbstractContactsGroupPresenter<IView>
     extends AbstractPresenter<IView>
     implements ContactsAdapter.IItemListener,
                InviteTopicHandler.Listener {
    public abstract void setGroup(ContactsGroup group);

    public abstract void loadData();

    public abstract void setContactsType(int type);
}
