/*
 * Base for the main page fragments. On view creation it finds the loading view, tab bar and chat
 * badge, builds a Router over the activity's fragment manager, hands that router to the
 * Application and starts listening for the show-tab-bar broadcast. Subclasses supply the layout,
 * the data load that runs on every onStart, the quiz helper and the reactions to two dialog
 * buttons. mPresenter is never assigned here but is passed as listener to the topics receiver, the
 * email and secret dialogs and the rating prompt. Every popup goes through showDialog, and both
 * local receivers are unregistered in onDestroyView.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.OneThank;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.QuizApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.enter_secret_dialog.InputSecretDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.input_email_dialog.InputEmailDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog.NoDialogBtnListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog.YesDialogBtnListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.yes_no_dialog.NewYesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.check_chat_topics_service.CheckChatTopicsService;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.check_chat_topics_service.receiver.UpdateTopicsReceiver;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base.quiz_presenter.AQuizHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base.quiz_presenter.IQuizView;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.parent.ParentMainFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.change_password.ChangePasswordActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.utils.IRouter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.utils.Router;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * What the parent and the teacher main pages share: the tab pages in mainPagesHost through a Router
 * registered with the Application, the tab bar with its chat badge, the loading view, the popups
 * both presenters open and the quiz question.
 */
public abstract class BaseMainFragment<P extends UpdateTopicsReceiver.Listener & Application.IAppRateListener
        & InputEmailDialogFragment.DialogListener & InputSecretDialogFragment.DialogListener>
        extends Fragment implements IMainPage, IQuizView {
    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Whatever the subclass stores here becomes the listener of the topics receiver, the email and
     * secret dialogs and the app-rating prompt, so it should be in place before any of those
     * opens.
     */
    protected P mPresenter;
    protected IRouter mRouter;
    protected View mProcessView;
    protected View mTabBar;
    protected TextView mNewMessagesCountView;
    /**
     * Filled by initTab in call order and never cleared in this class; selectTab walks it to mark
     * one tab.
     */
    protected List<View> mTabs = new ArrayList<>();
    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so it lives exactly as long
     * as the view.
     */
    protected ParentMainFragment.ShowTabBarReceiver mShowTabBarReceiver;
    /**
     * Null until startChatTopicsListening registers it; reset to null in onDestroyView so the next
     * view registers a fresh one.
     */
    protected UpdateTopicsReceiver mUpdateTopicsReceiver;
    /**
     * Kept so hideQuizView can dismiss the quiz popup later; it may point to a dialog that
     * showDialog dropped.
     */
    protected QuizDialogFragment mQuizDialog;

    /**
     * Layout inflated by onCreateView; it must contain loadingContainer, tabBar and chatBadge,
     * which onViewCreated looks up.
     */
    protected abstract int getLayoutId();

    /**
     * Called from onStart, so it runs again each time the fragment is started, not only once.
     */
    protected abstract void loadData();

    protected abstract AQuizHelper getQuizHelper();

    protected abstract void onChangePasswordBtnClick();

    protected abstract void onInformedBtnClick();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOG.info("");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProcessView = view.findViewById(R.id.loadingContainer);
        mTabBar = view.findViewById(R.id.tabBar);
        mNewMessagesCountView = view.findViewById(R.id.chatBadge);
        // The pages go to the activity's fragment manager, so its back handling reaches them.
        mRouter = new Router(requireActivity().getSupportFragmentManager(), R.id.mainPagesHost);
        // Makes the router reachable through the Application; each newly created view replaces the
        // stored one.
        Application.getInstance().setRouter(mRouter);
        mShowTabBarReceiver = new ParentMainFragment.ShowTabBarReceiver(this);
        // The action is the receiver's simple class name, so broadcasts must use that same name to
        // reach it.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(mShowTabBarReceiver,
                new IntentFilter(ParentMainFragment.ShowTabBarReceiver.class.getSimpleName()));
    }

    /**
     * A tab opens on click; the chosen tab is shown selected.
     */
    protected void initTab(View view, int tabId, View.OnClickListener listener) {
        View tab = view.findViewById(tabId);
        tab.setOnClickListener(listener);
        mTabs.add(tab);
    }

    /**
     * Marks only the tab whose id matches. With tabs A and B registered, selectTab(B) leaves A
     * unselected and B selected, while an id never registered leaves every tab unselected.
     */
    protected void selectTab(int tabId) {
        for (View tab : mTabs) {
            tab.setSelected(tab.getId() == tabId);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        loadData();
    }

    @Override
    public void onDestroyView() {
        LOG.info("");
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(requireContext());
        // The tab-bar receiver is always registered with the view, but the topics receiver only if
        // listening was started, hence its null check.
        broadcastManager.unregisterReceiver(mShowTabBarReceiver);
        if (mUpdateTopicsReceiver != null) {
            broadcastManager.unregisterReceiver(mUpdateTopicsReceiver);
            mUpdateTopicsReceiver = null;
        }
        super.onDestroyView();
    }

    /**
     * Popups come after delays, so one that comes when the page is gone or saved is dropped.
     */
    protected void showDialog(DialogFragment dialog, String tag) {
        // isStateSaved turns true after onSaveInstanceState; show commits a transaction, which
        // would then throw IllegalStateException, so the popup is logged and dropped instead.
        if (!isAdded() || getChildFragmentManager().isStateSaved()) {
            LOG.info("not shown " + tag);
            return;
        }
        dialog.show(getChildFragmentManager(), tag);
    }

    protected NewYesNoDialogFragment createInfoDialog(int textId) {
        NewYesNoDialogFragment dialog = new NewYesNoDialogFragment(getString(textId));
        dialog.setYesBtnText(getString(R.string.button_ok));
        // The empty listener only makes the OK button appear, as with the email popup; it adds no
        // action of its own.
        dialog.setYesBtnListener(new YesDialogBtnListener() {
        });
        return dialog;
    }

    public void showProcessView(boolean isShow) {
        mProcessView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showNavigationBar(boolean isShow) {
        LOG.info("" + isShow);
        mTabBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSelectedScheduleView() {
        openScheduleView();
    }

    @Override
    public void setNewMessagesCount(int newMessagesCount) {
        // The count is written even when hidden: with 3 the badge shows 3, while with 0 or a
        // negative number it holds that value but is GONE.
        mNewMessagesCountView.setText(String.valueOf(newMessagesCount));
        mNewMessagesCountView.setVisibility(newMessagesCount > 0 ? View.VISIBLE : View.GONE);
    }

    public void onInitializationDone() {
        LOG.info("");
    }

    public void startChatTopicsListening() {
        LOG.info("");
        // The service is asked to start on every call, but the receiver is created and registered
        // only once per view thanks to the null check; its filter is the literal action
        // UpdateTopicsReceiver.
        CheckChatTopicsService.startListening(requireContext());
        if (mUpdateTopicsReceiver == null) {
            mUpdateTopicsReceiver = new UpdateTopicsReceiver();
            mUpdateTopicsReceiver.setListener(mPresenter);
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(mUpdateTopicsReceiver,
                    new IntentFilter("UpdateTopicsReceiver"));
        }
    }

    @Override
    public void showEntryNewPasswordDialog() {
        LOG.info("");
        NewYesNoDialogFragment dialog = new NewYesNoDialogFragment(getString(R.string.password_was_reset_text));
        dialog.setYesBtnText(getString(R.string.change_password_text));
        dialog.setYesBtnListener(new YesDialogBtnListener() {
            @Override
            public void onYesBtnClicked() {
                // The subclass decides where the change-password button leads.
                onChangePasswordBtnClick();
            }
        });
        dialog.setNoBtnText(getString(R.string.later_text));
        // The empty listener gives the Later button without any action of its own.
        dialog.setNoBtnListener(new NoDialogBtnListener() {
        });
        showDialog(dialog, "new_password");
    }

    @Override
    public void showPasswordSettingsView() {
        startActivity(new Intent(requireContext(), ChangePasswordActivity.class));
    }

    @Override
    public void openPopupThankPlease(OneThank thank) {
        // The thank's id is part of the tag, so popups for different thanks get distinct tags.
        showDialog(new ThankDialogFragment(thank), "thank_" + thank.getId());
    }

    public void showEmailEnteringPopup(String email) {
        LOG.info("");
        InputEmailDialogFragment dialog =
                new InputEmailDialogFragment(email, getString(R.string.enter_email_description_text), mPresenter);
        // The yes button shows only with a yes listener; the dialog's own click handles the input.
        dialog.setYesBtnListener(new YesDialogBtnListener() {
        });
        showDialog(dialog, "email");
    }

    public void showVerificationPopup() {
        LOG.info("");
        // The presenter is the dialog's listener through the
        // InputSecretDialogFragment.DialogListener that P implements.
        InputSecretDialogFragment dialog = new InputSecretDialogFragment(mPresenter);
        dialog.setYesBtnListener(new YesDialogBtnListener() {
        });
        showDialog(dialog, "secret");
    }

    public void showEmailWasChangePopup() {
        LOG.info("");
        NewYesNoDialogFragment dialog = new NewYesNoDialogFragment(getString(R.string.email_was_changed_text));
        dialog.setYesBtnText(getString(R.string.button_ok));
        dialog.setYesBtnListener(new YesDialogBtnListener() {
            @Override
            public void onYesBtnClicked() {
                // Once the user confirms the email change notice, the subclass reacts through
                // onInformedBtnClick.
                onInformedBtnClick();
            }
        });
        showDialog(dialog, "email_changed");
    }

    public void showWrongAcademicYearInSchoolDialog() {
        LOG.info("");
        showDialog(createInfoDialog(R.string.wrong_academic_year_text), "academic_year");
    }

    /**
     * The presenters' rating timer calls this after its delay, when the page may already be gone.
     */
    public void askRatings() {
        Activity activity = getActivity();
        // getActivity is null once the fragment is detached, so a late call does nothing.
        if (activity == null) {
            return;
        }
        // runOnUiThread runs the prompt at once when already on the main thread and posts it
        // otherwise, since the timer's thread may not be the main one.
        activity.runOnUiThread(() -> Application.askAppRatings(activity, mPresenter));
    }

    @Override
    public void runQuizChecker() {
        // The helper is fetched anew from the subclass on each call, as in showQuizView.
        getQuizHelper().checkQuiz();
    }

    @Override
    public void showQuizView(QuizApiModel quiz) {
        // The same helper goes to the dialog, so answer taps and the close button reach it.
        mQuizDialog = new QuizDialogFragment(quiz, getQuizHelper());
        showDialog(mQuizDialog, "quiz");
    }

    @Override
    public void hideQuizView() {
        if (mQuizDialog != null) {
            // getFragmentManager is null when the dialog was never added, for example because
            // showDialog dropped it, or was already removed; then only the reference is cleared.
            // dismissAllowingStateLoss works even after state was saved.
            if (mQuizDialog.getFragmentManager() != null) {
                mQuizDialog.dismissAllowingStateLoss();
            }
            mQuizDialog = null;
        }
    }
}
