/*
 * Drives the teacher's own-class screen: it loads the class, then its pupils, then their absences
 * for one chosen date, and publishes each step through LiveData for the view. Loading runs as a
 * callback chain: loadData asks for the class, onReceiveClassSuccess asks for the children, and
 * onReceiveClassChildrenSuccess publishes the date. Absences are fetched by getMissing through
 * onRefresh, which needs mOwnClass to already hold its children. mDateClass is the single mutable
 * date shared by the title, the absence query, the calendar event and the chosen child. Taps on
 * list items and dialogs become one-shot events or updates to the shared teacher profile.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.own_class.fragment;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.events.Event;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneRateMissing;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OwnClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.children.ClassAndChildrenApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.children.handlers.GetChildrenOwnHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.children.handlers.GetOwnClassHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.RateApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.GetChildMissingHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.SingleLiveEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.own_class.adapter.OwnClassAbsentAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.own_class.events.ShowCalendarEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.own_class.events.ShowChildInfoEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.own_class.events.ShowChildMissingEvent;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TeacherOwnClassViewModel extends ViewModel
                implements OwnClassAbsentAdapter.IItemListener
                                , GetOwnClassHandler.Listener
                                , GetChildrenOwnHandler.Listener
                                , GetChildMissingHandler.Listener
{
    Logger LOG = LoggerFactory.getLogger(this.getClass());
    protected MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();
    protected MutableLiveData<String>  monthTitle = new MutableLiveData<>();
    protected MutableLiveData<DateClass> selectedDate = new MutableLiveData<>();
    protected MutableLiveData<List<OneChild>> childList = new MutableLiveData<>();
    protected MutableLiveData<OwnClass> mOwnClass = new MutableLiveData<>();

    /**
     * SingleLiveEvent fields carry one-shot navigation requests, so a screen that observes again
     * does not reopen a dialog or screen.
     */
    protected MutableLiveData<Event<ShowCalendarEvent>> showCalendarEvent = new SingleLiveEvent<>();
    protected MutableLiveData<Event<ShowChildInfoEvent>> showChildInfoEvent = new SingleLiveEvent<>();
    protected MutableLiveData<Event<ShowChildMissingEvent>> showChildMissingEvent = new SingleLiveEvent<>();

    protected RateApiHelper rateApiHelper =
            new RateApiHelper();
    protected ClassAndChildrenApiHelper classAndChildrenApiHelper =
            new ClassAndChildrenApiHelper();

    /**
     * Taken once when the view model is built; chooseChild writes the selected pupil into this
     * shared profile for the next screen to read.
     */
    protected TeacherProfile mTeacherProfile = UserDataRepo.getInstance().getTeacherProfile();
    /**
     * Starts at the current day and is changed in place by the date handlers, so every later query
     * and title uses the latest selection.
     */
    protected DateClass mDateClass = new DateClass(Calendar.getInstance());

    public TeacherOwnClassViewModel() {
    }


    public MutableLiveData<ViewStatus> getViewStatus() {
        return viewStatus;
    }
    public MutableLiveData<String> getMonthTitle() {
        return monthTitle;
    }
    public MutableLiveData<DateClass> getSelectedDate() {
        return selectedDate;
    }
    public MutableLiveData<List<OneChild>> getChildList () {
        return childList;
    }

    public MutableLiveData<Event<ShowCalendarEvent>> getShowCalendarEvent() {
        return showCalendarEvent;
    }
    public MutableLiveData<Event<ShowChildInfoEvent>> getShowChildInfoEvent() {
        return showChildInfoEvent;
    }
    public MutableLiveData<Event<ShowChildMissingEvent>> getShowChildMissingEvent() {
        return showChildMissingEvent;
    }

    /////////////////////////////
    //////////Public/////////////
    /////////////////////////////

    public void loadData(OwnClass ownClass)
    {
        LOG.info("");
        printMountTitle();
        viewStatus.setValue(ViewStatus.LOADING);
        // For example, school id 5 and class id 12 give the main URL followed by "/v1/5/Class/12".
        String url =  URLSingleDb.getMainUrl() + String.format("/v1/%d/Class/%d",ownClass.getSchoolId(), ownClass.getId());
        // Passing this as the listener makes onReceiveClassSuccess or onReceiveClassFail the next
        // step.
        classAndChildrenApiHelper.getOwnClassInfo(url, this);
    }


    protected void printMountTitle() {
        LOG.info("");
        // The title shows only the month and year, so changing the day alone leaves it as it was.
        String title = DateTimeUtil.formatDateWithLocale(mDateClass.toDate(),"MMMM yyyy");
        monthTitle.setValue(title);
    }

    @Override
    public void onReceiveClassSuccess(OwnClass ownClass) {
        LOG.info("");
        mOwnClass.setValue(ownClass);
        // Children are requested from the link held in the class just received, so this second
        // request can only start after the first succeeds.
        classAndChildrenApiHelper.getOwnClassChildren(mOwnClass.getValue().getLinkSchoolboys(), this);
    }
    @Override
    public void onReceiveClassFail() {
        viewStatus.setValue(ViewStatus.ERROR);
    }

    @Override
    public void onReceiveClassChildrenSuccess(List<OneChild> children) {
        LOG.info("");
        // Children are stored on the class object rather than in childList; the list is published
        // only after absences are matched.
        mOwnClass.getValue().setChildren(children);
        // Publishing the date is the last step of the initial load; no absences have been
        // requested at this point.
        selectedDate.setValue(mDateClass);
    }
    @Override
    public void onReceiveClassChildrenFail() {
        viewStatus.setValue(ViewStatus.ERROR);
    }

    protected void getMissing(){
        LOG.info("");
        try
        {
            // The server query uses the day form yyyy-MM-dd of the current mDateClass.
            String date = DateTimeUtil.format(mDateClass.toDate(), "yyyy-MM-dd");
            String linkMissing = mOwnClass.getValue().getLinkMissing();
            rateApiHelper.getMissings(linkMissing, date, this);
        }
        catch (Exception e)
        {
            LOG.error("", e);
        }
    }
    @Override
    public void onReceiveChildrenMissingSuccess(List<OneRateMissing> missingList) {
        LOG.info("");
        // Clears each child's absence data first, so results from an earlier date do not carry
        // over to the new one.
        for (OneChild child : mOwnClass.getValue().getChildren())
        {
            child.setMissings(null);
            child.setCorrectMissing(false);
        }
        for (OneRateMissing missing : missingList)
        {
            // Entries without a title are skipped and attach to no child.
            if (missing.getTitle() == null) continue;

            for (OneChild child : mOwnClass.getValue().getChildren())
            {
                // A missing entry is added to every child whose id equals its schoolboy id, and
                // entries that match no child are dropped.
                if (child.getId() == missing.getSchoolBoyId())
                {
                    child.addMissing(missing);
                }
            }
        }
        // Status turns to SUCCESS before the list is posted, and the same children list object
        // from the class is published each time.
        viewStatus.setValue(ViewStatus.SUCCESS);
        childList.setValue(mOwnClass.getValue().getChildren());
    }
    @Override
    public void onReceiveChildrenMissingFail() {
        viewStatus.setValue(ViewStatus.ERROR);
    }


    /////////////////////////////
    //////////Events/////////////
    /////////////////////////////


    public void onRefresh()
    {
        LOG.info("");
        // LOADING is set before the request so the view shows progress until a success or failure
        // callback replaces it.
        viewStatus.setValue(ViewStatus.LOADING);
        getMissing();
    }
    public void onCalendarBtnClicked()
    {
        LOG.info("");
        showCalendarEvent.setValue(new Event<>(
                ShowCalendarEvent.class,
                new ShowCalendarEvent(mDateClass)));
    }
    public void onTabDateSelected(int day)
    {
        LOG.info("" + day);
        // Only the day changes, so the month title stays, and the absences are fetched again for
        // the new day at once.
        mDateClass.setDay(day);
        onRefresh();
    }
    public void onDateSet(int year, int month, int dayOfMonth)
    {
        LOG.info("");
        // Unlike a tab change, this does not fetch absences itself; it updates the title and
        // publishes the new date for the view.
        mDateClass.setDay(dayOfMonth);
        mDateClass.setMonth(month);
        mDateClass.setYear(year);
        printMountTitle();
        selectedDate.setValue(mDateClass);
    }

    @Override
    public void onItemClick(OneChild oneChild) {
        LOG.info("");
        chooseChild(oneChild);
    }
    @Override
    public void onItemLongClick(OneChild oneChild) {
        LOG.info("");
        chooseChild(oneChild);
    }

    public void chooseChild(OneChild child) {
        LOG.info("");
        // The child carries the date being viewed into the absence screen, together with its place
        // in the teacher profile.
        child.setDateClass(mDateClass);
        mTeacherProfile.setOwnClassSelectedChild(child);
        showChildMissingEvent.setValue(new Event<>(
                ShowChildMissingEvent.class,
                new ShowChildMissingEvent()));
    }

    @Override
    public void onAvatarItemClick(OneChild item) {
        LOG.info("");
        showChildInfoEvent.setValue(new Event<>(
                ShowChildInfoEvent.class,
                new ShowChildInfoEvent(item)));
    }


    @Override
    public void onLoadingStart() {
        viewStatus.setValue(ViewStatus.LOADING);
    }
    @Override
    public void onLoadingStop() {
        viewStatus.setValue(ViewStatus.SUCCESS);
    }
    @Override
    public void onConnectionError(Throwable t) {
        LOG.error("",t);
        viewStatus.setValue(ViewStatus.ERROR);
    }
}
