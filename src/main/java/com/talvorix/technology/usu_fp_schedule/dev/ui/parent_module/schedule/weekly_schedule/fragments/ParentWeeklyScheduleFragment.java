/*
 * Shows one week of the chosen child's schedule as a list of day cards, with
 * ParentWeeklyScheduleViewModel doing the loading. newInstance puts the week into the arguments,
 * and onCreate hands it to the view model, which starts loading right away. onCreateView inflates
 * a themed layout, keeps references to its views and then subscribes to three LiveData streams.
 * The status stream switches between the loading and error panels, the list stream rebuilds the
 * adapter, and the open-day stream routes to the daily screen. Swipe-to-refresh and the try-again
 * button both call back into the view model to reload.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.weekly_schedule.fragments;

import android.content.Context;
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
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.DayScheduleContainer;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.OneWeek;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.connections_error_dialog.ConnectionsErrorDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.daily_schedule.ParentMonthDailyScheduleFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.weekly_schedule.adapters.ParentScheduleWeeklyTimeLineAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParentWeeklyScheduleFragment extends Fragment
{
	Logger LOG = LoggerFactory.getLogger(getClass());

	protected ParentWeeklyScheduleViewModel viewModel;

	public ParentWeeklyScheduleFragment() {
        // Required empty public constructor
    }

	/**
	 * The week is parcelled under the key "date", and onCreate reads it back with the same key.
	 * Keeping it in the arguments lets it survive when the system recreates the fragment.
	 */
	public static ParentWeeklyScheduleFragment newInstance(OneWeek item) {
		ParentWeeklyScheduleFragment fragment = new ParentWeeklyScheduleFragment();
		Bundle args = new Bundle();
		args.putParcelable("date", item);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view model is scoped to this fragment. Because onCreate runs again after recreation,
		// setData is called again on the same view model and starts a new load.
		viewModel = ViewModelProviders.of(this).get(ParentWeeklyScheduleViewModel.class);
		Bundle args = getArguments();
		// With no arguments, the view model gets no week and no load starts.
		if(args != null) {
			OneWeek data = args.getParcelable("date");
			viewModel.setData(data);
		}
	}

	// ********************************************************************
	// region Bll

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		LOG.info("");
		// Wrapping the context in the style from StyleUtil.getStyle makes the inflated views use
		// that theme instead of the host's.
		Context contextThemeWrapper = new ContextThemeWrapper(inflater.getContext(), StyleUtil.getStyle());
		LayoutInflater localInflater = inflater.from(contextThemeWrapper);
		View view = localInflater.inflate(R.layout.fragment_parents_schedule_day_new, null, false);
		// The views must be looked up before the observers are registered, because the observer
		// callbacks use these fields as soon as a value arrives.
		initViews(view);
		initModelViewObservables();
		return view;
	}

	public void initViews(View view) {
		LOG.info("");
		initSwipeRefresh(view);
		initEmptyDataText(view);
		loadingContainer = view.findViewById(R.id.loadingContainer);
		initDataLoadingErrorView(view);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.list_container_scheduler);
	}

    protected void initModelViewObservables() {
	    LOG.info("");
	    // Observers are tied to the view lifecycle, so they are removed when the view is destroyed.
	    viewModel.viewStatus.observe(getViewLifecycleOwner(), (value) -> {
			showProcessView(value);
		});
	    viewModel.scheduleListData.observe(getViewLifecycleOwner(), (list) -> {
			initAdapter(list);
		});
	    // The event's payload is ignored. selectDate in the view model stores the chosen date on
	    // the parent profile before posting, and the daily fragment gets no arguments.
	    viewModel.openDayEvent.observe(getViewLifecycleOwner(), (date) -> {
			showDailyFragment();
		});
    }

    private void showDailyFragment() {
		LOG.info("Open daily fragment");
		Application.getInstance().getRouter().showMainFragment(new ParentMonthDailyScheduleFragment());
	}

	// ********************************************************************
	// region Views for list

	// ***************************************************
	// region Swipe

	protected SwipeRefreshLayout mSwipeRefreshLayout;

	protected void initSwipeRefresh(View view) {
		LOG.info("");
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
		mSwipeRefreshLayout.setRefreshing(false);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// The swipe spinner is cleared at once. Progress is shown instead by
				// loadingContainer, which the LOADING status makes visible.
				mSwipeRefreshLayout.setRefreshing(false);
				viewModel.onRefreshWeek();
			}
		});
	}

	// endregion

	// ***************************************************
	// region Empty text

	protected TextView mEmptyDataText;

	protected void initEmptyDataText(View view) {
		LOG.info("");
		mEmptyDataText = (TextView) view.findViewById(R.id.emptyDataText);
	}

	// endregion

	// ***************************************************
	// region List

	protected LinearLayoutManager mLinearLayoutManager;
	protected RecyclerView mRecyclerView;

	/**
	 * This runs on every list update and builds a fresh layout manager and adapter each time. The
	 * view model is passed as the adapter's item listener, so taps reach onItemClick and
	 * onItemLongClick. An empty list shows the empty text and hides the list.
	 */
	public void initAdapter(List<DayScheduleContainer> items) {
		LOG.info("");
		mEmptyDataText.setVisibility((items.isEmpty()) ? View.VISIBLE : View.GONE);
		mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		ParentScheduleWeeklyTimeLineAdapter mAdapter = new ParentScheduleWeeklyTimeLineAdapter(viewModel);
		mAdapter.setItems(items);
		mRecyclerView.setAdapter(mAdapter);
		showListView(!items.isEmpty());
		showEmptyDataView(items.isEmpty());
	}

	public void showEmptyDataView(boolean isShow) {
		LOG.info("" + isShow);
		if (isShow)
		{
			mEmptyDataText.setVisibility(View.VISIBLE);
		}
		else
		{
			mEmptyDataText.setVisibility(View.GONE);
		}
	}

	public void showListView(boolean isVisible) {
		LOG.info("" + isVisible);
		if (isVisible) {
			mRecyclerView.setVisibility(View.VISIBLE);
		} else {
			mRecyclerView.setVisibility(View.GONE);
		}
	}

	// endregion

	// ***************************************************
	// region Data error view

	protected View loadingContainer;
	protected View dataLoadingErrorView;
	protected TextView dataLoadingErrorText;

	protected void initDataLoadingErrorView(View view) {
		dataLoadingErrorView = view.findViewById(R.id.dataLoadingErrorView);
		dataLoadingErrorText = (TextView) view.findViewById(R.id.dataLoadingErrorText);
		// The error text is always the bad-connection message, whatever caused the ERROR status.
		String errorStr = getString(R.string.bad_server_connection);
		dataLoadingErrorText.setText(errorStr);
		view.findViewById(R.id.tryAgain).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSwipeRefreshLayout.setRefreshing(false);
				// Try again reloads the same way as swipe refresh, with isRefresh true.
				viewModel.loadDataForThisDate(true);
			}
		});
	}

	/**
	 * LOADING shows only the spinner and hides the list, empty text and error panel. ERROR shows
	 * only the error panel. Any other status, such as SUCCESS, just hides the spinner and leaves
	 * the other panels alone, since initAdapter sets their visibility when data arrives.
	 */
	public void showProcessView(ViewStatus viewStatus) {
		loadingContainer.setVisibility((viewStatus == ViewStatus.LOADING) ? View.VISIBLE : View.GONE);
		if(viewStatus == ViewStatus.LOADING) {
			showListView(false);
			showEmptyDataView(false);
			showDataLoadingErrorView(false);
		}
		if(viewStatus == ViewStatus.ERROR) {
			showListView(false);
			showEmptyDataView(false);
			showDataLoadingErrorView(true);
		}
	}

	public void showDataLoadingErrorView(boolean isVisible) {
		LOG.info("" + isVisible);
		if (isVisible) {
			dataLoadingErrorView.setVisibility(View.VISIBLE);
		} else {
			dataLoadingErrorView.setVisibility(View.GONE);
		}
	}

	// endregion

	// endregion

	// ********************************************************************
	// region Dialogs

	protected AlertDialog connectionErrorDialog;

	/**
	 * Builds a connection error dialog with an OK button and a listener that overrides nothing,
	 * and keeps the shown dialog in connectionErrorDialog.
	 */
	protected void showErrorView() {
		LOG.info("");
		ConnectionsErrorDialogFragment dialog = new ConnectionsErrorDialogFragment(requireContext(), Application.getInstance().isDarkMode(), new YesNoDialogListener() {
		});
		dialog.setAttentionText(getString(R.string.attention_text));
		dialog.setYesBtnText(getString(R.string.button_ok));
		connectionErrorDialog = dialog.buildDialog();
		connectionErrorDialog.show();
	}

	// endregion

	// endregion 
}
