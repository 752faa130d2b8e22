/*
 * Defines the presenter contract for the teacher main page: it combines the base presenter with
 * listeners for chat topic updates, app rating results and the email-entry and secret-entry
 * dialogs, and adds abstract hooks for loading data, tab clicks, the quiz helper and the password
 * and informed buttons.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.teacher.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.AbstractPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.enter_secret_dialog.InputSecretDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.input_email_dialog.InputEmailDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.check_chat_topics_service.receiver.UpdateTopicsReceiver;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base.quiz_presenter.AQuizHelper;

/**
 * Generic over the view type, so each implementation binds its own view interface; the listener
 * methods come from the implemented interfaces and are left to subclasses.
 */
public abstract class ATeacherPagePresenter<IView> extends AbstractPresenter<IView>
        implements UpdateTopicsReceiver.Listener, Application.IAppRateListener, InputEmailDialogFragment.DialogListener, InputSecretDialogFragment.DialogListener {


    public abstract void loadData();

    public abstract void onChatItemClicked();
    public abstract void onJournalItemClicked();
    public abstract void onScheduleItemClicked();
    public abstract void onProfileItemClicked();
    public abstract AQuizHelper getQuizHelper();
    public abstract void onChangePasswordBtnClick();
    public abstract void onInformedBtnClick();
}
