/*
 * Shows the appointments for one child and lets the teacher set an absence type on one of them or
 * on all of them at once. All data and decisions come from SetTeacherOwnClassMissingViewModel.
 * onCreate gets the view model and builds a marker-to-text map, and onCreateView inflates the
 * layout and finds its views. onViewCreated then subscribes to the view model's LiveData, which
 * fill the list, title, empty text and loading state and open dialogs. Choices in the selection
 * dialogs go back through onSelectMissingType, and row events reach the view model as the
 * adapter's item listener.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.set_missing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointmentMissing;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneRate;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicSheetAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.connections_error_dialog.ConnectionsErrorDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_dynamic_answers.DynamicActionsDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_dynamic_answers.DynamicActionsDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.set_missing.adapter.ChildSubjectsMissingAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetTeacherOwnClassMissingFragment extends Fragment {

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected LinearLayoutManager mLinearLayoutManager;
    protected RecyclerView mListOfAppointments;
    protected RecyclerView missingList;
    protected SetTeacherOwnClassMissingViewModel viewModel;
    protected TextView mTopbarTitle;
    protected TextView mDefaultText;
    protected android.app.AlertDialog mAlertDialog;
    protected View loadingContainer;
    /**
     * Holds whichever error or notice dialog was built last; the notice dialogs' button handlers
     * dismiss it through this field and then clear it.
     */
    protected AlertDialog connectionErrorDialog;
    /**
     * Keeps the last selection dialog built by either selection method.
     */
    protected AlertDialog selectionDialog;

    /**
     * Maps marker strings from resources to display texts; getRateTitle uses it to turn rate
     * titles into readable labels.
     */
    protected HashMap<String, String> stringMap;

    protected ChildSubjectsMissingAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate because getString needs the fragment to be attached, which holds from
        // onCreate on.
        stringMap = new HashMap<String, String>(){{
            put(getString(R.string.pp_reason_marker), getString(R.string.pp_reason));
            put(getString(R.string.bp_reason_marker), getString(R.string.bp_reason));
            put(getString(R.string.hv_reason_marker), getString(R.string.hv_reason));
        }};
        // The view model is scoped to this fragment, so it survives configuration changes and a
        // recreated view observes the data already loaded.
        viewModel = ViewModelProviders.of(this).get(SetTeacherOwnClassMissingViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOG.info("");

        // The layout is inflated with the current app style. With a null parent the inflater does
        // not apply the root's layout parameters, and the fragment manager attaches the returned
        // view.
        int themeID = StyleUtil.getStyle();
        Context contextThemeWrapper = new ContextThemeWrapper(requireContext(), themeID);
        LayoutInflater mInflator = LayoutInflater.from(contextThemeWrapper);
        View rootView = mInflator.inflate(R.layout.fragment_set_missing_new, null, false);

        // initViews must run here, before onViewCreated registers observers, since the observers
        // write into the views it finds.
        initViews(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initModelViewObservables();
    }

    protected void initViews(View view) {
        // The right top bar button asks the view model to change all items; it does not navigate.
        view.findViewById(R.id.topbar_back_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onChangeAllBtnClicked();
            }
        });

        view.findViewById(R.id.topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOG.info("");
                requireActivity().onBackPressed();
            }
        });

        final SwipeRefreshLayout mSwipeRefreshLayout = view.findViewById(R.id.swipeRefresh);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The swipe spinner is stopped at once; progress is shown by
                        // loadingContainer through the view status instead.
                        mSwipeRefreshLayout.setRefreshing(false);
                        viewModel.loadData();
                    }
                }
        );

        mTopbarTitle = view.findViewById(R.id.fragmentTitle);

        mDefaultText = view.findViewById(R.id.emptyListText);

        mListOfAppointments = view.findViewById(R.id.list_of_missing_appointments);
        missingList = view.findViewById(R.id.list_of_missings);

        loadingContainer = view.findViewById(R.id.loadingContainer);
    }

    /**
     * Observers use the view lifecycle as owner, so they are removed when this fragment's view is
     * destroyed.
     */
    protected void initModelViewObservables() {
        viewModel.getRateMissings().observe(getViewLifecycleOwner(), rates -> {

        });

        // Each emitted list replaces the adapter's items, as described on initAdapter.
        viewModel.getAppointmentMissings().observe(getViewLifecycleOwner(), this::initAdapter);

        viewModel.getFullChildName().observe(getViewLifecycleOwner(), fullChildName -> setTopbarTitle(fullChildName));

        viewModel.getDefaultViewVisibility().observe(getViewLifecycleOwner(), isVisible -> setDefaultViewVisibility(isVisible));

        viewModel.getViewStatus().observe(getViewLifecycleOwner(), this::showProcessView);

        // The single-item event's payload carries the appointment and its rates, which open the
        // selection dialog for that appointment.
        viewModel.getChangeOneItemEvent().observe(getViewLifecycleOwner(), oneRateMissingOneRateListValueEvent -> {
            OneAppointmentMissing oneAppointmentMissing = oneRateMissingOneRateListValueEvent.getPayload().getItem();
            showSetMissingViewForSelectItem(oneAppointmentMissing, oneRateMissingOneRateListValueEvent.getPayload().getRates());
        });

        // For all items, only the rates of the payload are used.
        viewModel.getChangeAllItemsEvent().observe(getViewLifecycleOwner(), oneRateMissingOneRateListValueEvent -> {
            showSetMissingViewForAllItems(oneRateMissingOneRateListValueEvent.getPayload().getRates());
        });

        viewModel.showHasRateDialogEvent.observe(getViewLifecycleOwner(), oneAppointmentMissingValueEvent -> showHasRateDialog(oneAppointmentMissingValueEvent.getPayload()));

        viewModel.showHasRatesDialogEvent.observe(getViewLifecycleOwner(), o -> showHasRatesDialog());
    }

    public void setTopbarTitle(String topbarTitle) {
        mTopbarTitle.setText(topbarTitle);
    }

    public void setDefaultViewVisibility(boolean isVisible) {
        mDefaultText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The adapter and layout manager are created on first data for each view; later emissions just
     * swap the items and redraw the whole list.
     */
    public void initAdapter(List<OneAppointmentMissing> mAppointmentMissings) {

        // The adapter is rebuilt on first data and whenever the view was recreated. The new
        // RecyclerView has no adapter, so getAdapter() differs from the kept field, and a fresh
        // adapter and layout manager are attached.
        if (adapter == null || mListOfAppointments.getAdapter() != adapter) {
            // The view model serves as the adapter's item listener, so it must implement
            // IItemListener and receives row events directly.
            adapter = new ChildSubjectsMissingAdapter(viewModel);

            mLinearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            mListOfAppointments.setLayoutManager(mLinearLayoutManager);
            mListOfAppointments.setAdapter(adapter);
        }

        adapter.setItems(mAppointmentMissings);
        adapter.notifyDataSetChanged();
    }

    public void showSetMissingViewForSelectItem(OneAppointmentMissing item, List<OneRate> rates) {

        LOG.info("");

        // Each rate becomes one option, in the order of the rates list. Its label goes through
        // getRateTitle and its data is the rate id.
        List<DynamicItem<Integer>> answers = new ArrayList<>();

        for (OneRate rate: rates) {
            answers.add(new DynamicItem<>(getRateTitle(rate.getTitle()), rate.getId()));
        }

        // This local adapter shadows the list adapter field, which is left untouched.
        DynamicSheetAdapter<Integer> adapter = new DynamicSheetAdapter<>();

        adapter.setStyleId(StyleUtil.getStyle());

        adapter.setItems(answers);

        // The question is set_missing_info formatted with the lesson number and then the subject.
        String question = String.format(requireContext().getString(R.string.set_missing_info), item.getNumber(), item.getSubject());

        DynamicActionsDialogFragment<DynamicItem<Integer>> dynamicDialog = new DynamicActionsDialogFragment<DynamicItem<Integer>>(requireContext(), Application.getInstance().isDarkMode(), question, adapter, new DynamicActionsDialogListener<DynamicItem<Integer>>() {
            @Override
            public void onItemClick(DynamicItem<Integer> item1) {
                // item is the appointment passed in and item1 the chosen option, so both click and
                // long click report the appointment and the rate id.
                viewModel.onSelectMissingType(item, item1.getData());
            }

            @Override
            public void onItemLongClick(DynamicItem<Integer> item1) {
                viewModel.onSelectMissingType(item, item1.getData());
            }
        });

        dynamicDialog.setAttentionText(requireContext().getString(R.string.set_reason));

        LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dynamicDialog.setDescriptionTextSize(descriptionParams);
        dynamicDialog.setDescriptionTextGravity(Gravity.CENTER);

        selectionDialog = dynamicDialog.buildDialog();
        selectionDialog.show();
    }

    /**
     * Offers every rate except the one with id 1 and applies the choice to all items; for rate ids
     * [1, 2, 3], the dialog shows options for 2 and 3.
     */
    public void showSetMissingViewForAllItems(List<OneRate> rates) {

        List<DynamicItem<Integer>> answers = new ArrayList<>();

        for (OneRate rate: rates) {
            if(rate.getId() != 1)
                answers.add(new DynamicItem<>(getRateTitle(rate.getTitle()), rate.getId()));
        }

        DynamicSheetAdapter<Integer> adapter = new DynamicSheetAdapter<>();

        adapter.setStyleId(StyleUtil.getStyle());

        adapter.setItems(answers);

        String question = requireContext().getString(R.string.set_missing_for_all_day_text);

        DynamicActionsDialogFragment<DynamicItem<Integer>> dynamicDialog = new DynamicActionsDialogFragment<DynamicItem<Integer>>(requireContext(), Application.getInstance().isDarkMode(), question, adapter, new DynamicActionsDialogListener<DynamicItem<Integer>>() {
            @Override
            public void onItemClick(DynamicItem<Integer> item1) {
                // The one-argument onSelectMissingType is the all-items path.
                viewModel.onSelectMissingType(item1.getData());
            }

            @Override
            public void onItemLongClick(DynamicItem<Integer> item) {
                viewModel.onSelectMissingType(item.getData());
            }
        });

        dynamicDialog.setAttentionText(requireContext().getString(R.string.set_reason));

        LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dynamicDialog.setDescriptionTextSize(descriptionParams);
        dynamicDialog.setDescriptionTextGravity(Gravity.CENTER);

        selectionDialog = dynamicDialog.buildDialog();
        selectionDialog.show();
    }

    /**
     * Returns the mapped text when one exists and is not empty, and the remove_absent_status text
     * for the literal title "2147483647". Any other title comes back unchanged; a title missing
     * from stringMap, such as "X", returns "X". str must not be null, because equals is called on
     * it.
     */
    protected String getRateTitle(String str) {
        String result = stringMap.get(str);
        if(str.equals("2147483647")) {
            result = getString(R.string.remove_absent_status);
        }
        return (result == null || result.isEmpty()) ? str : result;
    }

    public void showProcessView(ViewStatus viewStatus) {
        // loadingContainer is visible only for LOADING; every other status hides it.
        loadingContainer.setVisibility(viewStatus == ViewStatus.LOADING ? View.VISIBLE : View.GONE);

        // Every ERROR emission opens a new error dialog.
        if (viewStatus == ViewStatus.ERROR) {
            showErrorView();
        }
    }

    protected void showErrorView() {
        LOG.info("");

        // The empty listener compiles only because the interface's methods have default bodies, so
        // both buttons use those defaults.
        ConnectionsErrorDialogFragment dynamicDialog = new ConnectionsErrorDialogFragment(requireContext(), Application.getInstance().isDarkMode(), new YesNoDialogListener() {

        });

        dynamicDialog.setAttentionText(getString(R.string.attention_text));

        dynamicDialog.setYesBtnText(getString(R.string.button_ok));

        // The new dialog replaces the reference in connectionErrorDialog, which the notice dialogs
        // also use.
        connectionErrorDialog = dynamicDialog.buildDialog();
        connectionErrorDialog.show();
    }

    /**
     * Shows an OK-only notice naming the lesson number and subject of the given appointment;
     * either button dismisses whatever dialog connectionErrorDialog holds at that moment.
     */
    protected void showHasRateDialog(OneAppointmentMissing errorInfo) {
        LOG.info("");

        String question = getString(R.string.has_setted_rate);

        YesNoDialogFragment dynamicDialog = new YesNoDialogFragment(requireContext(), Application.getInstance().isDarkMode(), question, new YesNoDialogListener() {
            @Override
            public void onYesBtnClicked() {
                // Dismissal goes through the shared field; an exception, for example when the
                // field is already null, is logged instead of thrown.
                try {
                    connectionErrorDialog.dismiss();
                    connectionErrorDialog = null;
                } catch (Exception err) {
                    LOG.error("", err);
                }
            }

            @Override
            public void onNoBtnClicked() {
                try {
                    connectionErrorDialog.dismiss();
                    connectionErrorDialog = null;
                } catch (Exception err) {
                    LOG.error("", err);
                }
            }
        });

        // %d requires getNumber to give an integral value; otherwise String.format throws.
        dynamicDialog.setAttentionText(String.format("Відсутність на %d-му уроці (%s)", errorInfo.getNumber(), errorInfo.getSubject()));

        dynamicDialog.setYesBtnText(getString(R.string.button_ok));
        dynamicDialog.setNoBtnText(null);

        connectionErrorDialog = dynamicDialog.buildDialog();
        connectionErrorDialog.show();
    }

    /**
     * Shows a fixed OK-only notice under the attention title; its buttons dismiss and clear
     * connectionErrorDialog the same way as in showHasRateDialog.
     */
    protected void showHasRatesDialog() {
        LOG.info("");

        String errorMessage = "Дія неможлива на обрану дату, так як у учня присутні оцінки.";

        YesNoDialogFragment failDialog = new YesNoDialogFragment(requireContext(), Application.getInstance().isDarkMode(), errorMessage, new YesNoDialogListener() {
            @Override
            public void onYesBtnClicked() {
                try {
                    connectionErrorDialog.dismiss();
                    connectionErrorDialog = null;
                } catch (Exception mError) {
                    LOG.error("", mError);
                }
            }

            @Override
            public void onNoBtnClicked() {
                try {
                    connectionErrorDialog.dismiss();
                    connectionErrorDialog = null;
                } catch (Exception mError) {
                    LOG.error("", mError);
                }
            }
        });

        failDialog.setAttentionText(getString(R.string.attention_text));

        failDialog.setYesBtnText(getString(R.string.button_ok));
        failDialog.setNoBtnText(null);

        connectionErrorDialog = failDialog.buildDialog();
        connectionErrorDialog.show();
    }
}
