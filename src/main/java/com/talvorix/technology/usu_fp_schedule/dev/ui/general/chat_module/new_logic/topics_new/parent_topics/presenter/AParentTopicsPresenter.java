/*
 * Declares what a presenter for the parent-side topics screen must do. It is an AbstractPresenter
 * over a view type, listens for topic updates as an UpdateTopicsReceiver listener, and handles
 * list item events as the ChatTopicsAdapter item listener.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.topics_new.parent_topics.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.AbstractPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.check_chat_topics_service.receiver.UpdateTopicsReceiver;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.topics_new.topics_adapters.ChatTopicsAdapter;

public abstract class AParentTopicsPresenter<IView> extends AbstractPresenter<IView>
        implements
        UpdateTopicsReceiver.Listener,
        ChatTopicsAdapter.IItemListener {
    public abstract void loadData();

    public abstract void onRefreshAction();
    public abstract void onContactsBtnClicked();

    /**
     * In ParentTopicsPresenter the button method only shows a confirmation alert, and the second
     * method does the actual work.
     */
    public abstract void onDeleteSelectedChatsBtnClicked();
    public abstract void deleteSelectedTopics();

    public abstract void onReadSelectedChatsBtnClicked();
    public abstract void markSelectedTopicsAsRead();

    public abstract void onCloseSelectionModeBtnClicked();

}
