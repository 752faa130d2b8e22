/*
 * Shows one journal column as a page: a RecyclerView built in code, filled with the column's
 * children and driven by a SetRateColumnPresenter made for that column. The pager activity creates
 * it with the two-argument constructor. The page then calls the presenter's onViewCreated while
 * building its view and update on every start, and the presenter answers through
 * ISetRateColumnView. Scroll position survives saved state in savedRecyclerLayoutState and is
 * reapplied whenever setAdapter builds a new adapter, unless updateData cleared it. Automatic
 * columns get a toast instead of the rates screen.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_rate_pager.child_list_for_date_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.AppointmentColumnWrapper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.child_card_view.PopupChildInfoView;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_rate_pager.SetRatePagerActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.SetSchoolBoyRateActivity;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.ChildHealthUtil;

import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetRateColumnFragment extends Fragment implements ISetRateColumnView {

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected RecyclerView mRecyclerView;
    protected ChildrenRatePageAdapter mAdapter;
    protected SetRateColumnPresenter mPresenter;

    /**
     * Set only by the two-argument constructor, like the presenter and column wrapper, so all of
     * them are null in a page the system re-creates.
     */
    protected SetRatePagerActivity mActivity;
    protected TeacherProfile mTeacherProfile;

    /**
     * Holds the locked-column dialog so its button callbacks can dismiss it and drop the
     * reference.
     */
    protected AlertDialog infoAlertDialog;

    /**
     * Layout manager state saved in onSaveInstanceState or read back in onViewStateRestored;
     * setAdapter applies it once the new adapter is attached.
     */
    protected Parcelable savedRecyclerLayoutState;
    protected final String BUNDLE_RECYCLER_LAYOUT = "BUNDLE_RECYCLER_LAYOUT";

    protected AppointmentColumnWrapper mAppointmentColumnWrapper;

    public SetRateColumnFragment() {
    }

    public SetRateColumnFragment(SetRatePagerActivity pActivity, AppointmentColumnWrapper pAppointmentColumnWrapper) {
        this.mActivity = pActivity;
        this.mAppointmentColumnWrapper = pAppointmentColumnWrapper;
        mPresenter = new SetRateColumnPresenter(this, pAppointmentColumnWrapper);
        mTeacherProfile = UserDataRepo.getInstance().getTeacherProfile();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page the system re-creates has lost its screen and column, so it is removed; the
        // pager makes a new one.
        if (mPresenter == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.info("");

        // The list is the whole page view, built from the activity rather than inflated from a
        // layout.
        mRecyclerView = new RecyclerView(mActivity);

        mPresenter.onViewCreated();

        return mRecyclerView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Asks the presenter to update on every start, including when the page comes back from
        // another screen.
        mPresenter.update();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            savedRecyclerLayoutState = savedInstanceState.getParcelable(BUNDLE_RECYCLER_LAYOUT);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // Also kept in the field so a later setAdapter on this instance restores it; a missing
            // view or layout manager is logged and nothing is saved.
            savedRecyclerLayoutState = mRecyclerView.getLayoutManager().onSaveInstanceState();
            outState.putParcelable(BUNDLE_RECYCLER_LAYOUT, mRecyclerView.getLayoutManager().onSaveInstanceState());
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    public void updateData() {
        LOG.info("");

        // Dropping the saved state makes the next setAdapter leave the fresh list at its top
        // instead of restoring the old scroll.
        savedRecyclerLayoutState = null;
        mPresenter.update();
    }

    @Override
    public void stopRefresh() {
        LOG.info("");

        mActivity.stopRefresh();
    }

    @Override
    public void setAdapter(List<OneChild> pOneChildList, HashMap<Integer, String> classes) {
        LOG.info("");

        // A new adapter is built on each call, with the presenter as its click listener.
        mAdapter = new ChildrenRatePageAdapter(requireContext(), pOneChildList, mPresenter);

        try {
            // Health icons follow the chosen appointment; if that lookup chain throws, the error
            // is logged and the flag stays false.
            OneAppointment oneAppointment = UserDataRepo.getInstance().getTeacherProfile().getTeacherScheduleElem().getChoosedAppointment();
            mAdapter.setIsNeedShowHealthInfo(ChildHealthUtil.isNeedShowHealthInfo(oneAppointment));
        } catch (Exception e) {
            LOG.error("", e);
        }

        mAdapter.setClasses(classes);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);

        try {
            if (savedRecyclerLayoutState != null) {
                // Applied after setLayoutManager above, because that call replaces any earlier
                // layout manager and its position.
                mRecyclerView.getLayoutManager().onRestoreInstanceState(savedRecyclerLayoutState);
            }
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public void openPopupChildInfo(OneChild pOneChild) {
        System.out.println("openPopupChildInfo --> " + getClass().getSimpleName());
        // The popup gets the schedule element's title; its health section uses the same
        // appointment check as the adapter and stays off on error.
        PopupChildInfoView popupChildInfoView = new PopupChildInfoView(mActivity, pOneChild, mTeacherProfile.getTeacherScheduleElem().getTitle());
        try {
            OneAppointment oneAppointment = UserDataRepo.getInstance().getTeacherProfile().getTeacherScheduleElem().getChoosedAppointment();
            popupChildInfoView.setIsNeedHealthInfo(ChildHealthUtil.isNeedShowHealthInfo(oneAppointment));
        } catch (Exception e) {
            LOG.error("", e);
        }
        popupChildInfoView.showPopup();
    }

    @Override
    public void showCantChangeRateInfoView() {
        LOG.info("");

        // Both buttons only dismiss the dialog; the no button's text is set to null below.
        YesNoDialogFragment yesNoDialogFragment = new YesNoDialogFragment(
                requireContext(),
                Application.getInstance().isDarkMode(),
                getString(R.string.column_is_locked_for_change_text),
                new YesNoDialogListener() {
                    @Override
                    public void onYesBtnClicked() {
                        try {
                            infoAlertDialog.dismiss();
                            infoAlertDialog = null;
                        } catch (Exception e) {
                            LOG.error("", e);
                        }
                    }

                    @Override
                    public void onNoBtnClicked() {
                        try {
                            infoAlertDialog.dismiss();
                            infoAlertDialog = null;
                        } catch (Exception e) {
                            LOG.error("", e);
                        }
                    }
                });
        yesNoDialogFragment.setAttentionText(getString(R.string.attention_text));
        yesNoDialogFragment.setYesBtnText(getString(R.string.button_ok));
        yesNoDialogFragment.setNoBtnText(null);

        // Stored before showing so either button callback can reach it.
        infoAlertDialog = yesNoDialogFragment.buildDialog();
        infoAlertDialog.show();
    }

    @Override
    public void openRatesSheet(OneChild pOneChild) {
        LOG.info("");

        Intent intent = new Intent(requireContext(), SetSchoolBoyRateActivity.class);

        // Automatic columns only get a toast; otherwise the rates screen starts with the new-task
        // flag.
        if (mAppointmentColumnWrapper.getOneColumn().getIsAuto()) {
            Toast.makeText(getContext(), "Авто оцiнка", Toast.LENGTH_LONG).show();
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void showInfoView(String pInfo) {
        LOG.info("" + pInfo);
        Toast.makeText(getContext(), pInfo, Toast.LENGTH_SHORT).show();
    }

    public void setClasses(HashMap<Integer, String> classes) {
        // Needs the presenter from the two-argument constructor.
        mPresenter.setClasses(classes);
    }

    @Override
    public void notifyDataSetChanged() {
        LOG.info("");
        // Needs setAdapter to have run first, since mAdapter is null until then.
        mAdapter.notifyDataSetChanged();
    }
}
