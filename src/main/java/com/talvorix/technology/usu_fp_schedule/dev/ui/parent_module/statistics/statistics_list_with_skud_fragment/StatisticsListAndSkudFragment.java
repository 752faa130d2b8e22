/*
 * A fragment that shows a pager of statistics pages, switched by a pair of toggle buttons, and a
 * dialog for picking a date period for the SKUD page. The presenter is created and attached in
 * onCreate and detached in onDestroy. The fragment sends it the profile check, calendar clicks and
 * chosen periods, and the view interface methods here are how it answers. The shared fragmentList
 * is filled with two pages by setParentViewSettings, or one page by setChildViewSettings. The
 * pager adapter built in onStart reads that list, and showSkudForPeriod reaches the SKUD page
 * through it.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_with_skud_fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.abdularis.civ.AvatarImageView;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base.IMainPageFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistic_skud_list.StatisticSkudListFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_fragment_new.FragmentParentsStatisticNew;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_with_skud_fragment.adapters.PagerFragmentsAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_with_skud_fragment.presenter.AbstractStatisticRatesAndSkudPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_with_skud_fragment.presenter.StatisticRatesAndSkudPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GlideUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticsListAndSkudFragment extends Fragment implements IStatisticRatesAndSkudView, IMainPageFragment {
    Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * Built in onCreate, so every later lifecycle method can call it; onDestroy still checks it
     * for null.
     */
    protected AbstractStatisticRatesAndSkudPresenter<IStatisticRatesAndSkudView> mPresenter;
    protected PagerFragmentsAdapter adapterViewPager;
    protected RadioGroup toggleGroup;
    protected ToggleButton statisticsBtn;
    protected ToggleButton attendanceBtn;
    /**
     * Holds the period dialog only while it is open; the done button cancels it and sets the field
     * back to null.
     */
    protected AlertDialog mAlertDialog;
    /**
     * Pages for the pager, in order statistics then SKUD; in this class only setParentViewSettings
     * and setChildViewSettings fill it, and showSkudForPeriod expects the SKUD page at index 1.
     */
    protected List<Fragment> fragmentList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mPresenter = new StatisticRatesAndSkudPresenter();
        // The presenter is attached before any view exists; onStart is the first place that calls
        // into it.
        mPresenter.onAttach(this);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int style = StyleUtil.getStyle();
        // Inflating through a wrapper themed by StyleUtil.getStyle() gives the layout that theme
        // rather than the container's; with no parent, no container layout params are applied.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(inflater.getContext(), style);
        LayoutInflater localInflater;
        localInflater = LayoutInflater.from(contextThemeWrapper);
        return localInflater.inflate(R.layout.fragment_statistics_list_and_skud_new, null,false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs before the pager is set up; the adapter below is built over fragmentList, so the
        // list must already hold its pages by this point.
        mPresenter.onCheckUserProfile();
        ViewPager vpPager = requireView().findViewById(R.id.pagerView);
        // The adapter and page listener are set up once; later starts keep the existing adapter,
        // unless the field is null while the pager still has one.
        if (vpPager.getAdapter()==null|| adapterViewPager==null) {
            adapterViewPager = new PagerFragmentsAdapter(getChildFragmentManager(), fragmentList);
            vpPager.setAdapter(adapterViewPager);
            vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }
                @Override
                public void onPageSelected(int i) {
                    LOG.info("");
                    // The calendar button's click handler is set again on each page change. The
                    // button is hidden on page 0 and shown on page 1; any other index leaves its
                    // visibility as it was.
                    View calendarBtn = requireView().findViewById(R.id.calendarButton);
                    calendarBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            mPresenter.onCalendarBtnClicked();
                        }
                    });
                    switch (i){
                        case 0:
                            calendarBtn.setVisibility(View.GONE);
                            break;
                        case 1:
                            calendarBtn.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        }
        // The group listener does the real checking and restyling; the click handlers below reach
        // it through onToggle.
        toggleGroup = requireView().findViewById(R.id.toggleGroup);
        toggleGroup.setOnCheckedChangeListener(toggleListener);
        attendanceBtn = requireView().findViewById(R.id.attendanceBtn);
        // Keeps one of the two toggles checked at all times
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                LOG.info("");
                // statisticsBtn is read when this callback runs, after it has been looked up
                // below. Example: unchecking statistics while attendance is off checks it again,
                // which calls this listener once more with b true, and nothing further changes.
                if(compoundButton.equals(statisticsBtn) && !attendanceBtn.isChecked()){
                    compoundButton.setChecked(true);
                }
                if(compoundButton.equals(attendanceBtn) && !statisticsBtn.isChecked()){
                    compoundButton.setChecked(true);
                }
            }
        };
        statisticsBtn = requireView().findViewById(R.id.statisticsBtn);
        setToggleButtonStyle(statisticsBtn);
        statisticsBtn.setOnCheckedChangeListener(listener);
        // A click on the button for the page already shown does nothing; otherwise the group is
        // checked first, then the pager moves, which fires onPageSelected and sets the calendar
        // button.
        statisticsBtn.setOnClickListener(v -> {
            if(vpPager.getCurrentItem()!=0){
                onToggle(v);
                vpPager.setCurrentItem(0);
            }
        });
        attendanceBtn.setOnCheckedChangeListener(listener);
        setToggleButtonStyle(attendanceBtn);
        attendanceBtn.setOnClickListener(v -> {
            if(vpPager.getCurrentItem()!=1){
                onToggle(v);
                vpPager.setCurrentItem(1);
            }
        });
        // Any exception while reading the chosen child or loading its avatar is only logged, so
        // the rest of the start still runs.
        try {
            checkChildAvatar(UserDataRepo.getInstance().getParentProfile().getChoosedChild());
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public void onDestroy() {
        if(mPresenter!=null)  mPresenter.onDetach();
        super.onDestroy();
    }


    /**
     * Picks the background by dark mode and then sets the text colour from the current checked
     * state, so it must run again after each check change to keep the colours right.
     */
    protected void setToggleButtonStyle(ToggleButton btn){
        if(Application.getInstance().isDarkMode()){
            btn.setBackgroundResource(R.drawable.toggle_button_background_dt);
        } else {
            btn.setBackgroundResource(R.drawable.toggle_button_background_lt);
        }
        setToggleTextStyle(btn);
    }


    /**
     * Checked buttons get the mode's button text colour, and unchecked ones get the mode's primary
     * colour.
     */
    protected void setToggleTextStyle(ToggleButton btn){
        if(Application.getInstance().isDarkMode()){
            if(btn.isChecked()){
                btn.setTextColor(getResources().getColor(R.color.btnTextColorDT));
            } else {
                btn.setTextColor(getResources().getColor(R.color.primary_color_dark));
            }
        } else {
            if(btn.isChecked()){
                btn.setTextColor(getResources().getColor(R.color.btnTextColorLT));
            } else {
                btn.setTextColor(getResources().getColor(R.color.primary_color_light));
            }
        }
    }

    /**
     * The clicked view's parent must be a RadioGroup or the cast fails; checking its id fires
     * toggleListener.
     */
    public void onToggle(View view) {
        ((RadioGroup) view.getParent()).check(view.getId());
    }


    /**
     * Every child of the group is cast to ToggleButton, so the group may hold nothing else. Only
     * the child whose id matches stays checked, and each child is restyled to match its new state.
     */
    final RadioGroup.OnCheckedChangeListener toggleListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final RadioGroup radioGroup, final int id) {
            final int children = radioGroup.getChildCount();
            for (int x = 0; x < children; x++) {
                ToggleButton btn = ((ToggleButton) radioGroup.getChildAt(x));
                btn.setChecked(btn.getId() == id);
                setToggleButtonStyle(btn);
            }
        }
    };


    protected void checkChildAvatar(Child mChosenChild) {
        LOG.info("");
        // The chosen child's photo uri and avatar name go to GlideUtil for the avatar view in this
        // fragment's layout.
        String name = mChosenChild.getDisplayParams().getAvatarName();
        String url = mChosenChild.getDisplayParams().getPhotoUri();
        AvatarImageView avatarView = requireView().findViewById(R.id.avatarView);
        GlideUtil.setPhotoAvatar(requireActivity(), avatarView,  url, name);
    }

    @Override
    public void showDatePickerView() {
        LOG.info("");
        // A year of 0 is read as not yet picked; both objects are filled in place by listeners
        // from createListener and read by the done button.
        DateClass startDate = new DateClass();
        DateClass endDate = new DateClass();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext());
        int style = StyleUtil.getStyle();
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(requireContext(), style);
        LayoutInflater localInflater;
        localInflater = LayoutInflater.from(contextThemeWrapper);
        View popupInputDialogView = localInflater.inflate(R.layout.popup_input_dates_new, null, false);
        ViewGroup startDateView = popupInputDialogView.findViewById(R.id.container_start_date);
        View startCalendarBtn = popupInputDialogView.findViewById(R.id.calendarButton);
        ViewGroup endDateView = popupInputDialogView.findViewById(R.id.container_end_date);
        View endCalendarBtn = popupInputDialogView.findViewById(R.id.calendarButton2);
        TextView tvStartDate = popupInputDialogView.findViewById(R.id.text_start_date);
        TextView tvEndDate = popupInputDialogView.findViewById(R.id.text_end_date);
        View doneBtn = popupInputDialogView.findViewById(R.id.doneSelectedBtn);
        // Taken once when the dialog opens, so both pickers always open on that day, whatever was
        // picked before.
        final Calendar c = Calendar.getInstance();
        View.OnClickListener onStartClick;
        startCalendarBtn.setOnClickListener(onStartClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(requireActivity(),
                        StyleUtil.getDataPickerStyle(),
                        createListener(tvStartDate,startDate),
                        c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                // Start date is limited to the month before the chosen end date
                if (endDate.getYear()!=0) {
                    // After set, cal keeps the current time of day, so the bounds fall at that
                    // time. Example: an end of 31 Mar gives a start range of 28 Feb (29 in a leap
                    // year) to 31 Mar, since Calendar clamps the day.
                    Calendar cal = Calendar.getInstance();
                    cal.set(endDate.getYear(), endDate.getMonth(), endDate.getDay());
                    datePickerDialog.getDatePicker().setMaxDate(cal.getTimeInMillis());
                    cal.add(Calendar.MONTH, -1);
                    datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
                }
                datePickerDialog.show();
                datePickerDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        endCalendarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(requireActivity(),
                        StyleUtil.getDataPickerStyle(),
                        createListener(tvEndDate,endDate),
                        c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                // End date is limited to the month after the chosen start date
                if (startDate.getYear()!=0) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(startDate.getYear(), startDate.getMonth(), startDate.getDay());
                    // The minimum is one second before the start day at the current time of day.
                    // Example: a start of 10 Mar allows 10 Mar to 10 Apr.
                    datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis() -1000);
                    cal.add(Calendar.MONTH, 1);
                    datePickerDialog.getDatePicker().setMaxDate(cal.getTimeInMillis());
                }
                datePickerDialog.show();
                datePickerDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order and each stops at its toast: start missing, end
                // missing, start after end. Equal dates pass.
                if (startDate.getYear()==0) {
                    showToast(getString(R.string.select_start_date_text));
                    return;
                }
                if (endDate.getYear()==0) {
                    showToast(getString(R.string.select_end_date_text));
                    return;
                }
                if (startDate.compareTo(endDate)>0) {
                    showToast(getString(R.string.start_date_must_be_early_of_end_date_text));
                    return;
                }
                // Only a complete, ordered period reaches the presenter; the dialog is then closed
                // and its field cleared.
                mPresenter.onPeriodSelected(startDate,endDate);
                mAlertDialog.cancel();
                mAlertDialog=null;
            }
        });
        alertDialogBuilder.setView(popupInputDialogView);
        mAlertDialog = alertDialogBuilder.create();
        mAlertDialog.show();
    }

    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * The picker gives a zero-based month, which is stored as is; the same value goes back into
     * Calendar.set when the bounds are worked out, and that call is also zero-based. Example: 5
     * March 2024 arrives as (2024, 2, 5).
     */
    protected DatePickerDialog.OnDateSetListener createListener(TextView textView, DateClass dateClass) {
        return new DatePickerDialog.OnDateSetListener(){
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                dateClass.setDay(i2);
                dateClass.setMonth(i1);
                dateClass.setYear(i);
                String dateStartStr = DateTimeUtil.formatDateWithLocale(dateClass.toDate(), "dd.MM.yyyy");
                textView.setText(dateStartStr);
            }
        };
    }

    @Override
    public void showSkudForPeriod(DateClass startDate, DateClass endDate) {
        // Only the two-page setup has a SKUD page at index 1; with one page this call does
        // nothing.
        if (fragmentList.size()>1){
            try {
                StatisticSkudListFragment skudFragment = (StatisticSkudListFragment) fragmentList.get(1);
                // Both dates are turned into server date strings before the SKUD page loads; a
                // failed cast or conversion is logged, not thrown.
                String start = DateTimeUtil.toServerDateString(startDate.toDate());
                String end = DateTimeUtil.toServerDateString(endDate.toDate());
                skudFragment.loadSkudDataByPeriod(start, end);
            } catch (Exception e) {
                LOG.error("",e);
            }
        }
    }

    @Override
    public void setParentViewSettings() {
        LOG.info("");
        // Pages already made are kept on a later start, so the list holds the ones the pager shows.
        if (fragmentList.size() > 1) return;
        // Clearing then refilling keeps the order the pager listener and showSkudForPeriod expect:
        // statistics at 0 and SKUD at 1.
        fragmentList.clear();
        fragmentList.add(new FragmentParentsStatisticNew());
        fragmentList.add(new StatisticSkudListFragment());
    }

    @Override
    public void setChildViewSettings() {
        LOG.info("");
        // Unlike the parent setup, this always rebuilds, leaving a single statistics page; the
        // toggles are hidden since there is no second page to switch to.
        fragmentList.clear();
        fragmentList.add(new FragmentParentsStatisticNew());
        View ll = requireView().findViewById(R.id.toggleGroup);
        ll.setVisibility(View.GONE);
    }


}
