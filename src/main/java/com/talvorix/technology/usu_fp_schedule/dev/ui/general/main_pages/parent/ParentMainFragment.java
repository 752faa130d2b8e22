/*
 * Parent-side main page on top of BaseMainFragment. onCreate makes a ParentPagePresenter and
 * attaches this view to it, and onDestroy detaches it, so the presenter outlives view recreation.
 * onViewCreated wires the four tabs to presenter clicks and registers two receivers, a local one
 * that opens lesson details and a context one for rate updates, both removed in onDestroyView.
 * Presenter callbacks switch tabs through the router, update the statistics badge and open the
 * donation, child login and swipe info popups through showDialog. The nested receivers turn
 * broadcasts into tab bar visibility and the lesson details screen.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.parent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.OneThank;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.services.ChildrenRatesLoadingIntentService;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.payment.ActyvityPayment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.swipe_info_dialog.SwipeInfoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog.NoDialogBtnListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog.YesDialogBtnListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.yes_no_dialog.NewYesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.ads.Ads;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.topics_new.parent_topics.ParentTopicsFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base.BaseMainFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base.IMainPage;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base.quiz_presenter.AQuizHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.parent.presenter.ParentPagePresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.child_chooser_pager.ChildChooserActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.parent_child_profile.ChildProfileActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.parent_profile.ParentsProfileFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.daily_schedule.ParentMonthDailyScheduleFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.lesson_details.LessonDetailsActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_fragment_new.broadcastas.UpdateRatesInfoReceiver;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_with_skud_fragment.StatisticsListAndSkudFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main page of a parent (for the chosen child) and of a pupil: schedule, statistics, chat and
 * profile tabs, the badges of new rates and messages, and the popups ParentPagePresenter opens.
 */
public class ParentMainFragment extends BaseMainFragment<ParentPagePresenter> implements IParentPageView {
    static Logger LOG = LoggerFactory.getLogger(ParentMainFragment.class);

    protected ViewGroup mAdsContainer;
    /**
     * Statistics badge, the counterpart of the chat badge in the base class.
     */
    protected TextView mNewRatesCountView;
    /**
     * Holds the activity it was built with, from which it starts LessonDetailsActivity.
     */
    protected OpenChildHomeworkReceiver mOpenChildHomeworkReceiver;
    protected UpdateRatesInfoReceiver mUpdateRatesInfoReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than with the view, so one presenter serves every view this
        // fragment creates until onDestroy.
        mPresenter = new ParentPagePresenter();
        mPresenter.onAttach(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_parent_main_new;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // super must run first: it sets mRouter, the tab bar and the base receivers that the tab
        // handlers end up using.
        super.onViewCreated(view, savedInstanceState);
        mAdsContainer = view.findViewById(R.id.adsContainer);
        mNewRatesCountView = view.findViewById(R.id.statisticsBadge);
        // Each tab only reports its click to the presenter; the open methods below mark the tab
        // and swap the page.
        initTab(view, R.id.scheduleTab, v -> mPresenter.onScheduleItemClicked());
        initTab(view, R.id.statisticsTab, v -> mPresenter.onStatisticsItemClicked());
        initTab(view, R.id.chatTab, v -> mPresenter.onChatItemClicked());
        initTab(view, R.id.profileTab, v -> mPresenter.onProfileItemClicked());

        Context context = requireContext();
        // The activity, not the application context, is kept so the lesson details screen starts
        // from it.
        mOpenChildHomeworkReceiver = new OpenChildHomeworkReceiver(requireActivity());
        LocalBroadcastManager.getInstance(context).registerReceiver(mOpenChildHomeworkReceiver,
                new IntentFilter(OpenChildHomeworkReceiver.class.getSimpleName()));
        // The rates service sends its update as an ordinary broadcast of this app.
        mUpdateRatesInfoReceiver = new UpdateRatesInfoReceiver(mPresenter);
        IntentFilter ratesFilter = new IntentFilter(UpdateRatesInfoReceiver.UPDATE_RATE_ACTION);
        // RECEIVER_NOT_EXPORTED exists only from API 33 (TIRAMISU); older versions register
        // without the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mUpdateRatesInfoReceiver, ratesFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mUpdateRatesInfoReceiver, ratesFilter);
        }
    }

    @Override
    public void onDestroyView() {
        Context context = requireContext();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mOpenChildHomeworkReceiver);
        // Pairs with the context registration in onViewCreated; Context.unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        context.unregisterReceiver(mUpdateRatesInfoReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Detaching in onDestroy, not onDestroyView, matches attaching in onCreate.
        mPresenter.onDetach();
        super.onDestroy();
    }

    @Override
    protected void loadData() {
        mPresenter.loadData();
    }

    @Override
    public void onInitializationDone() {
        super.onInitializationDone();
        // After initialization, the service starts loading every child's data; its rate updates
        // reach mUpdateRatesInfoReceiver.
        ChildrenRatesLoadingIntentService.startLoadingAllChildDataAction(requireContext());
    }

    @Override
    protected AQuizHelper getQuizHelper() {
        // The presenter owns the quiz helper, so the helper survives view recreation along with
        // it.
        return mPresenter.getQuizHelper();
    }

    @Override
    protected void onChangePasswordBtnClick() {
        mPresenter.onChangePasswordBtnClick();
    }

    @Override
    protected void onInformedBtnClick() {
        mPresenter.onInformedBtnClick();
    }

    @Override
    public void openScheduleView() {
        LOG.info("");
        selectTab(R.id.scheduleTab);
        // A new fragment is created on each open, so returning to a tab rebuilds its page.
        mRouter.showMainFragment(new ParentMonthDailyScheduleFragment());
    }

    @Override
    public void openStatisticsView() {
        LOG.info("");
        selectTab(R.id.statisticsTab);
        mRouter.showMainFragment(new StatisticsListAndSkudFragment());
    }

    @Override
    public void openChatView() {
        LOG.info("");
        selectTab(R.id.chatTab);
        mRouter.showMainFragment(new ParentTopicsFragment());
    }

    @Override
    public void openProfileView() {
        LOG.info("");
        selectTab(R.id.profileTab);
        mRouter.showMainFragment(new ParentsProfileFragment());
    }

    @Override
    public void setNewRatesCount(int newRatesCount) {
        mNewRatesCountView.setText(String.valueOf(newRatesCount));
        // Same rule as the chat badge: 2 shows "2", while 0 or less hides the badge.
        mNewRatesCountView.setVisibility(newRatesCount > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAdsView() {
        // The banner goes into mAdsContainer from the page layout.
        new Ads(mAdsContainer).setAddMobBunner();
    }

    @Override
    public void showDonationDialog() {
        NewYesNoDialogFragment dialog = new NewYesNoDialogFragment(getString(R.string.donation_text));
        dialog.setYesBtnText(getString(R.string.donate_text));
        // Donate reports to the presenter; the later button's listener overrides nothing.
        dialog.setYesBtnListener(new YesDialogBtnListener() {
            @Override
            public void onYesBtnClicked() {
                mPresenter.onDonationBtnClick();
            }
        });
        dialog.setNoBtnText(getString(R.string.later_text));
        dialog.setNoBtnListener(new NoDialogBtnListener() {
        });
        showDialog(dialog, "donation");
    }

    @Override
    public void openDonationPage() {
        Application.openLinkInBrowser(URLSingleDb.DONATION_URL, requireContext());
    }

    @Override
    public void showEmptyChildLoginAlert() {
        LOG.info("");
        NewYesNoDialogFragment dialog = new NewYesNoDialogFragment(getString(R.string.empty_child_login_text));
        dialog.setYesBtnText(getString(R.string.create_child_login_text));
        dialog.setYesBtnListener(new YesDialogBtnListener() {
            @Override
            public void onYesBtnClicked() {
                mPresenter.onCreateChildPhoneBtnClicked();
            }
        });
        dialog.setNoBtnText(getString(R.string.later_text));
        dialog.setNoBtnListener(new NoDialogBtnListener() {
        });
        showDialog(dialog, "child_login");
    }

    @Override
    public void openChildSettings(Child child) {
        // The child travels through the shared parent profile, because the intent carries no
        // extras, so it must be stored before the activity starts.
        UserDataRepo.getInstance().getParentProfile().setChoosedSettingsChild(child);
        startActivity(new Intent(requireContext(), ChildProfileActivity.class));
    }

    @Override
    public void showSwipeInfoDialog() {
        // The dialog reports the user's do-not-show choice as a boolean, which the presenter
        // saves.
        showDialog(new SwipeInfoDialogFragment(notShow -> mPresenter.saveSwipeInfoAnswer(notShow)), "swipe_info");
    }

    @Override
    public void showScrollInstruction() {
        Toast.makeText(requireContext(), R.string.scroll_instruction_text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void openChildChooserActivity() {
        startActivity(new Intent(requireContext(), ChildChooserActivity.class));
        // Finishing the activity takes this page off the back stack, so back from the child
        // chooser does not return here.
        requireActivity().finish();
    }

    @Override
    public void showInfoAlert(OneThank thank) {
        // An info alert reuses the thank popup, tagged by the thank's id.
        openPopupThankPlease(thank);
    }

    @Override
    public void openActivityPayment() {
        startActivity(new Intent(requireContext(), ActyvityPayment.class));
    }

    /**
     * Action "ShowTabBarReceiver" (Application.setTabBarVisibility, for every main page): the
     * extra "isShow" shows or hides the tab bar.
     */
    public static class ShowTabBarReceiver extends BroadcastReceiver {
        /**
         * BaseMainFragment registers this for every main page, which is why it takes an IMainPage
         * rather than this fragment.
         */
        protected IMainPage mMainPage;

        public ShowTabBarReceiver(IMainPage mainPage) {
            this.mMainPage = mainPage;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Without the extra the bar is shown, because the default is true.
            mMainPage.showNavigationBar(intent.getBooleanExtra("isShow", true));
        }
    }

    /**
     * Action "OpenChildHomeworkReceiver" (a day schedule's lesson tap, after it stored the lesson as
     * the parent profile's chosen schedule): opens that lesson's details.
     */
    public static class OpenChildHomeworkReceiver extends BroadcastReceiver {
        protected Context mContext;

        public OpenChildHomeworkReceiver(Context context) {
            this.mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            LOG.info("");
            // The intent carries no lesson data, so the lesson stored by the sender decides what
            // opens.
            mContext.startActivity(new Intent(mContext, LessonDetailsActivity.class));
        }
    }
}
