/*
 * Shows one month of a teacher's schedule as a swipeable pager with one day page per date, a tab
 * strip titled by weekday, a month-and-year title and a button that opens a date picker. The view
 * model is created in onCreate, views and listeners are wired in onCreateView, and observers are
 * attached in onViewCreated. Each onStart asks the view model to load, which makes it emit the
 * month's dates; showActualMonthDays then rebuilds the adapter, links the tabs, jumps to the
 * selected day and sets the title. Page swipes and picked dates flow back to the view model, which
 * records the selection or rebuilds the month.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.schedule_pager.mvvm;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.fragments_pager.BaseFragmentStatePagerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.schedule_pager.mvvm.fragments.TeacherDayScheduleFragment;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TeacherMonthSchedulePagerFragment extends Fragment {
    Logger LOG = LoggerFactory.getLogger(getClass());

    protected ViewPager mViewPager;
    protected TabLayout mTabLayout;
    protected TeacherMonthSchedulePagerViewModel viewModel;
    protected BaseFragmentStatePagerAdapter<DateClass, TeacherDayScheduleFragment> adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the same view model instance is returned across
        // configuration changes while the fragment lives.
        viewModel = ViewModelProviders.of(this).get(TeacherMonthSchedulePagerViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOG.info("");
        int style = StyleUtil.getStyle();
        // Inflates through a wrapper themed with StyleUtil's style, so the layout's theme
        // attributes resolve against that style rather than the host's theme.
        LayoutInflater layoutInflater = LayoutInflater.from(new ContextThemeWrapper(inflater.getContext(), style));
        View view = layoutInflater.inflate(R.layout.fragment_teachers_schedule_pager_new, null, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initModelViewObservables();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen rebuilds the month from the profile's
        // selected date, which page swipes keep up to date.
        viewModel.loadData();
    }

    public void initViews(View view){
        initPager(view);
        initCalendarTabs(view);
        initCalendarOpenButton(view);
    }

    protected void initModelViewObservables(){
        LOG.info("");
        // Observed with the view lifecycle as owner, so observers are removed when this
        // fragment's view is destroyed.
        viewModel.showCalendarDialogEvent.observe(getViewLifecycleOwner(), data -> showCalendarDialog(data.getPayload()));
        viewModel.showActualMonthDaysEvent.observe(getViewLifecycleOwner(), data -> showActualMonthDays(data.getDateList() ,data.getDay()));
    }

    protected void initCalendarTabs(View view) {
        mTabLayout = view.findViewById(R.id.columnsDateTabs);
        mTabLayout.setSmoothScrollingEnabled(true);
    }

    protected void initPager(View view) {
        mViewPager = view.findViewById(R.id.pager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
            @Override
            public void onPageSelected(int i) {
                // The adapter is assigned before setAdapter, so it is not null once pages exist.
                // Selecting a page from code also lands here: showInfoForDay(15) moves to item 14,
                // whose date is the 15th, and the view model skips the write because the day
                // already matches.
                viewModel.onScrollToDate(adapter.getDataItem(mViewPager.getCurrentItem()));
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    protected void initCalendarOpenButton(View view) {
        View btn = view.findViewById(R.id.calendarButton);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.onCalendarBtnClicked();
            }
        });
    }

    public void showActualMonthDays(List<DateClass> dateList ,int actualDay){
        LOG.info("");
        // A new adapter is built for every emission, so picking a date in another month replaces
        // all day pages; titles come from each date's weekday and each page is a
        // TeacherDayScheduleFragment made from its date.
        adapter = new BaseFragmentStatePagerAdapter<>(
                dateList,
                getChildFragmentManager(),
                new BaseFragmentStatePagerAdapter.ItemTitleGenerator<DateClass>() {
                    @Override
                    public String generatePageTitle(DateClass date) {
                        String dayOfTheWeek = DateTimeUtil.getDayOfWeekByPattern(date.toDate());
                        return dayOfTheWeek;
                    }
                },
                new BaseFragmentStatePagerAdapter.ItemFragmentGenerator<DateClass, TeacherDayScheduleFragment>() {
                    @Override
                    public TeacherDayScheduleFragment generateItemFragment(DateClass item) {
                        LOG.info(item.getDataStr());
                        return TeacherDayScheduleFragment.newInstance(item);
                    }
                });
        try {
            mViewPager.setAdapter(adapter);
        }catch (Exception e){}

        try {
            // Linking after setAdapter makes the tabs take their labels from the adapter's page
            // titles.
            mTabLayout.setupWithViewPager(mViewPager);
        }catch (Exception e){
            LOG.error("",e);
        }
        showInfoForDay(actualDay);
        // The first entry gives the month for the title; the view model's list starts at day 1 of
        // the selected month, so every entry shares that month and the list holds at least one
        // date.
        setMonth(dateList.get(0));
    }
    public void setTabBarVisibility(boolean showTabBar){
        LOG.info("");
    }
    public void showLoader(boolean showTabBar){
        LOG.info("");
    }
    public void showInfoForDay(int actualDay){
        LOG.info("");
        // day of month is 1-based, pager pages are 0-based
       mViewPager.setCurrentItem(actualDay-1, true);
    }
    public void setMonth(DateClass date){
        LOG.info("");
        String dateStr = DateTimeUtil.formatDateWithLocale(date.toDate() , "MMMM yyyy");
        // requireView throws if no view exists; this runs from an observer tied to the view
        // lifecycle, where the view is present.
        View v = requireView();
        TextView monthYearInfoView = v.findViewById(R.id.fragmentTitle);
        monthYearInfoView.setText(dateStr);
    }
    public void showCalendarDialog(DateClass selectedDate){
        LOG.info(selectedDate.toString());
        int style = StyleUtil.getDataPickerStyle();
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                viewModel.onDateSet(year, month, dayOfMonth);
            }
        };
        // The month goes to the picker unchanged, and DatePickerDialog counts months from zero;
        // the month it returns to onDateSet is stored unchanged by the view model, so the two stay
        // in the same convention.
        DatePickerDialog pickerDialog = new DatePickerDialog(
                requireContext(),
                style,
                dateSetListener,
                selectedDate.getYear(),
                selectedDate.getMonth(),
                selectedDate.getDay()
        );
        pickerDialog.show();
        Window window = pickerDialog.getWindow();
        // Applied after show() so the displayed window wraps its content instead of keeping its
        // default size.
        window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
