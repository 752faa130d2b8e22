/*
 * Holds the state behind the month schedule screen: the selected date, read from and written back
 * to the shared parent profile, and the list of days in that date's month. Everything is loaded in
 * the constructor, and results reach the fragment only through the public LiveData fields. A
 * calendar pick either regenerates the month list or emits a day to scroll to, while a pager swipe
 * only updates the stored date.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.daily_schedule;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.events.Event;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.SingleLiveEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.daily_schedule.events.ShowActualMonthDays;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParentMonthDailyScheduleViewModel extends ViewModel {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public MutableLiveData<ViewStatus> viewStatus= new MutableLiveData<ViewStatus>();

    public MutableLiveData<Event<DateClass>> showCalendarDialogEvent = new SingleLiveEvent<>();
    public MutableLiveData<Child> printAvatar = new MutableLiveData<>();

    public MutableLiveData<ShowActualMonthDays> showActualMonthDaysEvent = new MutableLiveData<>();
    public MutableLiveData<Boolean> setTabBarVisibility = new MutableLiveData<Boolean>();

    public MutableLiveData<Integer> showInfoForDay = new MutableLiveData<>();

    public MutableLiveData<Integer> saveTrialCancelAnswer = new MutableLiveData<>();

    protected List<DateClass> dateList;
    protected DateClass selectedDate;

    /**
     * Read once when the ViewModel is created. Changes to the selected date are written back to
     * this profile.
     */
    protected ParentProfile mProfile = UserDataRepo.getInstance().getParentProfile();

    public ParentMonthDailyScheduleViewModel() {
        loadData();
    }

    public void loadData(){
        LOG.info("");

        selectedDate = mProfile.getScheduleSelectedDate();
        LOG.info(selectedDate.toString());
        initChildAvatar();

        generateCurrentMonthDayList();

        endOfLoad();
    }

    public void onCalendarBtnClicked(){
        LOG.info("");

        // Wraps the current selected date in an event so the fragment opens the picker at that
        // date.
        showCalendarDialogEvent.postValue(new Event<>(DateClass.class, selectedDate));
    }

    protected void initChildAvatar() {
        LOG.info("");

        printAvatar.setValue(mProfile.getChoosedChild());
    }

    /**
     * This method uses to generate the days of the selected month to show them in fragment pager as dataItem.
     */
    protected void generateCurrentMonthDayList(){
        LOG.info("");

        // Starts from the selected date, moves to the 1st and adds one day at a time until the
        // month changes. A 30-day month yields 30 entries where index i holds day i + 1, which
        // matches the day - 1 lookup in the fragment.
        Calendar currentDate = selectedDate.toCalendar();

        int currentMonth = currentDate.get(Calendar.MONTH);

        dateList =  new ArrayList<>();

        currentDate.set(Calendar.DAY_OF_MONTH, 1);
        while(currentDate.get(Calendar.MONTH) == currentMonth){
            dateList.add(new DateClass(currentDate));
            currentDate.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Sends the list together with the selected day so the fragment can scroll straight to
        // that day.
        showActualMonthDaysEvent.setValue(new ShowActualMonthDays(dateList, selectedDate.getDay()));
    }

    /***
     * This method uses to show the tab bar after all important load actions are complete.
     */
    protected void endOfLoad(){

        setTabBarVisibility.setValue(true);
    }

    /**
     * @return selected date for control date
     */
    public DateClass getDateClass(){

        return selectedDate;
    }

    public void onDateSet(int year, int monthOfYear, int dayOfMonth){
        LOG.info("");

        // Month and year are compared through the same DateClass getters used to open the picker,
        // so both sides share one month numbering.
        boolean isNewMonth = monthOfYear != selectedDate.getMonth() || year != selectedDate.getYear();

        //change month and reload month days
        if(isNewMonth){

            // selectedDate is changed in place and saved, then the month is regenerated. The
            // fragment then rebuilds its pager and jumps to dayOfMonth.
            selectedDate.setDay(dayOfMonth);
            selectedDate.setMonth(monthOfYear);
            selectedDate.setYear(year);
            mProfile.setScheduleSelectedDate(selectedDate);

            generateCurrentMonthDayList();
        }
        else{

            //move to needed date
            showInfoForDay.setValue(dayOfMonth);
        }
    }

    public void onScrollToDate(DateClass dateClass){
        LOG.info("");

        // Only the day number is compared because all pages belong to one month, and a null item
        // is ignored. The swiped-to DateClass replaces selectedDate and is saved, so the calendar
        // later opens at it.
        if(dateClass != null && dateClass.getDay() != selectedDate.getDay()){
            try{

                selectedDate = dateClass;
                mProfile.setScheduleSelectedDate(dateClass);
            }catch (Exception e){
                LOG.error("", e);
            }
        }
    }
}
