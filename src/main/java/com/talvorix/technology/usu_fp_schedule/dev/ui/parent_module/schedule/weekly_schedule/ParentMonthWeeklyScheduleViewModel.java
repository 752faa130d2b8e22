/*
 * Holds the parent schedule screen's state: the profile's selected date, the weeks built for that
 * date's month and the week currently on screen. Construction reads the parent profile and at once
 * emits the child and the month's weeks. The fragment later reports calendar clicks, picked dates
 * and page changes. A picked date inside the loaded month only moves the pager, while a date in
 * another month is saved on the profile and the week list is rebuilt.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.weekly_schedule;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.events.Event;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.OneWeek;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.SingleLiveEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.weekly_schedule.events.ShowActualMonthWeeks;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParentMonthWeeklyScheduleViewModel extends ViewModel {
  /**
   * Rebuilt by generateCurrentMonthWeeksList and searched by onDateSet to find the pager index.
   */
  protected List<OneWeek> weekList;
  protected OneWeek selectedWeek;

  protected ParentProfile mProfile;
  Logger LOG = LoggerFactory.getLogger(this.getClass());


  protected MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();

  //events
  protected MutableLiveData<Event<DateClass>> showCalendarDialogEvent = new SingleLiveEvent<>();
  protected MutableLiveData<Child> printAvatar = new MutableLiveData<>();
  protected MutableLiveData<ShowActualMonthWeeks> showActualMonthWeeksEvent = new MutableLiveData<>();
  protected MutableLiveData<Boolean> setTabBarVisibility = new MutableLiveData<>();
  protected MutableLiveData<Integer> showInfoForWeek = new MutableLiveData<>();

  public ParentMonthWeeklyScheduleViewModel() {
    super();

    // onDateSet writes the new date back onto this same profile object, and every later read of
    // the selected date goes through it.
    mProfile = UserDataRepo.getInstance().getParentProfile();

    // Runs before any observer exists; the LiveData fields hold these values until the fragment
    // subscribes.
    loadData();
  }

  public void loadData() {
    LOG.info("");
    initChildAvatar();
    generateCurrentMonthWeeksList();
  }

  protected void initChildAvatar() {
    LOG.info("");
    printAvatar.setValue(mProfile.getChoosedChild());
  }

  public void onCalendarBtnClicked() {
    LOG.info("");
    DateClass scheduleSelectedDate = mProfile.getScheduleSelectedDate();
    // postValue hands the event over asynchronously rather than setting it on the calling thread.
    showCalendarDialogEvent.postValue(new Event<>(DateClass.class, scheduleSelectedDate));
  }

  public void onDateSet(int year, int month, int day) {
    LOG.info("");
    boolean changeMonth = true;

    //get start date
    DateClass startDate = mProfile.getScheduleSelectedDate();

    // The same month and year as the current selection means the loaded week list still applies.
    if(month == startDate.getMonth() && year == startDate.getYear())
      changeMonth = false;

    //create and setup date
    DateClass selectedDate = new DateClass(startDate.toCalendar());
    selectedDate.setDay(day);
    selectedDate.setMonth(month);
    selectedDate.setYear(year);

    //find week pager position for this week
    if(!changeMonth) {
      int index = 0;

      for(OneWeek week : weekList) {
        Date start = week.getWeekDates().get(0).toDate();
        Date end = week.getWeekDates().get(week.getWeekDates().size() - 1).toDate();


        Calendar selCall = selectedDate.toCalendar();
        // Adds one minute because after() and before() are strict, so a selection exactly at the
        // first day's start-of-day value would otherwise match no week.
        selCall.add(Calendar.MINUTE, +1);
        Date selected = selCall.getTime();

        boolean after = selected.after(DateTimeUtil.getStartOfDay(start));
        boolean before = selected.before(DateTimeUtil.getEndOfDay(end));


        // The first week whose range holds the date wins; if none does, no index is emitted and
        // the pager stays where it is.
        if(after && before) {
          showInfoForWeek.setValue(index);
          break;
        }

        index++;
      }
    }
    else {
      // Saving first matters because generateCurrentMonthWeeksList reads the month from the
      // profile.
      mProfile.setScheduleSelectedDate(selectedDate);
      generateCurrentMonthWeeksList();
    }
  }

  protected void generateCurrentMonthWeeksList() {
    LOG.info("");
    DateClass scheduleSelectedDate = mProfile.getScheduleSelectedDate();
    LOG.info(scheduleSelectedDate.getDataStr());

    this.weekList = DateTimeUtil.createWeeksForMonth(scheduleSelectedDate.toCalendar());

    showActualMonthWeeksEvent.setValue(new ShowActualMonthWeeks(weekList));
  }

  public void onScrollToWeek(OneWeek selectedWeek) {
    LOG.info("");
    this.selectedWeek = selectedWeek;
  }
}
