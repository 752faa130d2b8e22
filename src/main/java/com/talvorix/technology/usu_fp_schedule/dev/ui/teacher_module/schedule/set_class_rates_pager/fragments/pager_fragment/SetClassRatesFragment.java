/*
 * Shows one appointment's rate columns as a swipeable pager with one date tab per column, and it
 * is driven entirely by the view model's LiveData. onCreate obtains the view model, onCreateView
 * inflates the themed layout and wires the top-bar buttons, onViewCreated subscribes the
 * observers, and onStart asks the view model to load. A published column list rebuilds the adapter
 * and tabs, and a scroll event then selects a tab after a short delay. The top-bar avatar opens a
 * column-type sheet whose listener is the view model. The view model answers with a create-column
 * event, which this fragment turns into one of three creation dialogs.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.fragments.pager_fragment;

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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.AppointmentColumnWrapper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.fragments_pager.BaseFragmentStatePagerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicSheetAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.connections_error_dialog.ConnectionsErrorDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_dynamic_answers.DynamicActionsDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.close_period.ClosePeriodDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.current_control.CurrentControlDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.thematic_control.ThematicControlDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.enums.ActionType;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.fragments.column_fragment.AppointmentColumnFragment;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetClassRatesFragment extends Fragment{
	Logger LOG = LoggerFactory.getLogger(getClass());


	/**
	 * Scoped to this fragment through ViewModelProviders.of(this), so the loaded columns outlive
	 * view recreation and configuration changes.
	 */
	protected SetClassRatesViewModel viewModel;

	/**
	 * Replaced with a new instance on every setPagerData call; the pager always shows the latest
	 * list.
	 */
	protected BaseFragmentStatePagerAdapter<AppointmentColumnWrapper, AppointmentColumnFragment> adapter;
	protected TextView titleTopBar; //top bar title
	protected View loadingContainer;
	protected TextView emptyText;

	protected TabLayout mTabLayout;
	protected ViewPager mPager;

	/**
	 * Keeps the most recently built dialog; a later call overwrites the reference.
	 */
	protected AlertDialog actionSelectionDialog;
	protected AlertDialog connectionErrorDialog;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so it already exists when onViewCreated subscribes and when onStart calls
		// loadData.
		viewModel = ViewModelProviders.of(this).get(SetClassRatesViewModel.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LOG.info("");
		// Wraps the inflater's context in the app-chosen style, so the layout's theme attributes
		// resolve against that style and not the activity theme.
		int styleId = StyleUtil.getStyle();
		Context wrappedContext = new ContextThemeWrapper(inflater.getContext(), styleId);
		LayoutInflater persInflater = LayoutInflater.from(wrappedContext);
		// Inflated without a parent; the fragment framework attaches the returned view itself.
		View v = persInflater.inflate(R.layout.fragment_set_class_rates, null, false);

		// Must run before initModelViewObservables, because every observer writes into views that
		// are looked up here.
		initViews(v);
		return v;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initModelViewObservables();
	}

	protected void initViews(View v) {
		// Leaving this screen finishes the hosting activity rather than popping a back stack.
		v.findViewById(R.id.topbar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requireActivity().finish();
			}
		});

		loadingContainer = v.findViewById(R.id.loadingContainer);

		mTabLayout = (TabLayout) v.findViewById(R.id.columnsDateTabs);
		mPager = (ViewPager) v.findViewById(R.id.appointmentColumnPager);

		titleTopBar = v.findViewById(R.id.fragmentTitle);
		emptyText = v.findViewById(R.id.emptyDataText);
		AppCompatImageView btnBack = v.findViewById(R.id.topbar_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requireActivity().finish();
			}
		});

		// The avatar area serves as the create-column button.
		View btnLayout = v.findViewById(R.id.topbar_avatar);
		btnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showColumnActionsDialog();
			}
		});
	}

	protected void initModelViewObservables() {
		// Observers are bound to the view's lifecycle. If the view is recreated, the earlier
		// observers are already removed.
		viewModel.viewStatus.observe(getViewLifecycleOwner(), this::showProcessView);

		// Fills the title format with the class title and then the group title, in that order.
		viewModel.appointmentInfo.observe(getViewLifecycleOwner(), oneAppointment -> {
			String title = String.format(getString(R.string.set_appointment_rates_title_text),
					oneAppointment.getClassTitle(), oneAppointment.getGroupTitle());
			titleTopBar.setText(title);
		});

		viewModel.appointmentColumns.observe(getViewLifecycleOwner(), appointmentColumnWrappers -> {
			setPagerData(appointmentColumnWrappers);
		});

		// The payload is a tab index chosen by the view model.
		viewModel.scrollToColumnEvent.observe(getViewLifecycleOwner(), event -> {
			int columnPosition = event.getPayload();
			setDataPosition(columnPosition);
		});


		// The action code is the ActionType index stored in the sheet items, passed back through
		// the view model's onItemClick.
		viewModel.createColumnEvent.observe(getViewLifecycleOwner(), event -> {
			List<OneColumn> mColumns = event.getPayload().getColumns();
			int actionCode = event.getPayload().getActionType();
			ActionType actionType = ActionType.getByIndex(actionCode);

			switch (actionType) {
				case ACTION_CURRENT_CONTROL:
					showCurrentControlView(mColumns);
					break;

				case ACTION_THEMATIC:
					showThematicView(mColumns);
					break;

				case ACTION_CLOSE_PERIOD:
					showClosePeriodView(mColumns);
					break;
			}
		});

	}

	/**
	 * Shows the pager and tabs, or the empty text when there are no columns. Each call builds a new
	 * adapter and tab views for the list, so a reloaded list replaces all pages.
	 */
	public void setPagerData(List<AppointmentColumnWrapper> mAppointmentColumnWrappers) {
		LOG.info("");
		// An empty list hides the pager and tabs, but the adapter below is still rebuilt, so stale
		// pages from an earlier list are cleared.
		if (mAppointmentColumnWrappers.isEmpty()) {
			emptyText.setVisibility(View.VISIBLE);
			mPager.setVisibility(View.GONE);
			mTabLayout.setVisibility(View.GONE);
		} else {
			emptyText.setVisibility(View.GONE);
			mPager.setVisibility(View.VISIBLE);
			mTabLayout.setVisibility(View.VISIBLE);
		}

		try {
			{
				// The first lambda builds the page title and the second builds each page's
				// fragment. The title is the alias, followed by a newline and the dd.MM date when
				// formatting succeeds. For example, alias "K1" on 5 March gives "K1\n05.03". If
				// the date fails to format, the title is only the alias.
				adapter = new BaseFragmentStatePagerAdapter<>(
						mAppointmentColumnWrappers, getChildFragmentManager(),
						appointmentColumnWrapper -> {
							OneColumn column = appointmentColumnWrapper.getOneColumn();

							String colTitle = String.valueOf(column.getAlias());
							try {
								String formattedDay = DateTimeUtil.formatDateWithLocale(
										column.getDate().toDate(), "dd.MM");
								if (formattedDay != null
										&& formattedDay.length() > 0 && !formattedDay.isEmpty()) colTitle += "\n" + formattedDay;
							} catch (Exception e) {
								LOG.error("", e);
							}
							return colTitle;
						},
						appointmentColumnWrapper -> AppointmentColumnFragment.newInstance(appointmentColumnWrapper)
				);
				// Setting a new adapter discards the pages of the previous one.
				mPager.setAdapter(adapter);

				mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int i) {
						// Tells the view model which column is current, so later create-column
						// dialogs filter by that column's month.
						viewModel.onPageSelected(i);
					}

					@Override public void onPageScrolled(int i, float v, int i1) {}
					@Override public void onPageScrollStateChanged(int i) {}
				});
				// Creates one tab per adapter page, which is why getTabAt(i) in the loop below
				// finds a tab for each index.
				mTabLayout.setupWithViewPager(mPager);

				// Skips tabs that have no custom view yet. The loop below sets the custom views
				// and badge visibility itself.
				setBadges(mAppointmentColumnWrappers);
				for (int i = 0; i < mAppointmentColumnWrappers.size(); i++) {

					TabLayout.Tab tab = mTabLayout.getTabAt(i);
					// The custom layout must contain tab_text and tab_badge; both are looked up
					// right below.
					tab.setCustomView(R.layout.tab_item_new);

					OneColumn column = mAppointmentColumnWrappers.get(i).getOneColumn();
					String colTitle = String.valueOf(column.getAlias());
					try {
						String formattedDay = DateTimeUtil.formatDateWithLocale(
								column.getDate().toDate(), "dd.MM");
						if (formattedDay != null
								&& formattedDay.length() > 0 && !formattedDay.isEmpty()) colTitle += "\n" + formattedDay;
					} catch (Exception e) {
						LOG.error("", e);
					}

					// Rebuilds the same title as the adapter's title function, because the custom
					// view replaces the default tab text.
					TextView tvPage = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
					TextView tvBadge = (TextView) tab.getCustomView().findViewById(R.id.tab_badge);

					tvPage.setText(colTitle);

					// The badge is shown only for primary columns. Its text is set only in
					// initPrimBadge.
					if (mAppointmentColumnWrappers.get(i).getOneColumn().isPrimary()) {
						tvBadge.setVisibility(View.VISIBLE);
					} else {
						tvBadge.setVisibility(View.GONE);
					}

				}
			}
		} catch (Exception e) {
			// Any failure while building pages or tabs is only logged, which can leave the pager
			// partly set up.
			LOG.error("", e);
		}
	}

	/**
	 * Works only on tabs that already have a custom view. Index i of the list must match tab i.
	 */
	public void setBadges(List<AppointmentColumnWrapper> mAppointmentColumnWrappers) {
		LOG.info("");
		for (int i = 0; i < mAppointmentColumnWrappers.size(); i++) {
			OneColumn column = mAppointmentColumnWrappers.get(i).getOneColumn();
			TabLayout.Tab tab = mTabLayout.getTabAt(i);
			if (tab != null) {
				View v = tab.getCustomView();
				if (v != null) {
					TextView badge = v.findViewById(R.id.tab_badge);
					initPrimBadge(badge, column.isPrimary());
				}
			}
		}
	}

	/**
	 * Does nothing for a null badge. A primary column shows the absent-rate text, and any other
	 * column hides the badge.
	 */
	protected void initPrimBadge(TextView badge, boolean isPrim) {
		LOG.info("");
		if (badge == null) return;

		if (isPrim) {
			badge.setText(R.string.absent_rate);
			badge.setVisibility(View.VISIBLE);
		} else {
			badge.setVisibility(View.GONE);
		}
	}

	//Scroll to exact column
	public void setDataPosition(int pos) {
		LOG.info("" + pos);
		// The view model posts the column list with postValue, which reaches the main thread
		// later, but it sends this event with setValue, which arrives at once. The 500 ms delay
		// therefore lets the tabs be rebuilt before one is selected. Observable.delay runs on
		// RxJava's computation scheduler, hence the switch back to the main thread.
		Observable.just(Integer.valueOf(pos))
				.delay(500, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(integer -> {
					LOG.info("scroll to position:" + String.valueOf(integer));
					TabLayout.Tab t = mTabLayout.getTabAt(integer);
					mTabLayout.selectTab(t, true);
				});
	}

	/**
	 *   Life cycle methods
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, but the view model fetches only while no appointment info has been
		// published, so returning to the screen does not refetch.
		viewModel.loadData();
	}


	/**
	 *   Column creation methods
	 */
	public void showColumnActionsDialog() {
		LOG.info("");
		// Each item carries an ActionType index as its data, which the view model receives back in
		// onItemClick.
		List<DynamicItem<Integer>> items = new ArrayList<>();
		items.add(new DynamicItem<>(getString(R.string.current_control_text), ActionType.ACTION_CURRENT_CONTROL.index));
		items.add(new DynamicItem<>(getString(R.string.thematic_text), ActionType.ACTION_THEMATIC.index));

		String closePeriodText = String.format("%s, %s, %s", getString(R.string.semester_period_text),
				getString(R.string.year_periods_text), getString(R.string.dpa_text));
		items.add(new DynamicItem<>(closePeriodText, ActionType.ACTION_CLOSE_PERIOD.index));

		DynamicSheetAdapter<Integer> adapter = new DynamicSheetAdapter<>();
		adapter.setStyleId(StyleUtil.getStyle());
		adapter.setItems(items);

		// The view model is the click listener, so a choice flows view model → createColumnEvent →
		// the observer in initModelViewObservables.
		DynamicActionsDialogFragment dynamicDialog = new DynamicActionsDialogFragment<>(
				requireContext(),
				Application.getInstance().isDarkMode(),
				null,
				adapter,
				viewModel);
		dynamicDialog.setAttentionText(getString(R.string.create_column_text));
		actionSelectionDialog = dynamicDialog.buildDialog();
		actionSelectionDialog.show();
	}

	public void showCurrentControlView(List<OneColumn> mColumns) {
		LOG.info("");
		// The view model is passed as the creation listener; its onColumnWasCreated reloads the
		// columns.
		CurrentControlDialogFragment dialogFragment = new CurrentControlDialogFragment(mColumns, viewModel);
		dialogFragment.show(getChildFragmentManager(), "showCurrentControlView");
	}

	public void showThematicView(List<OneColumn> mColumns) {
		LOG.info("");
		ThematicControlDialogFragment dialogFragment = new ThematicControlDialogFragment(mColumns, viewModel);
		dialogFragment.show(getChildFragmentManager(), "showThematicView");
	}

	public void showClosePeriodView(List<OneColumn> mColumns) {
		LOG.info("");
		ClosePeriodDialogFragment dialogFragment = new ClosePeriodDialogFragment(mColumns, viewModel);
		dialogFragment.show(getChildFragmentManager(), "showClosePeriodView");
	}

	/**
	 *   Error handling methods
	 */
	public void showProcessView(ViewStatus viewStatus) {
		// The spinner shows only while loading. SUCCESS and ERROR both hide it.
		loadingContainer.setVisibility(viewStatus == ViewStatus.LOADING ? View.VISIBLE : View.GONE);

		// Every ERROR status builds and shows a new dialog.
		if (viewStatus == ViewStatus.ERROR) {
			showErrorView();
		}
	}

	protected void showErrorView() {
		LOG.info("");
		YesNoDialogListener dialogListener = new YesNoDialogListener() {
			@Override
			public void onYesBtnClicked() {
				// Retry goes through loadData, which refetches only while no appointment info has
				// been published.
				viewModel.loadData();
			}
		};
		ConnectionsErrorDialogFragment errorDialog = new ConnectionsErrorDialogFragment(
				requireContext(),
				Application.getInstance().isDarkMode(),
				dialogListener
		);
		errorDialog.setAttentionText(getString(R.string.attention_text));
		errorDialog.setYesBtnText(getString(R.string.button_ok));
		connectionErrorDialog = errorDialog.buildDialog();
		connectionErrorDialog.show();
	}
}
