/*
 * Shows one day of a parent's schedule, driven by a view model that gets its date from the
 * fragment arguments in onCreate. onCreateView inflates a themed layout and wires the views, and
 * onViewCreated then subscribes to the view model's live data, so the view fields are set before
 * any observer can touch them. Status updates switch between the loading, error, empty and list
 * views. Each new schedule list rebuilds the adapter and broadcasts every element's stream status.
 * Swipe refresh and the try-again button force a reload, and a two-finger pinch-in on the zoom
 * area replaces this screen with the weekly schedule.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.daily_schedule.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentScheduleElement;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.connections_error_dialog.ConnectionsErrorDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.parent.ParentMainFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.daily_schedule.adapters.ParentScheduleTimeLineAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.enums.OldMeetingStatus;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.receivers.StreamStatusReceiver;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.weekly_schedule.ParentMonthWeeklyScheduleFragment;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParentDayScheduleFragment extends Fragment {
    Logger LOG = LoggerFactory.getLogger(this.getClass());
    protected ParentDayScheduleViewModel viewModel;
    /**
     * Pending callbacks on this handler are dropped in both onStop and onDestroy.
     */
    protected Handler updateScheduleHandler = new Handler();
    /**
     * Holds the dialog most recently built and shown by showErrorView.
     */
    protected AlertDialog connectionErrorDialog;

    protected View loadingContainer;
    protected TextView dataLoadingErrorText;
    protected View dataLoadingErrorView;
    protected TextView mEmptyDataText;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected LinearLayoutManager mLinearLayoutManager;

    /**
     * The date is stored under the "date" key, which onCreate reads back to seed the view model.
     */
    public static ParentDayScheduleFragment newInstance(DateClass item) {
        ParentDayScheduleFragment fragment = new ParentDayScheduleFragment();
        Bundle args = new Bundle();
        args.putParcelable("date", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, so it and its loaded data outlive the
        // fragment's view.
        viewModel = ViewModelProviders.of(this).get(ParentDayScheduleViewModel.class);

        Bundle args = getArguments();
        // Without arguments, setData is never called and the view model keeps whatever date it
        // already had.
        if (args != null) {
            DateClass date = args.getParcelable("date");
            viewModel.setData(date);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.info("");
        View rootView = null;
        int styleId = StyleUtil.getStyle();
        // Inflate the views with a context wrapped in the current theme.
        inflater = LayoutInflater.from(new ContextThemeWrapper(inflater.getContext(), styleId));
        // Inflating with a null parent and attachToRoot false returns the bare root, which the
        // framework attaches to the container itself.
        rootView = inflater.inflate(R.layout.fragment_schedule_day_new, null, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initModelViewObservables();
    }

    /**
     * Caches every view reference that the observers and click handlers use, so it must run before
     * initModelViewObservables. zoomListener is a field initialised at construction, so it is
     * already non-null here.
     */
    public void initViews(View rootView) {
        LOG.info("");
        View view;
        initSwipeRefresh(rootView);
        initEmptyDataText(rootView);
        loadingContainer = rootView.findViewById(R.id.loadingContainer);
        initDataLoadingErrorView(rootView);
        mRecyclerView = rootView.findViewById(R.id.list_container_scheduler);
        view = rootView.findViewById(R.id.zoomLayout);
        view.setOnTouchListener(zoomListener);
    }

    protected void initModelViewObservables() {
        LOG.info("");
        // Observers are bound to the fragment's view lifecycle, so they are removed when the
        // view is destroyed and each new view adds a fresh set.
        viewModel.viewStatus.observe(getViewLifecycleOwner(), viewStatus -> {
            showProcessView(viewStatus);
        });

        // Each emitted list replaces the adapter and layout manager outright and re-sends all
        // stream status broadcasts for the day.
        viewModel.scheduleList.observe(getViewLifecycleOwner(), scheduleElements -> {
            initAdapter(scheduleElements);
            sendScheduleUpdates(scheduleElements);
        });

        viewModel.showEmptyDataView.observe(getViewLifecycleOwner(), isShow -> {
            showEmptyDataView(isShow);
        });

        viewModel.openScheduleEvent.observe(getViewLifecycleOwner(), scheduleElement -> {
            onOpenScheduleClick(scheduleElement);
        });
    }

    protected void initDataLoadingErrorView(View rootView) {
        dataLoadingErrorView = rootView.findViewById(R.id.dataLoadingErrorView);
        dataLoadingErrorText = rootView.findViewById(R.id.dataLoadingErrorText);
        String errorText = getString(R.string.bad_server_connection);
        dataLoadingErrorText.setText(errorText);
        (rootView.findViewById(R.id.tryAgain)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeRefreshLayout.setRefreshing(false);
                viewModel.loadDataForThisDate(true);
            }
        });
    }


    protected void initSwipeRefresh(View rootView) {
        LOG.info("");
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setRefreshing(false);
        // The spinner is turned off at once because progress is shown through loadingContainer via
        // viewStatus, not through the swipe indicator.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(false);
                viewModel.loadDataForThisDate(true);
            }
        });
    }

    protected void initEmptyDataText(View rootView) {
        LOG.info("");
        mEmptyDataText = rootView.findViewById(R.id.emptyDataText);
    }


    @Override
    public void onStart() {
        LOG.info("");
        super.onStart();
        // Runs on every start, so returning to this screen asks the view model for data again.
        viewModel.loadData();
    }

    @Override
    public void onStop() {
        LOG.info("");
        super.onStop();
        // A null token removes every pending callback and message on the handler, not just those
        // with a given token.
        updateScheduleHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        LOG.info("");
        updateScheduleHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * elemList must be non-null, since isEmpty is called on it directly. A fresh layout manager
     * and adapter are created on each call rather than updating the existing ones.
     */
    public void initAdapter(List<ParentScheduleElement> elemList) {
        LOG.info("");
        showListView(!elemList.isEmpty());
        showEmptyDataView( elemList.isEmpty());
        mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        ParentScheduleTimeLineAdapter adapter = new ParentScheduleTimeLineAdapter(elemList, viewModel);
        mRecyclerView.setAdapter(adapter);
    }

    public void endOfLoading(boolean isShowEmptyText) {
        LOG.info("");
        mSwipeRefreshLayout.setRefreshing(false);
        // Finds the same emptyDataText view that mEmptyDataText caches; requireView throws if the
        // fragment has no view at this point.
        TextView emptyText = requireView().findViewById(R.id.emptyDataText);
        if (isShowEmptyText) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    public void showEmptyDataView(boolean isShow) {
        LOG.info("" + isShow);
        if (isShow) {
            mEmptyDataText.setVisibility(View.VISIBLE);
        } else {
            mEmptyDataText.setVisibility(View.GONE);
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

    public void setSwipeSpinnerVisibility(boolean visibility) {
        LOG.info("" + visibility);
        mSwipeRefreshLayout.setRefreshing(visibility);
    }

    public void showListView(boolean isVisible) {
        LOG.info("" + isVisible);
        if (isVisible) {
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * The loading container is shown only for LOADING. LOADING hides the list, empty and error
     * views, and ERROR shows only the error view. Any other status just hides the loading
     * container and leaves the other views as the list and empty-data observers set them.
     */
    public void showProcessView(ViewStatus viewStatus) {
        loadingContainer.setVisibility(viewStatus == ViewStatus.LOADING ? View.VISIBLE : View.GONE);
        if (viewStatus == ViewStatus.LOADING) {
            showListView(false);
            showEmptyDataView(false);
            showDataLoadingErrorView(false);
        }

        if (viewStatus == ViewStatus.ERROR) {
            showListView(false);
            showEmptyDataView(false);
            showDataLoadingErrorView(true);
        }
    }

    protected void showErrorView() {
        LOG.info("");
        ConnectionsErrorDialogFragment errorDialog = new ConnectionsErrorDialogFragment(requireContext(),
                Application.getInstance().isDarkMode(), new YesNoDialogListener() {
        });
        errorDialog.setAttentionText(getString(R.string.attention_text));
        errorDialog.setYesBtnText(getString(R.string.button_ok));
        connectionErrorDialog = errorDialog.buildDialog();
        connectionErrorDialog.show();
    }

    /**
     * Sends one broadcast per element, carrying its id and a status code found by name in
     * OldMeetingStatus. If an element fails, for example because its status name is not an
     * OldMeetingStatus constant and valueOf throws IllegalArgumentException, it is logged and the
     * loop moves on to the next element. A null list sends nothing.
     */
    public void sendScheduleUpdates(List<ParentScheduleElement> elemList) {
        LOG.info("");
        if (elemList != null) {
            for (ParentScheduleElement elem : elemList) {
                try {
                    Intent intent = new Intent(StreamStatusReceiver.STREAM_STATUS_ACTION);
                    intent.putExtra(StreamStatusReceiver.SHEDULE_ID, elem.getId());
                    intent.putExtra(StreamStatusReceiver.STREAM_STATUS, OldMeetingStatus.valueOf(elem.getChoosedAppointment().getMeetingStatus().name()).value);
                    Application.getInstance().sendBroadcast(intent);
                } catch (Exception e) {
                    LOG.error("", e);
                }
            }
        }
    }

    /**
     * The chosen schedule is stored in the parent profile before the local broadcast goes out. The
     * broadcast's action is the receiver class's simple name. Any failure is logged and swallowed.
     */
    public void onOpenScheduleClick(ParentScheduleElement choosedSchedule) {
        LOG.info("");
        try {
            UserDataRepo.getInstance().getParentProfile().setChoosedSchedule(choosedSchedule);
            Intent intent = new Intent(ParentMainFragment.OpenChildHomeworkReceiver.class.getSimpleName());
            Application.getInstance().sendLocalBroadcast(intent);
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    /**
     * Keeps its gesture state per fragment instance and reads pointers from the zoom layout.
     */
    protected View.OnTouchListener zoomListener = new View.OnTouchListener() {
        // Once set, this flag is never reset, so after the weekly screen is opened the listener
        // ignores every later event.
        protected boolean openedNewFragment = false;
        // A value of -1 means there is no previous finger distance yet, so the next two-finger
        // move only records one.
        protected double mOldDelta = -1;
        protected boolean isStartTouch = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getActionMasked();
            try {
                if (openedNewFragment) {
                    return false;
                }
                switch (action) {
                    // There is no break, so UP first resets the state and then falls into the MOVE
                    // code. Since ACTION_UP is sent when the last finger lifts, only one pointer
                    // remains, the two-finger block is skipped, and the event is not consumed.
                    case MotionEvent.ACTION_UP:
                        LOG.info("MotionEvent.ACTION_UP");
                        mOldDelta = -1;
                        isStartTouch = false;
                    case MotionEvent.ACTION_MOVE: {
                        LOG.info("MotionEvent.ACTION_MOVE");
                        // Only the first two pointers are used; any further fingers are ignored.
                        if (event.getPointerCount() >= 2) {
                            LOG.info("event.getPointerCount() = " + event.getPointerCount());
                            int pointerId_0 = event.getPointerId(0);
                            int pointerId_1 = event.getPointerId(1);
                            int point_0 = event.findPointerIndex(pointerId_0);
                            int point_1 = event.findPointerIndex(pointerId_1);

                            float px0 = event.getX(point_0);
                            float py0 = event.getY(point_0);
                            float px1 = event.getX(point_1);
                            float py1 = event.getY(point_1);
                            // Example: pointers at (0,0) and (30,40) give a distance of 50.
                            double mNewDelta = calcDelta(px0, py0, px1, py1);
                            // Example: an old distance of 200 and a new one of 185 differ by 15,
                            // which is over 10 and shrinking, so the weekly screen opens. A change
                            // from 200 to 195 does nothing. Because the old distance is
                            // overwritten on every move, a pinch that narrows by 10 or less per
                            // event never triggers.
                            if (mOldDelta > 0) {
                                if (Math.abs(mOldDelta - mNewDelta) > 10) {
                                    if (mNewDelta < mOldDelta) {
                                        // Open a weekly schedule
                                        openedNewFragment = true;
                                        LOG.info("Open weekly fragment");
                                        Application.getInstance().getRouter().showMainFragment(new ParentMonthWeeklyScheduleFragment());
                                    }
                                }
                            }

                            mOldDelta = mNewDelta;
                            // Consumes every two-finger move event, whether or not it opens the
                            // weekly screen.
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                // Errors are only logged, and the method then falls through to report the event as
                // not consumed.
                LOG.info("", e);
            }
            return false;
        }

        // Returns the straight-line distance between the two points.
        protected double calcDelta(float x1, float y1, float x2, float y2) {
            float x = x1 - x2;
            float y = y1 - y2;
            return Math.sqrt(x * x + y * y);
        }
    };

}
