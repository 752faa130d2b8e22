/*
 * Base for the parent-side contacts presenter. It acts as the click listener of the teacher list
 * adapter and as the callback for invite results, and it adds loadData as the entry point that
 * subclasses implement to fill the view.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_parent.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.chat_api.handlers.InviteTopicHandler;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.AbstractPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.contacts.for_parent.adapters.TeacherContactsAdapter;

public abstract class AParentContactsPresenter<IView> extends AbstractPresenter<IView>
        implements TeacherContactsAdapter.IItemListener, InviteTopicHandler.Listener {

    public abstract void loadData();
}
