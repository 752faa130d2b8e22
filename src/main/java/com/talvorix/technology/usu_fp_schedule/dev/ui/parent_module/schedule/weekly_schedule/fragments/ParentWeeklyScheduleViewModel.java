/*
 * Loads a week of schedule for the parent's chosen child, attaches each lesson's rates from the
 * local database and groups the lessons into days for the fragment. setData fixes the date range
 * and starts two independent asynchronous jobs. One downloads rates, saves them and then fetches
 * the schedule. The other fills rateValueMap from the database. When the schedule arrives, each
 * element's rates are read back per appointment, and a shared counter decides when all are done,
 * so groupScheduleItemsByDay can sort and post the day list. Status changes go to viewStatus, and
 * a tapped day is stored on the parent profile before openDayEvent fires.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.weekly_schedule.fragments;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.events.Event;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.DayScheduleContainer;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.OneRateParent;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.OneWeek;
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
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.weekly_schedule.adapters.ParentScheduleWeeklyTimeLineAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.MainUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParentWeeklyScheduleViewModel extends ViewModel implements ParentScheduleWeeklyTimeLineAdapter.IItemListener, ParentScheduleRepository.ISchedulePeriodListener
{
	Logger LOG = LoggerFactory.getLogger(getClass());

	protected ParentProfile mParentProfile;
	protected Child child;
	protected DateClass startDate;
	protected DateClass endDate;
	protected OneWeek week;

	protected AbstractDatabaseHelper databaseHelper;

	protected RateApiHelper rateApiHelper;

	protected ParentScheduleRepository scheduleRepository;
	protected MutableLiveData<ViewStatus> viewStatus;
	protected MutableLiveData<Object> openDayEvent;
	protected MutableLiveData<List<DayScheduleContainer>> scheduleListData;

	/**
	 * A lookup keyed first by rate category id and then by value id. loadRatesValue fills it, and
	 * it is passed to MainUtil.prepareRate for each rate.
	 */
	protected Map<Integer, Map<Integer, RateValueDbModel>> rateValueMap = new HashMap<>();

	// *****************************************************************************************************
	// region Base functions

	public ParentWeeklyScheduleViewModel() {
		super();

		// All three LiveData objects start empty, so observers receive nothing until the first
		// value is set or posted.
		databaseHelper = Application.getInstance().getDatabaseHelper();
		rateApiHelper = new RateApiHelper();

		scheduleRepository = ParentScheduleRepository.getInstance();
		viewStatus = new MutableLiveData<>();
		openDayEvent = new MutableLiveData<>();
		scheduleListData = new MutableLiveData<>();
	}

	// endregion 

	// *****************************************************************************************************
	// region Bll

	public void setData(@NonNull OneWeek week) {
		LOG.info("");
		mParentProfile = UserDataRepo.getInstance().getParentProfile();
		// The child is captured here for loadRatesValue and for the per-appointment rate lookups.
		// loadDataForThisDate reads the chosen child again on each call.
		child = mParentProfile.getChoosedChild();

		this.week = week;
		// The first and last entries of the week become the range bounds. The list must therefore
		// be non-empty, because get(0) throws on an empty list.
		startDate = week.getWeekDates().get(0);
		endDate = week.getWeekDates().get(week.getWeekDates().size() - 1);
		LOG.info(String.format("%s - %s", startDate.getDataStr(), endDate.getDataStr()));

		// Both calls start asynchronous work, and neither waits for the other.
		loadDataForThisDate(true);
		loadRatesValue(child);
	}

	public void onRefreshWeek() {
		LOG.info("");
		loadDataForThisDate(true);
	}


	// **************************************************
	// region Data

	public void loadDataForThisDate(boolean isRefresh) {
		LOG.info("");
		String startDateStr = DateTimeUtil.format(startDate.toDate(), "yyyy-MM-dd");
		String endDateStr = DateTimeUtil.format(endDate.toDate(), "yyyy-MM-dd");
		Child child = mParentProfile.getChoosedChild();
		// Both bounds are formatted as yyyy-MM-dd and appended to the child's rates link as the
		// start and end query parameters.
		String url = child.getRatesLink() + String.format("?start=%s&end=%s", startDateStr, endDateStr);
		// LOADING is set before the request so the fragment shows its spinner during the rates
		// download.
		onLoadingStart();
		// Success, failure and connection error all end in runAfter, so the schedule always loads.
		// When the download fails, the rates lookup uses whatever is already stored locally.
		rateApiHelper.loadRatesByDate(url, new GetSubjectRatesHandler.Listener()
		{
			@Override
			public void onConnectionError(Throwable error)
			{
				LOG.error("");
				runAfter();
			}

			@Override
			public void onReceiveSubjectRatesSuccess(List<SubjectRateApiModel> list)
			{
				LOG.info("");
				// The save is issued before the schedule request so that the per-appointment
				// lookups can read these rates back from the database.
				saveRatesToDb(list, child);
				runAfter();
			}

			@Override
			public void onReceiveSubjectRatesFailure()
			{
				LOG.error("");
				runAfter();
			}

			private void runAfter() {
				// In the shown code, every caller passes true, which takes the
				// loadScheduleForPeriod path. false would use getScheduleForPeriod instead.
				if(isRefresh) {
					updateSchedule();
				} else {
					loadSchedule();
				}
			}
		});
	}

	protected void saveRatesToDb(List<SubjectRateApiModel> items, Child child) {
		LOG.info("");
		List<SubjectRateDbModel> dbModels = new SubjectRatesMapper().toDtos(items);
		for(SubjectRateDbModel dbModel : dbModels) {
			// Each model is stamped with the child's id because the rates are later queried by
			// child and appointment.
			dbModel.childId = child.getId();
		}
		databaseHelper.getSubjectRateTableHelper().insert(dbModels, new IInsertModelListener<SubjectRateDbModel>()
		{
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

	protected void loadRatesValue(Child child) {
		LOG.info("");
		databaseHelper.getRateValueTableHelper().getAllBySchoolIdAndChildId(child.getSchoolId(), child.getId(), new IGetAllModelListener<RateValueDbModel>()
		{
			@Override
			public void onReceiveAll(List<RateValueDbModel> models)
			{
				for(RateValueDbModel dbModel : models) {
					// Models are grouped by category and keyed by valueId. A duplicate valueId
					// within one category overwrites the earlier model, and the put back only
					// matters for a newly created inner map.
					Map<Integer, RateValueDbModel> categoryMap = rateValueMap.get(dbModel.rateCategoryID);
					if (categoryMap == null) {
						categoryMap = new HashMap<>();
					}
					categoryMap.put(dbModel.valueId, dbModel);
					rateValueMap.put(dbModel.rateCategoryID, categoryMap);
				}
			}
		});
	}

	// endregion

	// **************************************************
	// region Schedule

	protected void loadSchedule() {
		LOG.info("");
		scheduleRepository.getScheduleForPeriod(startDate, endDate, this);
	}

	protected void updateSchedule() {
		LOG.info("");
		scheduleRepository.loadScheduleForPeriod(startDate, endDate, this);
	}

	@Override
	public void onReceivePeriodScheduleSuccess(DateClass startDate, DateClass endDate, List<ParentScheduleElement> list)
	{
		LOG.info("");
		// An empty schedule still goes through grouping, so the fragment receives an empty list
		// and shows its empty text.
		if(list.isEmpty()) {
			groupScheduleItemsByDay(list);
			return;
		}
		int childId = child.getId();
		// A one-element array lets the anonymous callbacks increment the counter. Grouping runs
		// once, when the count reaches list.size(). Example: with 3 elements, one of them without
		// an appointment, the count goes to 1 at once, then to 2 and 3 in the database callbacks,
		// and grouping runs on the third.
		final int[] loadedCount = {0};
		for (int i = 0; i < list.size(); i++)
		{
			ParentScheduleElement element = list.get(i);
			if(element.getChoosedAppointment() == null) {
				// Elements without an appointment have no rates to load but still count as done
				loadedCount[0]++;
				if(loadedCount[0] == list.size()) {
					groupScheduleItemsByDay(list);
				}
				continue;
			}
			int appointmentId = element.getChoosedAppointment().getId();
			databaseHelper.getSubjectRateTableHelper().getAllByChildAndAppointmentId(childId, appointmentId, new IGetAllModelListener<SubjectRateDbModel>()
			{
				@Override
				public void onReceiveAll(List<SubjectRateDbModel> models)
				{
					LOG.info("");
					List<OneRateParent> rateList = new ArrayList<>();
					for (SubjectRateDbModel dbModel : models)
					{
						// Only rates dated on the appointment's start date are kept; rates for the
						// same appointment on other dates are skipped.
						if(!dbModel.date.equals(element.getChoosedAppointment().getStartDate())) {
							continue;
						}
						// prepareRate runs on dbModel before the fields are copied, so whatever it
						// changes on the model ends up in the OneRateParent.
						MainUtil.prepareRate(dbModel, rateValueMap);
						OneRateParent rate = new OneRateParent();
						rate.setId(dbModel.id);
						rate.setRate(dbModel.rate);
						rate.setRateValueId(dbModel.rateValueId);
						rate.setTitle(dbModel.rateTitle);
						rate.setRateTitle(dbModel.rateTitle);
						rate.setValue(dbModel.value);
						rate.setDate(dbModel.date);
						rate.setTopicId(dbModel.topicId);
						rate.setTopicTitle(dbModel.topicTitle);
						rate.setRateType(dbModel.rateType);
						rate.setParentDescription(dbModel.parentDescription);
						rate.setCommentTypeId(dbModel.commentTypeId);
						rate.setSubjectId(dbModel.subjectId);
						rate.setSubjectTitle(dbModel.subjectTitle);
						rate.setSummary(dbModel.summary);
						rate.setAuto(dbModel.auto);
						rate.setMissing(dbModel.isMissing);
						rateList.add(rate);
					}
					// This replaces the appointment's rate list with the matches found, which may
					// be an empty list.
					element.getChoosedAppointment().setRateParents(rateList);
					loadedCount[0]++;
					if(loadedCount[0] == list.size()) {
						groupScheduleItemsByDay(list);
					}
				}
			});
		}
	}

	private void groupScheduleItemsByDay(List<ParentScheduleElement> list)
	{
		LOG.info("");
		// Elements are sorted by date and then by lesson number. Since the buckets are filled in
		// this order, the lessons inside each day stay ordered by number.
		Collections.sort(list, (element1, element2) -> {
			int dateComparison = element1.getDateClass().compareTo(element2.getDateClass());
			return dateComparison == 0 ? Integer.compare(element1.getNumber(), element2.getNumber()) : dateComparison;
		});
		// Days are keyed by their date string, so elements sharing that string share one
		// container. HashMap does not keep order, which is why the containers are sorted again
		// below. Example: Tue#2, Mon#1, Tue#1 sorts to Mon#1, Tue#1, Tue#2 and groups into Mon[#1]
		// and Tue[#1, #2].
		Map<String, DayScheduleContainer> dayMap = new HashMap<>();

		for (ParentScheduleElement element : list) {
			DateClass dateClass = element.getDateClass();
			DayScheduleContainer dayScheduleContainer = dayMap.get(dateClass.getDataStr());

			if (dayScheduleContainer == null) {
				dayScheduleContainer = new DayScheduleContainer();
				dayScheduleContainer.setDate(dateClass);
			}

			dayScheduleContainer.getScheduleList().add(element);
			dayMap.put(dateClass.getDataStr(), dayScheduleContainer);
		}

		List<DayScheduleContainer> containerList = new ArrayList<>(dayMap.values());
		Collections.sort(containerList, new Comparator<DayScheduleContainer>() {
			@Override
			public int compare(DayScheduleContainer container1, DayScheduleContainer container2) {
				// Compare dates for ascending order
				return container1.getDate().compareTo(container2.getDate());
			}
		});

		// Update your UI with the containerList
		scheduleListData.postValue(containerList);
	}

	@Override
	public void onReceivePeriodScheduleFail(DateClass startDate, DateClass endDate)
	{
		LOG.error(startDate.toString());
		// setValue, unlike the postValue used for the day list, must be called on the main thread.
		viewStatus.setValue(ViewStatus.ERROR);
	}

	@Override
	public void onLoadingStart()
	{
		viewStatus.setValue(ViewStatus.LOADING);
	}

	@Override
	public void onLoadingStop()
	{
		// SUCCESS only hides the fragment's spinner. The visibility of the list and the empty text
		// comes from initAdapter.
		viewStatus.setValue(ViewStatus.SUCCESS);
	}

	@Override
	public void onConnectionError(Throwable t)
	{
		LOG.error("", t);
		viewStatus.setValue(ViewStatus.ERROR);
	}

	@Override
	public void onItemClick(DayScheduleContainer dayScheduleContainer) {
		// A click and a long click both have the same effect: they select the container's date and
		// open the daily screen.
		selectDate(dayScheduleContainer.getDate());
	}

	@Override
	public void onItemLongClick(DayScheduleContainer dayScheduleContainer) {
		selectDate(dayScheduleContainer.getDate());
	}

	private void selectDate(DateClass dateClass) {
		LOG.info("");
		mParentProfile.setScheduleSelectedDate(dateClass);
		// The profile's selected date is set before the event is posted. The fragment ignores the
		// event's content.
		openDayEvent.postValue(new Event<>(Object.class, new Object()));
	}

	// endregion


	// endregion
}
