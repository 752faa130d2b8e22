/*
 * Holds the teacher's selected schedule date and turns it into the list of every day of that month
 * for the pager fragment. loadData reads the profile, builds and emits the month list, then flags
 * the tab bar visible; an exception anywhere in that chain is logged and stops the rest. The
 * selected date is read back from the teacher profile on each use, and page swipes store their
 * date there, so later reads see them.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.schedule_pager.mvvm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.events.Event;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.SingleLiveEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.daily_schedule.events.ShowActualMonthDays;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TeacherMonthSchedulePagerViewModel extends ViewModel {
    protected Logger LOG = LoggerFactory.getLogger(getClass());

    protected TeacherProfile mProfile;
    protected List<DateClass> dateList;
    protected DateClass selectedDate;

    public MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();
    public MutableLiveData<Event<DateClass>> showCalendarDialogEvent = new SingleLiveEvent<>();
    public MutableLiveData<ShowActualMonthDays> showActualMonthDaysEvent = new MutableLiveData<>();
    public MutableLiveData<Boolean> setTabBarVisibility = new MutableLiveData<>();

    public void loadData(){
        LOG.info("");
        try{
            mProfile = UserDataRepo.getInstance().getTeacherProfile();
            getSelectedDate();
            generateCurrentMonthDayList();
            endOfLoad();
        }catch (Exception e){
            LOG.error("" , e);
        }
    }
    /**
     * Re-reads the date from the profile on each call and caches it in selectedDate.
     */
    private DateClass getSelectedDate(){
        selectedDate =  mProfile.getScheduleSelectedDate();
        return  selectedDate;
    }

    protected void generateCurrentMonthDayList(){
        LOG.info("");
        DateClass requestDate0 = getSelectedDate();
        Calendar calendar = requestDate0.toCalendar();
        int currentMonth = calendar.get(Calendar.MONTH);
        dateList = new ArrayList<>();
        // Worked example: a selected date of 14 February in a non-leap year resets to 1 February,
        // the loop adds days 1 to 28 and stops once adding a day reaches 1 March, giving 28
        // entries.
        calendar.set(Calendar.DAY_OF_MONTH,1);
        while(calendar.get(Calendar.MONTH) == currentMonth){
            dateList.add(new DateClass(calendar));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        showActualMonthDaysEvent.setValue(new ShowActualMonthDays(dateList ,getSelectedDate().getDay()));
    }
    protected void endOfLoad(){
        setTabBarVisibility.setValue(true);
    }
    public void onScrollToDate(DateClass date){
        LOG.info("");
        // Only the day of month is compared, so a date with the same day number in another month
        // is not stored.
        if(date != null && date.getDay() != getSelectedDate().getDay()){
            try{
                mProfile.setScheduleSelectedDate(date);
            }catch (Exception e){
                LOG.error("" , e);
            }
        }
    }

    public void onCalendarBtnClicked(){
        LOG.info("");
        // postValue hands the event to the main thread, so this may be called from any thread; the
        // payload is the profile's current selected date.
        showCalendarDialogEvent.postValue(new Event<>(DateClass.class , getSelectedDate()));
    }

    public void onDateSet(int year, int month, int dayOfMonth) {
        LOG.info("");
        selectedDate = getSelectedDate();
        // Changes the date read from the profile in place, then rebuilds the month list, which
        // reads the selected date from the profile again.
        selectedDate.setDay(dayOfMonth);
        selectedDate.setMonth(month);
        selectedDate.setYear(year);
        generateCurrentMonthDayList();
    }
}
