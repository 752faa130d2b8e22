/*
 * Loads one day's schedule for the parent's chosen child, attaches each lesson's rates, and
 * publishes the results and loading states through the public LiveData fields. setData fixes the
 * date, profile and child and fills a local lookup of rate values from the database. loadData asks
 * the server for that day's rates and stores them. Only after that request ends, however it ends,
 * does it ask the schedule repository for the day. When the date is today, a timer repeats this
 * path every minute in update mode, and onCleared disposes that timer.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.daily_schedule.fragments;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.OneRateParent;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentScheduleElement;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.RateApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.GetSubjectRatesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.SubjectRateApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.schedule.ParentScheduleRepository;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetAllModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IInsertModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.AbstractDatabaseHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.RateValueDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectRateDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.mappers.SubjectRatesMapper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.SingleLiveEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.daily_schedule.adapters.ParentScheduleTimeLineAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.MainUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParentDayScheduleViewModel extends ViewModel implements ParentScheduleTimeLineAdapter.Listener, ParentScheduleRepository.IScheduleDateListener {

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected DateClass mDateClass;
    protected ParentProfile mParentProfile;
    protected Child child;

    /**
     * Holds the periodic refresh timer for today's date. loadData replaces it and onCleared
     * disposes it, so at most one timer runs per view model.
     */
    protected Disposable streamScheduleDisposable;

    /**
     * Number of seconds between refreshes, and also the delay before the first one, because
     * Observable.interval waits one period before its first emission.
     */
    public static final int UPDATE_STREAM_TIME = 60;

    protected AbstractDatabaseHelper databaseHelper = Application.getInstance().getDatabaseHelper();
    protected ParentScheduleRepository scheduleRepository = ParentScheduleRepository.getInstance();

    /**
     * Outer key is the rate category id and inner key is the value id. loadRatesValue fills it,
     * and MainUtil.prepareRate reads it for every lesson rate kept in onReceiveDayScheduleSuccess.
     */
    protected Map<Integer, Map<Integer, RateValueDbModel>> rateValueMap = new HashMap<>();

    public MutableLiveData<ViewStatus> viewStatus  = new MutableLiveData<>();
    public MutableLiveData<Boolean> showEmptyDataView  = new MutableLiveData<>();
    public MutableLiveData<Boolean> sched  = new MutableLiveData<>();
    /**
     * A SingleLiveEvent, so each click is delivered as a one-off event rather than kept as lasting
     * state.
     */
    public MutableLiveData<ParentScheduleElement> openScheduleEvent = new SingleLiveEvent<>();
    public MutableLiveData<List<ParentScheduleElement>> scheduleList = new MutableLiveData<>();

    /**
     * Must run before loadData, because loadData and loadDataForThisDate dereference mDateClass
     * and mParentProfile, which stay null until this call.
     */
    public void setData(DateClass dateClass){
        LOG.info("");
        this.mDateClass = dateClass;
        this.mParentProfile = UserDataRepo.getInstance().getParentProfile();
        // The child stored here supplies the child id for database rate lookups, while
        // loadDataForThisDate reads the chosen child from the profile again on every call.
        this.child = this.mParentProfile.getChoosedChild();
        loadRatesValue(this.child);
    }

    protected void loadRatesValue(Child child){
        LOG.info("");
        // Results are merged into the existing map, adding or replacing entries by value id and
        // never removing them, so calling setData again keeps values from earlier loads.
        databaseHelper.getRateValueTableHelper().getAllBySchoolIdAndChildId(child.getSchoolId(), child.getId(), new IGetAllModelListener<RateValueDbModel>() {
            @Override
            public void onReceiveAll(List<RateValueDbModel> allValues) {
                for(RateValueDbModel value : allValues){
                    Map<Integer, RateValueDbModel> valuesByRateCategoryMap = rateValueMap.get(value.rateCategoryID);
                    // Get-or-create for the inner map; putting it back on every pass is redundant
                    // for an existing map but harmless.
                    if(valuesByRateCategoryMap== null){
                        valuesByRateCategoryMap = new HashMap<>();
                    }
                    valuesByRateCategoryMap.put(value.valueId, value);
                    rateValueMap.put(value.rateCategoryID, valuesByRateCategoryMap);
                }
            }
        });
    }

    public void loadData(){
        LOG.info("");
        // The first load uses isUpdate false, so runAfter ends in getScheduleForDay rather than
        // loadScheduleForDay.
        loadDataForThisDate(false);

        Calendar calendar = Calendar.getInstance();
        DateClass todayDate = new DateClass(calendar);

        // Only day and month are compared, so the year plays no part in the check. A date with
        // today's day and month starts the timer whatever its year.
        if(mDateClass.getDay() == todayDate.getDay() && mDateClass.getMonth() == todayDate.getMonth()){
            // Disposes any earlier timer so that repeated loadData calls do not stack several
            // minute refreshes.
            if(streamScheduleDisposable != null){
                streamScheduleDisposable.dispose();
            }
            streamScheduleDisposable = Observable.interval(UPDATE_STREAM_TIME, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((o)->{
                        // Each tick repeats the rates request with isUpdate true, so the schedule
                        // is fetched through updateSchedule.
                        loadDataForThisDate(true);
                    });
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if(streamScheduleDisposable != null){
            streamScheduleDisposable.dispose();
        }
    }

    public void loadDataForThisDate(boolean isUpdate){
        LOG.info("");
        // The same day string is used for both start and end, so the request covers exactly one
        // day.
        String date = DateTimeUtil.format(this.mDateClass.toDate(),"yyyy-MM-dd");
        Child child = this.mParentProfile.getChoosedChild();

        // The query is added with a leading question mark, so the rates link must not already
        // contain a query string.
        String linkForLoading = child.getRatesLink() + String.format("?start=%s&end=%s", date, date);
        onLoadingStart();
        rateApiHelper.loadRatesByDate(linkForLoading, new GetSubjectRatesHandler.Listener() {
            @Override
            public void onConnectionError(Throwable error) {
                LOG.error("");
                // Every outcome calls runAfter, including a connection error and a failure reply,
                // so the schedule still loads when rates cannot be fetched. It then uses whatever
                // rates the database already holds.
                runAfter();
            }

            @Override
            public void onReceiveSubjectRatesSuccess(List<SubjectRateApiModel> subjectRates) {
                LOG.info("");
                // The save is started before the schedule request, so the new rates are handed to
                // the database first.
                saveRatesToDb(subjectRates, child);
                runAfter();
            }

            @Override
            public void onReceiveSubjectRatesFailure() {
                LOG.error("");
                runAfter();
            }
            // Chooses the repository call from the isUpdate flag the enclosing method received,
            // which is false for the first load and true for timer ticks.
            private void runAfter(){
                if(isUpdate){
                    updateSchedule();
                }else{
                    loadSchedule();
                }
            }
        });
    }

    protected void saveRatesToDb(List<SubjectRateApiModel> subjectRateApiModels, Child choosedChild){
        LOG.info("");
        SubjectRatesMapper mapper = new SubjectRatesMapper();
        List<SubjectRateDbModel> subjectRateDbModels = mapper.toDtos(subjectRateApiModels);
        for(SubjectRateDbModel subjectRate : subjectRateDbModels){
            // Each row is stamped with the child id, because onReceiveDayScheduleSuccess later
            // reads rates by child id and appointment id.
            subjectRate.childId = choosedChild.getId();
        }
        // Both insert outcomes only log, so a failed save changes no UI state.
        databaseHelper.getSubjectRateTableHelper().insert(subjectRateDbModels, new IInsertModelListener<SubjectRateDbModel>() {
            @Override
            public void insertSuccess() {
                LOG.info("");
            }

            @Override
            public void insertFail() {
                LOG.info("");
            }
        });
    }

    protected void loadSchedule(){
        LOG.info("");
        // Both schedule calls pass this view model as the listener, so their results arrive in
        // onReceiveDayScheduleSuccess or onReceiveDayScheduleFail.
        scheduleRepository.getScheduleForDay(mDateClass, this);
    }

    protected void updateSchedule(){
        LOG.info("");
        scheduleRepository.loadScheduleForDay(mDateClass, this);
    }

    @Override
    public void onReceiveDayScheduleSuccess(DateClass dateClass, List<ParentScheduleElement> parentScheduleElements) {
        LOG.info("");
        // A one-element array lets the anonymous listeners below increment a shared counter,
        // because captured locals must be effectively final.
        final int[] countTimeElems = {0};
        showEmptyDataView.setValue(parentScheduleElements.isEmpty());
        int childId = child.getId();
        // only elements with an appointment get a rates callback
        int appointmentCount = 0;
        for(ParentScheduleElement scheduleElement : parentScheduleElements){
            if(scheduleElement.getChoosedAppointment() != null){
                appointmentCount++;
            }
        }
        final int expectedCount = appointmentCount;
        // With no appointments, no database callback will fire, so the list is published at once.
        // Otherwise it is published only when the last callback arrives.
        if(expectedCount == 0){
            initRecyclerView(parentScheduleElements);
        }
        for(int i = 0; i < parentScheduleElements.size(); i ++){
            ParentScheduleElement elem = parentScheduleElements.get(i);
            if(elem.getChoosedAppointment() != null){
                int appointmentId = elem.getChoosedAppointment().getId();
                databaseHelper.getSubjectRateTableHelper().getAllByChildAndAppointmentId(childId, appointmentId, new IGetAllModelListener<SubjectRateDbModel>() {
                    @Override
                    public void onReceiveAll(List<SubjectRateDbModel> subjectRatesForCurrentLesson) {
                        LOG.info("");
                        List<OneRateParent> oneRateParentList = new ArrayList<>();
                        for(SubjectRateDbModel oneRate : subjectRatesForCurrentLesson){
                            // Only rates whose date equals the appointment's start date are kept;
                            // other rates stored for the same appointment are dropped.
                            if(oneRate.date.equals(elem.getChoosedAppointment().getStartDate())){
                                // Resolves the rate through rateValueMap before its fields are
                                // copied, so the copy reflects whatever prepareRate sets.
                                MainUtil.prepareRate(oneRate, rateValueMap);
                                OneRateParent oneRateParent = new OneRateParent();
                                oneRateParent.setId(oneRate.id);
                                oneRateParent.setRate(oneRate.rate);
                                oneRateParent.setRateValueId(oneRate.rateValueId);
                                oneRateParent.setTitle(oneRate.rateTitle);
                                oneRateParent.setRateTitle(oneRate.rateTitle);
                                oneRateParent.setValue(oneRate.value);
                                oneRateParent.setDate(oneRate.date);
                                oneRateParent.setTopicId(oneRate.topicId);
                                oneRateParent.setTopicTitle(oneRate.topicTitle);
                                oneRateParent.setRateType(oneRate.rateType);
                                oneRateParent.setParentDescription(oneRate.parentDescription);
                                oneRateParent.setChildNotes(oneRate.childNotes);
                                oneRateParent.setCommentTypeId(oneRate.commentTypeId);
                                oneRateParent.setSubjectId(oneRate.subjectId);
                                oneRateParent.setSubjectTitle(oneRate.subjectTitle);
                                oneRateParent.setSummary(oneRate.summary);
                                oneRateParent.setAuto(oneRate.auto);
                                oneRateParent.setMissing(oneRate.isMissing);
                                oneRateParent.setColumnId(oneRate.mColumnId);
                                oneRateParent.setHasHistory(oneRate.hasHistory);
                                oneRateParentList.add(oneRateParent);
                            }
                        }
                        // Replaces the appointment's rate list, leaving it empty when no rate
                        // matched.
                        elem.getChoosedAppointment().setRateParents(oneRateParentList);
                        countTimeElems[0]++;
                        // Example: five elements, two of them with an appointment, give
                        // expectedCount 2, so the list is published after the second callback.
                        // Publishing therefore depends on every lookup answering exactly once.
                        if(countTimeElems[0] == expectedCount){
                            initRecyclerView(parentScheduleElements);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onReceiveDayScheduleFail(DateClass dateClass) {
        LOG.error(dateClass.toString());
        // A failed schedule request sets ERROR but leaves scheduleList and showEmptyDataView
        // unchanged.
        viewStatus.setValue(ViewStatus.ERROR);
    }

    protected void initRecyclerView(List<ParentScheduleElement> parentScheduleElements){
        LOG.info("");
        scheduleList.setValue(parentScheduleElements);
    }

    @Override
    public void onLoadingStart() {
        LOG.info("");
        viewStatus.setValue(ViewStatus.LOADING);
    }

    @Override
    public void onLoadingStop() {
        LOG.info("");
        viewStatus.setValue(ViewStatus.SUCCESS);
    }

    @Override
    public void onConnectionError(Throwable throwable) {
        LOG.info("");
        viewStatus.setValue(ViewStatus.ERROR);
    }

    /**
     * Field initializers run before the constructor body in textual order, so this helper exists
     * before any method can call loadDataForThisDate.
     */
    protected RateApiHelper rateApiHelper = new RateApiHelper();

    @Override
    public void onOpenScheduleClick(ParentScheduleElement data) {
        LOG.info("");
        openScheduleEvent.setValue(data);
    }
}
