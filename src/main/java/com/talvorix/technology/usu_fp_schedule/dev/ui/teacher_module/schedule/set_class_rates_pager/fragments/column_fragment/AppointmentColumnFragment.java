/*
 * Shows the children of one appointment column in a RecyclerView, driven by an
 * AppointmentColumnViewModel scoped to this fragment. The column wrapper arrives as a Parcelable
 * argument from newInstance, and onCreate hands it to the view model. Once the view exists,
 * onViewCreated subscribes to the view model's LiveData, and onStart asks it to load, which
 * fetches only when no list is cached yet. Each published list rebuilds the adapter and restores
 * any saved scroll position. View-model events open the child info popup, a locked-column dialog
 * or the rate-setting activity, and swipe-to-refresh forces a reload from the top.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.fragments.column_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.AppointmentColumnWrapper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.connections_error_dialog.ConnectionsErrorDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.child_card_view.PopupChildInfoView;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.adapters.ColumnChildrenAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.SetSchoolBoyRateActivity;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.ChildHealthUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppointmentColumnFragment extends Fragment {
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    protected RecyclerView mRecyclerView;
    protected View loadingContainer;
    protected ColumnChildrenAdapter mAdapter;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Layout-manager scroll state, captured on save or read back from the bundle, and re-applied
     * after every adapter rebuild in initRecycler; swipe refresh clears it so a refreshed list
     * starts at the top.
     */
    protected Parcelable savedRecyclerLayoutState;
    protected final String BUNDLE_RECYCLER_LAYOUT = "BUNDLE_RECYCLER_LAYOUT";
    protected TextView emptyText;

    /**
     * Kept so the dialog's own button handlers can dismiss it; it is reset to null once dismissed.
     */
    protected AlertDialog infoAlertDialog;
    protected AlertDialog connectionErrorDialog;

    protected AppointmentColumnViewModel viewModel;

    /**
     * The framework recreates fragments through a public no-argument constructor, so data must
     * travel in the arguments set by newInstance rather than through constructor parameters.
     */
    public AppointmentColumnFragment () {

    }

    /**
     * The wrapper is stored under the key "item", which onCreate reads back; both places must use
     * the same key.
     */
    public static AppointmentColumnFragment newInstance(AppointmentColumnWrapper item) {
        AppointmentColumnFragment fragment = new AppointmentColumnFragment();
        Bundle args = new Bundle();
        args.putParcelable("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoping the view model to this fragment keeps it, and its already loaded list, across
        // configuration changes; setItem runs again on each onCreate with the same argument.
        viewModel = ViewModelProviders.of(this).get(AppointmentColumnViewModel.class);
        Bundle bundle = this.getArguments();
        // A fragment created without newInstance has no arguments, so no wrapper reaches the view
        // model.
        if (bundle != null) {
            AppointmentColumnWrapper item = bundle.getParcelable("item");
            viewModel.setItem(item);
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOG.info("");
        // Inflating through a theme wrapper applies the style chosen by StyleUtil to this layout;
        // the view is inflated without a parent and the fragment framework attaches the returned
        // view itself.
        int style = StyleUtil.getStyle();
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(requireContext(), style);
        LayoutInflater localInflater = LayoutInflater.from(contextThemeWrapper);

        View view = localInflater.inflate(R.layout.fragment_column_children, null, false);
        initViews(view);

        return view;
    }

    @Override
    public void onViewCreated (@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subscribing here, after the view exists, lets the observers use the view lifecycle
        // owner.
        initModelViewObservables();
    }

    protected void initViews(View view) {
        emptyText = view.findViewById(R.id.emptyDataText);
        mRecyclerView = view.findViewById(R.id.childrenRecycler);
        loadingContainer = view.findViewById(R.id.loadingContainer);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(
            new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Drops the saved scroll and calls updateData, which skips the cached-list
                    // check in loadData; the pull spinner is hidden at once because progress is
                    // shown by the loading container that viewStatus drives.
                    savedRecyclerLayoutState = null;
                    viewModel.updateData();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        );
    }

    protected void initModelViewObservables() {
        // Observers are bound to the view's lifecycle, so they are removed when this view is
        // destroyed and registered again when it is recreated.
        viewModel.viewStatus.observe(getViewLifecycleOwner(), this::showProcessView);

        // Every new children list rebuilds the adapter from scratch in initRecycler.
        viewModel.columns.observe(getViewLifecycleOwner(), this::initRecycler);

        viewModel.childHealthEvent.observe(getViewLifecycleOwner(), event -> openPopupChildInfo(event.getPayload()));

        viewModel.cantChangeRateEvent.observe(getViewLifecycleOwner(), event -> showCantChangeRateInfoView());

        viewModel.showSetChildRateViewEvent.observe(getViewLifecycleOwner(), event -> {
           openRatesSheet(event.getChild(), event.getOneColumn());
        });

        viewModel.notifyDataSetChanged.observe(getViewLifecycleOwner(), event -> {
            // The adapter stays null until the first list arrives, so a change notification before
            // then is ignored.
            if (mRecyclerView != null && mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onStart () {
        super.onStart();
        // Runs on every start, but the view model fetches only while columns holds no value, so
        // coming back from the rate activity does not reload; edits arrive through
        // notifyDataSetChanged instead.
        viewModel.loadData();
    }

    @Override
    public void onViewStateRestored (@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The bundle is null on first creation, and then no scroll state is restored.
        if (savedInstanceState != null) {
            savedRecyclerLayoutState = savedInstanceState.getParcelable(BUNDLE_RECYCLER_LAYOUT);
        }
    }

    @Override
    public void onSaveInstanceState (@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // The state goes both into the field, so a list delivered later to this same instance can
        // restore it, and into the bundle, for recreation; any failure is logged rather than
        // interrupting the save.
        try {
            if (mRecyclerView != null) {
                if (mRecyclerView.getLayoutManager() != null) {
                    savedRecyclerLayoutState = mRecyclerView.getLayoutManager().onSaveInstanceState();
                    outState.putParcelable(BUNDLE_RECYCLER_LAYOUT, mRecyclerView.getLayoutManager().onSaveInstanceState());
                }
            }
        }catch (Exception e) {
            LOG.error("", e);
        }
    }

    private void initRecycler (List<OneChild> children) {
        // An empty list shows only the empty text, and a non-empty one shows only the recycler;
        // for example, zero children leave emptyText visible and the recycler gone.
        emptyText.setVisibility(children.isEmpty() ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(!children.isEmpty() ? View.VISIBLE : View.GONE);

        // The view model, which implements the adapter's listener, receives the taps that become
        // onClickSetRate and onClickOpenChildInfo.
        mAdapter = new ColumnChildrenAdapter(children, viewModel);
        try {
            // Whether health info is shown depends on the appointment currently chosen in the
            // teacher profile from UserDataRepo; if any link in that chain fails, the error is
            // logged and the adapter keeps its default.
            OneAppointment oneAppointment = UserDataRepo.getInstance().getTeacherProfile().getTeacherScheduleElem().getChoosedAppointment();
            mAdapter.setIsNeedShowHealthInfo(ChildHealthUtil.isNeedShowHealthInfo(oneAppointment));
        } catch (Exception e) {
            LOG.error("", e);
        }

        // A fresh layout manager is attached on each rebuild, so any earlier scroll state must be
        // restored onto it afterwards.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);

        try {
            // Restoring after setAdapter makes the saved positions apply to the new items.
            if (savedRecyclerLayoutState != null) {
                mRecyclerView.getLayoutManager().onRestoreInstanceState(savedRecyclerLayoutState);
            }
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    /**
     * Uses the same health-info rule as initRecycler, taken from the chosen appointment.
     */
    public void openPopupChildInfo (OneChild oneChild) {
        LOG.info("");
        PopupChildInfoView view = new PopupChildInfoView(requireActivity(), oneChild);
        try {
            OneAppointment oneAppointment = UserDataRepo.getInstance().getTeacherProfile().getTeacherScheduleElem().getChoosedAppointment();
            view.setIsNeedHealthInfo(ChildHealthUtil.isNeedShowHealthInfo(oneAppointment));
        } catch (Exception e) {
            LOG.error("", e);
        }

        view.showPopup();
    }

    public void openRatesSheet (OneChild child, OneColumn column) {
        LOG.info("");

        // Auto columns only show a toast and never open the editor. Nothing is put in the intent;
        // the view model stored the child and column in ChangeChildRateRepo before it emitted this
        // event.
        if (column.getIsAuto()) {
            Toast.makeText(this.getContext(), this.getString(R.string.rate_is_auto_text), Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(requireContext(), SetSchoolBoyRateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    /**
     * Builds a single-button notice: the no button gets null text, and both handlers dismiss and
     * clear infoAlertDialog.
     */
    public void showCantChangeRateInfoView () {
        LOG.info("");
        YesNoDialogFragment yesNoDialogFragment = new YesNoDialogFragment(requireContext(), Application.getInstance().isDarkMode(), this.getString(R.string.column_is_locked_for_change_text), new YesNoDialogListener() {
            @Override
            public void onYesBtnClicked() {
                try {
                    infoAlertDialog.dismiss();
                    infoAlertDialog = null;
                }catch (Exception e) {
                    LOG.error("", e);
                }
            }

            @Override
            public void onNoBtnClicked() {
                try {
                    infoAlertDialog.dismiss();
                    infoAlertDialog = null;
                }catch (Exception e) {
                    LOG.error("", e);
                }
            }
        });

        yesNoDialogFragment.setAttentionText(getString(R.string.attention_text));
        yesNoDialogFragment.setYesBtnText(getString(R.string.button_ok));
        yesNoDialogFragment.setNoBtnText(null);

        infoAlertDialog = yesNoDialogFragment.buildDialog();
        infoAlertDialog.show();
    }

    public void showProcessView (ViewStatus status) {
        // The loading container is visible only while the status is LOADING; ERROR also opens the
        // connection error dialog, and SUCCESS simply hides the container.
        loadingContainer.setVisibility(status == ViewStatus.LOADING ? View.VISIBLE : View.GONE);
        if (status == ViewStatus.ERROR) {
            showErrorView();
        }
    }

    /**
     * Pressing OK retries through loadData, which fetches only while no list has been published
     * yet.
     */
    protected void showErrorView () {
        LOG.info("");
        ConnectionsErrorDialogFragment dialogFragment = new ConnectionsErrorDialogFragment(requireContext(), Application.getInstance().isDarkMode(), new YesNoDialogListener() {
            @Override
            public void onYesBtnClicked() {
                viewModel.loadData();
            }
        });

        dialogFragment.setAttentionText(getString(R.string.attention_text));
        dialogFragment.setYesBtnText(getString(R.string.button_ok));
        connectionErrorDialog = dialogFragment.buildDialog();
        connectionErrorDialog.show();
    }
}
