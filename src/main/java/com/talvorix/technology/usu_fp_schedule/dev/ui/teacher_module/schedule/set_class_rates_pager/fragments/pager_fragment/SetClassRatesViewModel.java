/*
 * Holds the data for the rate-columns screen and chains its loading. loadColumnsData fetches the
 * columns and keeps those that are non-null and not canceled. It then fetches the children and
 * attaches them to every column. Next it publishes the appointment and the column list and emits a
 * scroll event for the column matching the appointment's start date. chooseColumnDate is shared
 * state: loading and page selection set it, and filtrateItems reads its month to build the column
 * list handed to the creation dialogs through createColumnEvent. After a column is created
 * remotely, the whole chain runs again.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.fragments.pager_fragment;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.events.Event;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.AppointmentColumnWrapper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.ScheduleClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.children.ClassAndChildrenApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.children.handlers.GetChildrenHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.ColumnsApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.handlers.GetColumnsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_dynamic_answers.DynamicActionsDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.own_class.events.ShowCalendarEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.base.BaseColumnCreationDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.events.CreateColumnEvent;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetClassRatesViewModel extends ViewModel implements
		BaseApiListener,
		GetColumnsHandler.Listener,
		GetChildrenHandler.Listener,
		DynamicActionsDialogListener<DynamicItem<Integer>>,
		BaseColumnCreationDialogFragment.ICreationColumnListener{

	Logger LOG = LoggerFactory.getLogger(getClass());

	protected TeacherProfile mTeacherProfile;
	protected OneAppointment mAppointment;

	/**
	 * Maps class id to class title. It is filled once in the constructor and used to label
	 * children by their class id.
	 */
	protected HashMap<Integer, String> classesMap = new HashMap<>();
	protected List<AppointmentColumnWrapper> mAppointmentColumnWrappers;

	/**
	 * Besides selecting a column, its month limits the columns that filtrateItems offers.
	 */
	protected DateClass chooseColumnDate; //used to select correct column

	/**
	 *   Api helpers interfaces
	 */
	protected ColumnsApiHelper columnsApiHelper = new ColumnsApiHelper();
	protected ClassAndChildrenApiHelper classAndChildrenApiHelper = new ClassAndChildrenApiHelper();

	/**
	 *   MVVM properties
	 */
	public MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();
	public MutableLiveData<OneAppointment> appointmentInfo = new MutableLiveData<>();
	public MutableLiveData<List<AppointmentColumnWrapper>> appointmentColumns = new MutableLiveData<>();
	/**
	 * Wrapped in Event objects built with the payload class; the fragment reads the value through
	 * getPayload.
	 */
	protected MutableLiveData<Event<Integer>> scrollToColumnEvent = new MutableLiveData<>();
	protected MutableLiveData<Event<CreateColumnEvent>> createColumnEvent = new MutableLiveData<>();

	/**
	 * Reads the chosen appointment from the user-data singleton, so a teacher profile with a
	 * chosen appointment must exist before this view model is created.
	 */
	public SetClassRatesViewModel() {
		mTeacherProfile = UserDataRepo.getInstance().getTeacherProfile();
		mAppointment = mTeacherProfile.getTeacherScheduleElem().getChoosedAppointment();

		List<ScheduleClass> mScheduleClasses = mAppointment.getmClasses();
		for (ScheduleClass oneClass : mScheduleClasses) {
			classesMap.put(oneClass.getId(), oneClass.getTitle());
		}
	}


	/**
	 *   Lifecycle method
	 */
	public void loadData() {
		LOG.info("");
		// appointmentInfo is set only after children load successfully, so after a failed column
		// fetch this guard still allows a retry.
		OneAppointment lastAppointment = appointmentInfo.getValue();
		if (lastAppointment == null) {
			loadColumnsData();
		}
	}

	protected void loadColumnsData() {
		LOG.info("");
		columnsApiHelper.getColumns(mAppointment.getOnePart().getColumnLink(), this);
	}

	/**
	 *   Response handlers
	 */
	@Override
	public void onReceiveColumnsSuccess(List<OneColumn> lessonColumns) {
		LOG.info("");
		// A new list is built on each response. Null and canceled columns are dropped, so list
		// positions match the tabs and not the server's order.
		mAppointmentColumnWrappers = new ArrayList<>();
		for (OneColumn oneColumn : lessonColumns) {
			if (oneColumn == null || oneColumn.isCanceled()) continue;

			AppointmentColumnWrapper columnWrapper = new AppointmentColumnWrapper(oneColumn);
			mAppointmentColumnWrappers.add(columnWrapper);
		}

		// Children are requested only after the columns arrive, because they are attached to the
		// column wrappers built just above.
		classAndChildrenApiHelper.getChildren(mAppointment.getLinkOnChild(), this);
	}

	@Override
	public void onReceiveColumnsFail() {
		LOG.error("");
		viewStatus.setValue(ViewStatus.ERROR);
	}

	@Override
	public void onReceiveChildrenSuccess(List<OneChild> children) {
		LOG.info("");
		appointmentInfo.setValue(mAppointment);
		// Every child is added to every column. A class id such as "12" is parsed to 12 and looked
		// up in classesMap. A non-numeric id is logged, and the child is still added without a
		// title.
		for (AppointmentColumnWrapper columnWrapper: mAppointmentColumnWrappers) {
			for (OneChild child : children) {
				try {
					String classId = child.getmClassId();
					int realClassId = Integer.parseInt(classId);
					String className = classesMap.get(realClassId);
					if (className != null) child.setClassTitle(className);
				} catch (Exception e) {
					LOG.error("", e);
				}
				columnWrapper.addChild(child);
			}
		}

		// postValue delivers later on the main thread, while the scroll event below is set at
		// once. The fragment's delayed scroll relies on this ordering.
		appointmentColumns.postValue(mAppointmentColumnWrappers);

		// Defaults to today and is replaced by the appointment's start date only when that date
		// converts without an exception.
		Calendar today = Calendar.getInstance();
		chooseColumnDate = new DateClass(today);
		try {
			DateClass appointmentDate = new DateClass(mAppointment.getStartDate());
			chooseColumnDate = appointmentDate;
		} catch (Exception e) {
			LOG.error("", e);
		}

		findChooseColumnByDate(chooseColumnDate);
	}

	@Override
	public void onReceiveChildrenFail() {
		LOG.error("");
		viewStatus.setValue(ViewStatus.ERROR);
	}

	//Connection states
	@Override
	public void onLoadingStart() {
		viewStatus.setValue(ViewStatus.LOADING);
	}

	@Override
	public void onLoadingStop() {
		viewStatus.setValue(ViewStatus.SUCCESS);
	}

	@Override
	public void onConnectionError(Throwable e) {
		viewStatus.setValue(ViewStatus.ERROR);
	}



	/**
	 *   Change column selection
	 */
	public void onPageSelected(int position) {
		try {
			// An out-of-range position is logged and leaves the previous date in place.
			chooseColumnDate = mAppointmentColumnWrappers.get(position).getOneColumn().getDate();
		} catch (Exception e) {
			LOG.error("", e);
		}
	}


	//Will find selected column by DataClass
	protected void findChooseColumnByDate(DateClass searchDate) {
		LOG.info("");
		// Defaults to the last column. For example, if 4 columns match nothing, the event carries
		// position 3. With an empty list it carries -1.
		int dataPosition = mAppointmentColumnWrappers.size() - 1;
		for (int pos = 0; pos < mAppointmentColumnWrappers.size(); pos++) {
			AppointmentColumnWrapper columnWrapper = mAppointmentColumnWrappers.get(pos);

			String searchDateStr = searchDate.getDataStr();
			DateClass colDate = columnWrapper.getOneColumn().getDate();
			String colDateStr = colDate.getDataStr();

			// The caller passes chooseColumnDate itself, so both checks compare the same date,
			// once as objects and once as date strings.
			if (chooseColumnDate.equals(colDate) || searchDateStr.equals(colDateStr)) {
				chooseColumnDate = colDate;
				dataPosition = pos;
				break;
			}
		}
		scrollToColumnEvent.setValue(new Event<>(Integer.class, dataPosition));
	}

	/**
	 *   DynamicActionsDialogListener
	 */
	/*Chose column type to create*/
	@Override
	public void onItemClick(DynamicItem<Integer> item) {
		openActionView(item.getData());
	}

	@Override
	public void onItemLongClick(DynamicItem<Integer> item) {
		// A long press acts the same as a tap.
		openActionView(item.getData());
	}


	/*Columns create dialogs view*/
	protected void openActionView(int actionCode) {
		LOG.info("" + actionCode);
		// Before any columns have loaded, the list is treated as empty, so the dialog gets only
		// the placeholder entry.
		List<OneColumn> items = filtrateItems(mAppointmentColumnWrappers != null ? mAppointmentColumnWrappers : new ArrayList<AppointmentColumnWrapper>());
		createColumnEvent.setValue(new Event<>(CreateColumnEvent.class,
				new CreateColumnEvent(actionCode, items)));
	}

	/**
	 * Filtrate columns by month and selection type
	 */
	protected List<OneColumn> filtrateItems(List<AppointmentColumnWrapper> items) {
		List<OneColumn> filteredList = new ArrayList<>();

		// The first entry is always a placeholder with id Integer.MIN_VALUE and title "-".
		OneColumn emptyItem = new OneColumn();
		emptyItem.setId(Integer.MIN_VALUE);
		emptyItem.setTitle("-");
		filteredList.add(emptyItem);

		DateClass searchDateClass = chooseColumnDate;

		for (AppointmentColumnWrapper wrapper : items) {
			OneColumn item = wrapper.getOneColumn();
			// Auto columns and columns with type id 96 or 97 are never offered.
			if (item.getIsAuto()) continue;
			if (item.getColumnTypeId() == 97 ||
					item.getColumnTypeId() == 96) {
				continue;
			}

			// Only the month is compared, not the year. For example, with a chosen March date,
			// only March columns are kept. A null chosen date keeps every remaining column.
			if (searchDateClass == null) {
				filteredList.add(item);
			} else {
				DateClass itemDate = item.getDate();
				if (itemDate.getMonth() == searchDateClass.getMonth()) {
					filteredList.add(item);
				}
			}
		}
		return filteredList;
	}

	/**
	 * Column was created on remote server
	 */
	@Override
	public void onColumnWasCreated() {
		LOG.info("");
		// Bypasses the loadData guard, so the columns and children are refetched and the lists and
		// scroll event are published again.
		loadColumnsData();
	}

}
