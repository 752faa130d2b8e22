/*
 * Shows one class's children for a chosen day of a month and lets the teacher change the day by
 * tab or by date picker. The OwnClass from the arguments goes to TeacherOwnClassViewModel once the
 * view exists. From then on the fragment renders that view model's LiveData: the month title, a
 * loading or error status, the child list, the selected date that rebuilds the day tabs, and
 * one-off events for the calendar, a child popup and the missing screen. User actions go back to
 * the view model, which also serves as the adapter's item listener.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.own_class.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OwnClass;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.connections_error_dialog.ConnectionsErrorDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.own_class.adapter.OwnClassAbsentAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.set_missing.SetTeacherClassMissingActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.child_card_view.PopupChildInfoView;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TeacherOwnClassFragment extends Fragment {

    Logger LOG = LoggerFactory.getLogger(getClass());
    protected TeacherOwnClassViewModel viewModel;

    protected TextView titleView;
    protected View loadingContainer;

    protected TabLayout mTabLayout;
    protected View mCalendarButton;
    protected RecyclerView mRecyclerView;

    protected LinearLayoutManager mLinearLayoutManager;

    protected OwnClassAbsentAdapter adapter;

    protected AlertDialog connectionErrorDialog;

    /**
     * Arguments are stored under "ownClass" and read back in onViewCreated, so the class comes
     * back when the fragment is recreated.
     */
    public static TeacherOwnClassFragment newInstance(OwnClass ownClass) {

        Bundle args = new Bundle();
        args.putParcelable("ownClass", ownClass);

        TeacherOwnClassFragment fragment = new TeacherOwnClassFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, so it outlives view recreation and
        // configuration changes for as long as the fragment lives.
        viewModel = ViewModelProviders.of(this).get(TeacherOwnClassViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOG.info("");
        int style = StyleUtil.getStyle();
        View view = LayoutInflater.from(new ContextThemeWrapper(requireContext(), style)).inflate(R.layout.fragment_teachers_own_class, null, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initModelViewObservables();

        Bundle bundle = getArguments();
        // Without arguments, loadData is never called.
        if(bundle != null) {
            OwnClass ownClass  = bundle.getParcelable("ownClass");
            viewModel.loadData(ownClass);
        }
    }

    protected void initViews(View parent){

        View topbarBtnBack = parent.findViewById(R.id.topbar_back);
        topbarBtnBack.setOnClickListener(new View.OnClickListener(){
           @Override
           public void onClick(View v){
               // Back only finishes the hosting activity and sets no result.
               requireActivity().finish();
           }
        });

        // The swipe spinner is stopped at once; progress is shown by loadingContainer through the
        // view status instead.
        SwipeRefreshLayout mSwipeRefreshLayout = parent.findViewById(R.id.swipe_refresh_layout_my_class);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefreshLayout.setRefreshing(false);
                viewModel.onRefresh();
            }
        });

        titleView = parent.findViewById(R.id.fragmentTitle);
        loadingContainer = parent.findViewById(R.id.loadingContainer);

        mCalendarButton = parent.findViewById(R.id.calendarButton);
        mCalendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onCalendarBtnClicked();
            }
        });

        mTabLayout = parent.findViewById(R.id.tabsLayout);
        mTabLayout.setSmoothScrollingEnabled(true);
        mRecyclerView = parent.findViewById(R.id.list_container_scheduler);

    }

    protected void initModelViewObservables() {


        // Observers use the fragment view as lifecycle owner, so if the fragment view is
        // recreated, the earlier observers are already removed.
        viewModel.getMonthTitle().observe(getViewLifecycleOwner(), s -> {
            setTitleMonth(s);
        });

        viewModel.getViewStatus().observe(getViewLifecycleOwner(),viewStatus -> {
            showProcessView(viewStatus);
        });

        viewModel.getChildList().observe(getViewLifecycleOwner(),list->{
            setAdapterOneDateMissing(list);
        });

        viewModel.getSelectedDate().observe(getViewLifecycleOwner(), dc->{
            generateMonthTabs(dc);
        });

        viewModel.getShowCalendarEvent().observe(getViewLifecycleOwner(),event->{
            // The view model's events wrap their data, which is reached through getPayload.
            showCalendarView(event.getPayload().getDateClass());
        });

        viewModel.getShowChildInfoEvent().observe(getViewLifecycleOwner(),event->{
            showChildInfo(event.getPayload().getChild());
        });

        viewModel.getShowChildMissingEvent().observe(getViewLifecycleOwner(), event->{
            openMissing();
        });

    }


    @Override
    public void onStart(){
        super.onStart();

    }




    public void setTitleMonth(String title){
        titleView.setText(title);
    }

    public void setAdapterOneDateMissing(List<OneChild> list) {
        // The adapter and layout manager are created for the first list only; later lists replace
        // the items and redraw the whole list.
        if(adapter ==null) {
            adapter = new OwnClassAbsentAdapter(viewModel);
            mLinearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);
            mRecyclerView.setAdapter(adapter);
        }
        adapter.setItems(list);
        adapter.notifyDataSetChanged();
    }

    public void generateMonthTabs(DateClass dc){
        LOG.info("");
        Calendar calendar = dc.toCalendar();
        // Old tabs and the old listener are removed first so that a rebuild for a new month sends
        // no selections into the view model.
        mTabLayout.removeAllTabs();
        mTabLayout.clearOnTabSelectedListeners();

        // One tab is made per day, and tab i stands for day i+1: a 30-day month gives tabs 0 to
        // 29, each labelled by DateTimeUtil.getDayOfWeekByPattern for its date.
        for(int i =0;i<dc.getCountDaysInMonth();i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            calendar.set(Calendar.DAY_OF_MONTH,i+1);

            Date date = calendar.getTime();

            tab.setText(DateTimeUtil.getDayOfWeekByPattern(date));
            mTabLayout.addTab(tab);
        }

        // attach the listener and select the current day after the tabs are laid out
        new Handler().postDelayed(new Runnable(){

            @Override
            public void run() {
                // The listener is attached only after the delay, so the automatic selection of the
                // first added tab is not reported as day 1.
                mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        int pos = mTabLayout.getSelectedTabPosition();
                        // Tab positions count from zero and days from one, so position 4 selects
                        // day 5.
                        viewModel.onTabDateSelected(pos+1);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        LOG.info(""+tab.getText());
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        LOG.info(""+tab.getText());

                    }
                });


                // If dc.getDay() is 15, tab 14 is selected; selectTab then fires onTabSelected,
                // which reports day 15 back to the view model.
                int currentTabIndex = dc.getDay() - 1;
                TabLayout.Tab tab = mTabLayout.getTabAt(currentTabIndex);
                mTabLayout.selectTab(tab, true);
            }

        },500);

    }

    public void showCalendarView(DateClass dateClass){

        // DatePickerDialog counts months from 0, and dateClass.getMonth() is passed to it
        // unchanged; onDateSet hands the picker's year, month and day to the view model as they
        // come.
        DatePickerDialog picker = new DatePickerDialog(requireContext(), StyleUtil.getDataPickerStyle(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                viewModel.onDateSet(year, month, dayOfMonth);
            }
        }, dateClass.getYear(), dateClass.getMonth(), dateClass.getDay());
        picker.show();
        // The layout is set after show, once the dialog window exists, so the window wraps its
        // content.
        picker.getWindow().setLayout
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void openMissing(){
        LOG.info("");
        // The intent carries no extras, so the missing screen gets no class data from here.
        Intent intent = new Intent(requireContext(),SetTeacherClassMissingActivity.class);
        startActivity(intent);
    }

    public void showChildInfo(OneChild child){
        LOG.info("");

        PopupChildInfoView popupChildInfoView = new PopupChildInfoView(requireActivity(),child);
        popupChildInfoView.showPopup();

    }

    public void showProcessView(ViewStatus status){
        // Only LOADING shows the loading container and every other status hides it; ERROR also
        // opens the error dialog, a new one each time.
        loadingContainer.setVisibility(status == ViewStatus.LOADING? View.VISIBLE : View.GONE);
        if(status== ViewStatus.ERROR){
            showErrorView();
        }
    }

    protected void showErrorView(){
        LOG.info("");

        // The dialog follows the dark mode flag from Application, and its listener is empty, so
        // its button triggers no action here.
        ConnectionsErrorDialogFragment connectionsErrorDialogFragment = new ConnectionsErrorDialogFragment(requireContext(), Application.getInstance().isDarkMode(), new YesNoDialogListener() {
            // no actions needed
        });

        connectionsErrorDialogFragment.setAttentionText(getString(R.string.attention_text));
        connectionsErrorDialogFragment.setYesBtnText(getString(R.string.button_ok));

        // The built dialog is kept in connectionErrorDialog, and each error replaces that
        // reference with a new dialog.
        connectionErrorDialog = connectionsErrorDialogFragment.buildDialog();

        connectionErrorDialog.show();
    }
}
