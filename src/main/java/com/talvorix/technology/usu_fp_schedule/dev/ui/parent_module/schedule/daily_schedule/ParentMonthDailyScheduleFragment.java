/*
 * Displays one month of a parent's schedule as a swipeable pager of day pages, with day-of-week
 * tabs, a month title, the chosen child's avatar and a calendar button. The fragment forwards page
 * swipes, calendar clicks and picked dates to its ViewModel, and redraws when that ViewModel's
 * LiveData fields emit. Views are looked up in onCreateView before the observers are attached in
 * onViewCreated, so every observer callback finds the pager, tabs and title view already set. A
 * new month replaces the whole pager adapter, while a new day inside the current month only
 * scrolls the pager.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.daily_schedule;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.github.abdularis.civ.AvatarImageView;
import com.google.android.material.tabs.TabLayout;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.fragments_pager.BaseFragmentStatePagerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base.IMainPageFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.daily_schedule.fragments.ParentDayScheduleFragment;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GlideUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Control the parent's month schedule page. It contains a pager with one page per day of the
 * selected month and tabs with the day titles.
 */
public class ParentMonthDailyScheduleFragment extends Fragment implements IMainPageFragment {

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected AlertDialog mAlertDialog;
    protected ParentMonthDailyScheduleViewModel viewModel;

    protected AvatarImageView mChildAvatar;
    protected TextView titleView;

    protected ViewPager mViewPager;
    protected TabLayout mTabLayout;

    protected BaseFragmentStatePagerAdapter<DateClass, ParentDayScheduleFragment> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOG.info("");
        super.onCreate(savedInstanceState);

        // The ViewModel is scoped to this fragment. Its constructor already loads the selected
        // date, the avatar and the month days, so those values are waiting when observing starts.
        viewModel = ViewModelProviders.of(this).get(ParentMonthDailyScheduleViewModel.class);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.info("");

        int style = StyleUtil.getStyle();
        // Inflated with the app's current style through a themed context. Passing a null parent
        // means no container layout params are applied at inflation.
        View view = LayoutInflater.from(new ContextThemeWrapper(inflater.getContext(), style))
                .inflate(R.layout.fragment_parents_schedule_pager_new, null, false);

        initViews(view);

        return view;
    }

    public void initViews(View view){
        LOG.info("");

        mChildAvatar = view.findViewById(R.id.avatarView);
        titleView = view.findViewById(R.id.fragmentTitle);

        initPager(view);
        initCalendarTabs(view);
        initCalendarOpenButton(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initModelViewObservables();
    }

    /**
     * This method uses to initialize the observing for some course in model views.
     */
    protected void initModelViewObservables(){
        LOG.info("");

        // LiveData hands its current value to a new observer, so the month list and avatar set in
        // the ViewModel constructor reach these callbacks right after registration. The host
        // activity is used as the lifecycle owner.
        viewModel.showCalendarDialogEvent.observe(requireActivity(), dateClassEvent -> showCalendarDialog(dateClassEvent.getPayload()));

        viewModel.printAvatar.observe(requireActivity(), child -> printAvatar(child));

        viewModel.showActualMonthDaysEvent.observe(requireActivity(), showActualMonthDays ->
                showActualMonthDays(showActualMonthDays.getDateList(), showActualMonthDays.getDay()));

        viewModel.showInfoForDay.observe(requireActivity(), integer -> showInfoForDay(integer));

        viewModel.saveTrialCancelAnswer.observe(requireActivity(), this::saveTrialCancelAnswer);
    }

    /**
     * This method uses for setting avatar to control bar
     * @param child - chose child in drop-down list
     */
    public void printAvatar(Child child){
        LOG.info("");

        // Both the photo URI and the avatar name go to GlideUtil, which decides how to draw the
        // avatar.
        String photoUri = child.getDisplayParams().getPhotoUri();
        String avatarName = child.getDisplayParams().getAvatarName();

        GlideUtil.setPhotoAvatar(getContext(), mChildAvatar, photoUri, avatarName);
    }

    /**
     * Init a tabs for show date. Tabs locate below app bar and above a pager. Show a day
     * as a tab title.
     *
     * @param view - root view of the fragment
     */
    protected void initCalendarTabs(View view){

        LOG.info("");
        mTabLayout = view.findViewById(R.id.columnsDateTabs);
        mTabLayout.setSmoothScrollingEnabled(true);
    }

    /**
     * Init the pager to show days as ViewPager dataItem.
     *
     * @param view - root view of the fragment
     */
    protected void initPager(View view){
        mViewPager = view.findViewById(R.id.pager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Reads the current item from the pager, not the callback argument, maps that page
                // index to its DateClass and lets the ViewModel store it as the selected date.
                viewModel.onScrollToDate(adapter.getDataItem(mViewPager.getCurrentItem()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    /**
     * This method uses to put actual day by calendar to pager.
     *
     * @param dateList - list of month days
     * @param date - date which selected by user or date which selected by calendar
     */
    public void showActualMonthDays(final List<DateClass> dateList, final int date){
        LOG.info("");

        // Until the fragment has a host, the call retries itself every 500 ms through a Handler.
        // An error during a retry is only logged.
        if(getHost() == null){

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ParentMonthDailyScheduleFragment.this.showActualMonthDays(dateList, date);
                    }catch (Exception e){
                        LOG.error("", e);
                    }
                }
            }, 500);
            return;
        }


        // A new adapter is built on every call. It gives one ParentDayScheduleFragment per
        // DateClass and uses the day of the week as each tab title.
        adapter = new BaseFragmentStatePagerAdapter<DateClass, ParentDayScheduleFragment>( dateList,
                getChildFragmentManager(),
                new BaseFragmentStatePagerAdapter.ItemTitleGenerator<DateClass>() {
                    @Override
                    public String generatePageTitle(DateClass item) {
                        return DateTimeUtil.getDayOfWeekByPattern(item.toDate());
                    }
                },

                new BaseFragmentStatePagerAdapter.ItemFragmentGenerator<DateClass, ParentDayScheduleFragment>() {
                    @Override
                    public ParentDayScheduleFragment generateItemFragment(DateClass item) {
                        LOG.info(item.getDataStr());
                        return ParentDayScheduleFragment.newInstance(item);
                    }
                });

        try {
            mViewPager.setAdapter(adapter);
        } catch (Exception e) {
            LOG.error("", e);
        }

        try{
            // Tab titles come from the adapter's page titles, so the tabs are rebuilt each time
            // the adapter is replaced.
            mTabLayout.setupWithViewPager(mViewPager);
        }catch (Exception e){
            LOG.error("", e);
        }

        // The title is taken from the first entry, which needs a non-empty list. The ViewModel's
        // month list always starts with day 1.
        showInfoForDay(date);

        setMonth(dateList.get(0));
    }

    /**
     * This method uses to move to selected date.
     *
     * @param day - day which must be shown.
     */
    public void showInfoForDay(int day){

        // Days are 1-based while pages are 0-based, so day 15 selects page 14, with a smooth
        // scroll.
        mViewPager.setCurrentItem(day - 1, true);
    }

    /**
     * This method uses to set page title as month name.
     */
    public void setMonth(DateClass dateClass){
        LOG.info("");

        // The pattern gives the full month name followed by the four-digit year.
        String monthTitle = DateTimeUtil.formatDateWithLocale(dateClass.toDate(), "MMMM yyyy");
        titleView.setText(monthTitle);
    }

    /**
     * Set up the button which opens the calendar dialog.
     *
     * @param view - root view of the fragment
     */
    protected void initCalendarOpenButton(View view){

        LOG.info("");
        View calendarOpenButton = view.findViewById(R.id.calendarButton);
        calendarOpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onCalendarBtnClicked();
            }
        });
    }

    /**
     *   This method uses to show the calendar dialog with the selected date.
     */
    public void showCalendarDialog(DateClass selectedDate) {
        LOG.info(selectedDate.toString());

        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
                viewModel.onDateSet(year, monthOfYear, dayOfMonth);
            }
        };

        // The dialog opens at the selected date's year, month and day. The picked values go back
        // to the ViewModel unchanged, and the ViewModel decides whether to rebuild the month or
        // only scroll.
        DatePickerDialog datePickerDialog = new DatePickerDialog(requireContext(), StyleUtil.getDataPickerStyle(), dateSetListener,
                                                                                                selectedDate.getYear(),
                                                                                                selectedDate.getMonth(),
                                                                                                selectedDate.getDay());
        datePickerDialog.show();
        // The dialog window is then sized to wrap its content.
        datePickerDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    public void saveTrialCancelAnswer(int chooseChildId) {
        LOG.info("");
        // Saves a true flag together with the chosen child's id through the user preference
        // helper.
        Application.getInstance().getUserPreferenceHelper().saveEntered(true, chooseChildId);
    }

    public void setTabBarVisibility(boolean isShow) {
    }

}
