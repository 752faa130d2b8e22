/*
 * Shows one day of a teacher's schedule as a list, created by the month pager through newInstance
 * with its date in the arguments. onCreate hands that date to the view model, and onViewCreated
 * starts loading and then subscribes to its observables, which switch between a loading container,
 * the list, an empty-data text and a loading-error view. Pull to refresh and the try-again button
 * reload with true, while returning from a details screen reloads with false. Taps on items come
 * back as view model events that open a details screen, and both such screens use request code 123
 * so their return triggers the reload.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.schedule_pager.mvvm.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherScheduleElem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.BaseFlutterActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.connections_error_dialog.ConnectionsErrorDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.LessonDetailsActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.schedule_pager.adapters.TeacherScheduleTimeLineAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TeacherDayScheduleFragment extends Fragment {
    protected Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * Argument key under which newInstance stores the page's date and onCreate reads it back.
     */
    protected static final String DATE = "DATE";

    protected AlertDialog connectionErrorDialog;
    protected TeacherDayScheduleViewModel viewModel;
    protected RecyclerView mRecyclerView;
    protected View loadingContainer;
    protected View dataLoadingErrorView;
    protected TextView dataLoadingErrorText;
    protected TextView mEmptyDataText;
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    public static TeacherDayScheduleFragment newInstance(DateClass date){
        Bundle bundle = new Bundle();
        // The date is stored as a Parcelable argument, so the framework restores it when it
        // recreates the fragment.
        bundle.putParcelable(DATE, date);
        TeacherDayScheduleFragment dayScheduleFragment = new TeacherDayScheduleFragment();
        dayScheduleFragment.setArguments(bundle);
        return dayScheduleFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(TeacherDayScheduleViewModel.class);
        // getArguments() is null for an instance not made by newInstance, and this line would then
        // throw.
        DateClass dateClass = getArguments().getParcelable(DATE);
        viewModel.setDate(dateClass);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOG.info("");
        int style = StyleUtil.getStyle();
        LayoutInflater layoutInflater = LayoutInflater.from(new ContextThemeWrapper(inflater.getContext(), style));
        View view = layoutInflater.inflate(R.layout.fragment_schedule_day_new, null, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts before the observers below exist, so anything it has already produced
        // reaches the view only through the latest value each observable hands to a new observer.
        viewModel.loadData();
        initModelViewObservables();
    }
    public void initViews(View view){
        LOG.info("");
        initSwipeRefresh(view);
        initEmptyDataText(view);
        loadingContainer = view.findViewById(R.id.loadingContainer);
        initDataLoadingErrorView(view);
        mRecyclerView = view.findViewById(R.id.list_container_scheduler);
    }

    protected void initSwipeRefresh(View view){
        LOG.info("");
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden at once; progress is shown by the loading container
                // when viewStatus reports LOADING.
                mSwipeRefreshLayout.setRefreshing(false);
                viewModel.loadDataForThisDate(true);
            }
        });
    }

    protected void initModelViewObservables(){
        LOG.info("");
        // Observed with the view's lifecycle as owner, so observers are removed when the view is
        // destroyed.
        viewModel.viewStatus.observe(getViewLifecycleOwner(), status -> showProcessView(status));
        viewModel.scheduleList.observe(getViewLifecycleOwner(), data -> initRecycler(data));
        viewModel.showEmptyDataView.observe(getViewLifecycleOwner(), isShow -> showEmptyDataView(isShow));
        viewModel.openScheduleEvent.observe(getViewLifecycleOwner(), item -> openScheduleItemInfoView(item));
        viewModel.openGpdScheduleEvent.observe(getViewLifecycleOwner(), item -> openGpdScheduleItemInfoView(item));
    }
    protected void initEmptyDataText(View view) {
        LOG.info("");
        mEmptyDataText = view.findViewById(R.id.emptyDataText);
    }
    protected void initDataLoadingErrorView(View view){
        dataLoadingErrorView = view.findViewById(R.id.dataLoadingErrorView);
        dataLoadingErrorText = view.findViewById(R.id.dataLoadingErrorText);
        // The error message is set once here; the error view's visibility is driven later by
        // showProcessView.
        String message = getString(R.string.bad_server_connection);
        dataLoadingErrorText.setText(message);
        View tryAgain = view.findViewById(R.id.tryAgain);
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same reload as pull to refresh, including hiding the swipe spinner.
                mSwipeRefreshLayout.setRefreshing(false);
                viewModel.loadDataForThisDate(true);
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    public void initRecycler(List<TeacherScheduleElem> scheduleList){
        // Exactly one of list and empty text is shown: an empty list hides the recycler and shows
        // the text, a non-empty one does the reverse. A new adapter and layout manager are made
        // for every emission, and the adapter also receives the view model.
        showListView(!scheduleList.isEmpty());
        showEmptyDataView(scheduleList.isEmpty());
        TeacherScheduleTimeLineAdapter adapter = new TeacherScheduleTimeLineAdapter(scheduleList , viewModel);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
    }
    public void showEmptyDataView(boolean isNotEmple){
        LOG.info("" + isNotEmple);
        // true shows the empty-data text; false removes it from layout with GONE.
        if(isNotEmple)
            mEmptyDataText.setVisibility(View.VISIBLE);
        else
            mEmptyDataText.setVisibility(View.GONE);
    }
    public void showDataLoadingErrorView(boolean isNotEmple){
        LOG.info("" + isNotEmple);
        if(isNotEmple)
            dataLoadingErrorView.setVisibility(View.VISIBLE);
        else
            dataLoadingErrorView.setVisibility(View.GONE);
    }
    public void showListView(boolean isNotEmple){
        LOG.info("" + isNotEmple);
        if(isNotEmple)
            mRecyclerView.setVisibility(View.VISIBLE);
        else
            mRecyclerView.setVisibility(View.GONE);
    }
    public void showProcessView(ViewStatus viewStatus){
        // The loader is visible only for LOADING. LOADING also hides the list, empty text and
        // error view, and ERROR shows just the error view. Any other status, null included, only
        // hides the loader and leaves the other views as initRecycler and showEmptyDataView last
        // set them.
        loadingContainer.setVisibility((viewStatus == ViewStatus.LOADING ? View.VISIBLE : View.GONE));
        if(viewStatus == ViewStatus.LOADING){
            showListView(false);
            showEmptyDataView(false);
            showDataLoadingErrorView(false);
        }

        if(viewStatus == ViewStatus.ERROR){
            showListView(false);
            showEmptyDataView(false);
            showDataLoadingErrorView(true);
        }
    }
    protected void showErrorView(){
        LOG.info("");
        ConnectionsErrorDialogFragment dialogFragment = new ConnectionsErrorDialogFragment(
                requireContext(),
                Application.getInstance().isDarkMode(),
                new YesNoDialogListener() {
                }
        );
        dialogFragment.setAttentionText(getString(R.string.attention_text));
        dialogFragment.setYesBtnText(getString(R.string.button_ok));
        connectionErrorDialog = dialogFragment.buildDialog();
        connectionErrorDialog.show();
    }

    public void openScheduleItemInfoView(TeacherScheduleElem item){
        LOG.info("");
        // The item reaches the details screen through the shared teacher profile, since the intent
        // carries no extras.
        UserDataRepo.getInstance().getTeacherProfile().setTeacherScheduleElem(item);
        Intent intent = new Intent(requireContext(), LessonDetailsActivity.class);
        // Request code 123 is what onActivityResult matches to reload this day.
        startActivityForResult(intent, 123);
    }

    public void openGpdScheduleItemInfoView(TeacherScheduleElem item){
        LOG.info("");
        Intent intent = new Intent(getContext(), BaseFlutterActivity.class);
        // Starts BaseFlutterActivity with no data from item, under the same request code 123 so
        // its return also reloads the day.
        startActivityForResult(intent, 123);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // returning from a details screen: reload the day's schedule
        if(requestCode == 123){
            LOG.info("UPD_RESULT_CODE");
            // resultCode is not checked, so a cancelled return reloads too; false is passed here,
            // unlike the true sent by pull to refresh and try again.
            viewModel.loadDataForThisDate(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
