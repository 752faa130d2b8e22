/*
 * Shows a parent's schedule as a swipeable pager of week pages with date tabs, a month title and
 * the chosen child's avatar, all driven by ParentMonthWeeklyScheduleViewModel. onCreate obtains
 * the ViewModel, and onCreateView builds the views before subscribing to its LiveData. A weeks
 * event rebuilds the pager adapter, tabs and title, and an index event scrolls the pager. Page
 * changes report the visible OneWeek back, and the calendar button asks the ViewModel to open a
 * date picker whose result goes to onDateSet.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.weekly_schedule;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.github.abdularis.civ.AvatarImageView;
import com.google.android.material.tabs.TabLayout;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.OneWeek;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.fragments_pager.BaseFragmentStatePagerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.listeners.IOnBackPressedListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.weekly_schedule.fragments.ParentWeeklyScheduleFragment;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GlideUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParentMonthWeeklyScheduleFragment extends Fragment implements IOnBackPressedListener {

  /**
   * Scoped to this fragment, so the same instance, with its week list and profile, outlives
   * configuration changes while the fragment exists.
   */
  protected ParentMonthWeeklyScheduleViewModel viewModel;

  protected ViewPager mViewPager;
  protected AvatarImageView mChildAvatar;
  /**
   * Replaced on every weeks event; onPageSelected reads the current page's OneWeek from it.
   */
  protected BaseFragmentStatePagerAdapter<OneWeek, ParentWeeklyScheduleFragment> adapter;
  protected TabLayout mTabLayout;

  protected TextView titleView;


  Logger LOG = LoggerFactory.getLogger(this.getClass());

  public ParentMonthWeeklyScheduleFragment() {

  }


  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    viewModel = ViewModelProviders.of(this).get(ParentMonthWeeklyScheduleViewModel.class);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    LOG.info("");
    int App_Theme_Holohologram = StyleUtil.getStyle();

    // Wraps the inflater's context in the theme id from StyleUtil, so the layout is styled by that
    // theme rather than the host's.
    LayoutInflater li = LayoutInflater.from(new ContextThemeWrapper(inflater.getContext(), App_Theme_Holohologram));
    View v = li.inflate(R.layout.fragment_parents_schedule_pager_new, null, false);


    initViews(v);
    // Runs after initViews because the observer callbacks write into the views found there.
    initModelViewObservables();

    return v;
  }

  public void initViews(View view) {
    LOG.info("");
    mChildAvatar = view.findViewById(R.id.avatarView);
    titleView = view.findViewById(R.id.fragmentTitle);

    initPager(view);
    initCalendarTabs(view);
    initCalendarOpenButton(view);
  }

  //VIEW MODEL
  protected void initModelViewObservables() {
    LOG.info("");
    // Observers are bound to the fragment view's lifecycle, so they are removed when the view
    // is destroyed.
    this.viewModel.showCalendarDialogEvent.observe(getViewLifecycleOwner(), dateClassEvent -> showCalendarDialog(dateClassEvent.getPayload()));
    this.viewModel.printAvatar.observe(getViewLifecycleOwner(), this::printAvatar);
    this.viewModel.showActualMonthWeeksEvent.observe(getViewLifecycleOwner(), showActualMonthWeeks -> showActualMonthWeeks(showActualMonthWeeks.getWeeks(), showActualMonthWeeks.getCurrentWeekIndex()));
    this.viewModel.showInfoForWeek.observe(getViewLifecycleOwner(), this::showInfoForWeek);
  }


  public void printAvatar(Child child) {
    LOG.info("");
    String photoUri = child.getDisplayParams().getPhotoUri();
    String avatarName = child.getDisplayParams().getAvatarName();

    GlideUtil.setPhotoAvatar(getContext(), mChildAvatar, photoUri, avatarName);
  }

  protected void initCalendarTabs(View view) {
    LOG.info("");
    mTabLayout = view.findViewById(R.id.columnsDateTabs);
    mTabLayout.setSmoothScrollingEnabled(true);
  }

  protected void initPager(View view) {
    mViewPager = view.findViewById(R.id.pager);
    mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Hands the OneWeek at the current page to the ViewModel, which keeps it as the selected
        // week; this also fires when showInfoForWeek changes the page.
        viewModel.onScrollToWeek(adapter.getDataItem(mViewPager.getCurrentItem()));
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  public void showActualMonthWeeks(List<OneWeek> weeks, int currIndex) {
    LOG.info("");
    // A new adapter is built for every weeks event, replacing the pages of any earlier week list.
    adapter =
            new BaseFragmentStatePagerAdapter<>(weeks,
                    this.getChildFragmentManager(),
                    new BaseFragmentStatePagerAdapter.ItemTitleGenerator<OneWeek>() {
                      @Override
                      public String generatePageTitle(OneWeek item) {
                        String title = "-";

                        // An empty week gets the title "-"; otherwise the title is its first and
                        // last date as two-digit day and month, e.g. 03.03 - 09.03 for a week
                        // running from day 3 to day 9 of month 3.
                        if (!item.getWeekDates().isEmpty()) {
                          DateClass start = item.getWeekDates().get(0);
                          DateClass end = item.getWeekDates().get(item.getWeekDates().size() - 1);

                          title = String.format("%s - %s", DateTimeUtil.formatDateWithLocale(start.toDate(), "dd.MM"), DateTimeUtil.formatDateWithLocale(end.toDate(), "dd.MM"));
                        }

                        return title;
                      }
                    },
                    new BaseFragmentStatePagerAdapter.ItemFragmentGenerator<OneWeek, ParentWeeklyScheduleFragment>() {
                      @Override
                      public ParentWeeklyScheduleFragment generateItemFragment(OneWeek item) {

                        // Reads the first date, so every week given to the pager must hold at
                        // least one date.
                        LOG.info(item.getWeekDates().get(0).getDataStr());

                        ParentWeeklyScheduleFragment fragment = ParentWeeklyScheduleFragment.newInstance(item);
                        return fragment;
                      }
                    });


    // Each binding step has its own catch that only logs, so the week selection and month title
    // below still run if one of them throws.
    try {
      mViewPager.setAdapter(adapter);
    } catch (Exception e) {
      LOG.error("", e);
    }
    try {
      mTabLayout.setupWithViewPager(mViewPager);
    } catch (Exception e) {
      LOG.error("", e);
    }

    // Moves to the ViewModel's current week index with a smooth scroll once the tabs are bound.
    showInfoForWeek(currIndex);

    setMonth(weeks);
  }

  public void showInfoForWeek(int index) {
    // When the index differs from the current page, the pager reports onPageSelected, which
    // updates the ViewModel's selected week.
    mViewPager.setCurrentItem(index, true);
  }

  public void setMonth(List<OneWeek> weeks) {
    LOG.info("");
    // The title comes from the first date of the first week, so neither the list nor that week may
    // be empty; "MMMM yyyy" gives the full month name and a four-digit year.
    Date date = weeks.get(0).getWeekDates().get(0).toDate();
    String title = DateTimeUtil.formatDateWithLocale(date, "MMMM yyyy");

    titleView.setText(title);
  }

  protected void initCalendarOpenButton(View view) {
    LOG.info("");
    view.findViewById(R.id.calendarButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The ViewModel answers with an event carrying the profile's selected date, which
        // showCalendarDialog handles.
        viewModel.onCalendarBtnClicked();
      }
    });
  }

  public void showCalendarDialog(DateClass date) {
    LOG.info(date.toString());

    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
      @Override
      public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The picked year, month and day go straight to the ViewModel, which either scrolls to the
        // matching week or loads a new month.
        viewModel.onDateSet(year, month, dayOfMonth);
      }
    };


    // Opens on the given date's year, month and day passed without conversion, and onDateSet
    // compares the picked month with DateClass months in the same way.
    DatePickerDialog picker = new DatePickerDialog(requireContext(), StyleUtil.getDataPickerStyle(), dateListener, date.getYear(), date.getMonth(), date.getDay());
    picker.show();
    // Sized after show(), once the dialog window exists, so it wraps its content.
    picker.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
  }

  @Override
  public boolean onBackPressed() {
    LOG.info("");
    return false;
  }
}
