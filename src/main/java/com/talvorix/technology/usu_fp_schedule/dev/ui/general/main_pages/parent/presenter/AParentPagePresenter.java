/*
 * Abstract presenter for the parent main page. It fixes the actions the page can trigger, such as
 * loading data, navigation clicks, donation, password and email actions. It also binds the
 * presenter to the callbacks it must answer: profile initialization, chat topic updates, app
 * rating, API loading, the email and secret-code dialogs, and rate updates. ParentPagePresenter
 * supplies the concrete behaviour.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.parent.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.InitChildFromParentProfileHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.AbstractPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.enter_secret_dialog.InputSecretDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.input_email_dialog.InputEmailDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.check_chat_topics_service.receiver.UpdateTopicsReceiver;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base.quiz_presenter.AQuizHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_fragment_new.broadcastas.UpdateRatesInfoReceiver;

/**
 * IView here is the class's own type parameter, not an imported interface; ParentPagePresenter
 * binds it to IParentPageView.
 */
public abstract class AParentPagePresenter<IView> extends AbstractPresenter<IView>
		implements InitChildFromParentProfileHelper.Listener, UpdateTopicsReceiver.Listener,
		Application.IAppRateListener, BaseApiListener, InputEmailDialogFragment.DialogListener,
		InputSecretDialogFragment.DialogListener, UpdateRatesInfoReceiver.Listener {
	public abstract void loadData();

	/**
	 * ParentPagePresenter only logs the argument, so either answer marks the swipe info as seen.
	 */
	public abstract void saveSwipeInfoAnswer(boolean b);

	public abstract void onDonationBtnClick();

	public abstract AQuizHelper getQuizHelper();

	public abstract void onChatItemClicked();

	public abstract void onStatisticsItemClicked();

	public abstract void onScheduleItemClicked();

	public abstract void onProfileItemClicked();

	public abstract void onCreateChildPhoneBtnClicked();

	public abstract void onReturnToChildrenView();

	public abstract void onChangePasswordBtnClick();

	public abstract void onInformedBtnClick();
}
