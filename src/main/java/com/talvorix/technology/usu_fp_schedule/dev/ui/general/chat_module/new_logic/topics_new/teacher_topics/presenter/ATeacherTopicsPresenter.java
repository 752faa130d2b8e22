/*
 * Declares the operations a teacher topics screen presenter must provide: loading data, the
 * contacts and refresh buttons, and the delete and mark-as-read actions on selected topics. It
 * also commits subclasses to handling topic updates as an UpdateTopicsReceiver.Listener and item
 * taps as a ChatTopicsAdapter.IItemListener. Only abstract declarations are made here, so all
 * state and behaviour live in subclasses.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.topics_new.teacher_topics.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.AbstractPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.check_chat_topics_service.receiver.UpdateTopicsReceiver;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.topics_new.topics_adapters.ChatTopicsAdapter;

/**
 * Abstract presenter for the teacher topics screen
 */
public abstract class ATeacherTopicsPresenter<IView> extends AbstractPresenter<IView> implements UpdateTopicsReceiver.Listener,
                                                                                              ChatTopicsAdapter.IItemListener {
    public abstract void loadData();

    public abstract void onContactsBtnClicked();

    public abstract void onRefreshAction();

    public abstract void onDeleteSelectedChatsBtnClicked();

    public abstract void onReadSelectedChatsBtnClicked();

    public abstract void onCloseSelectionModeBtnClicked();

    public abstract void deleteSelectedTopics();

    public abstract void markSelectedTopicsAsRead();
}
