/*
 * Drives a teacher's grade journal pager for the appointment chosen in the stored teacher profile.
 * onViewCreated requests the columns. Their success callback keeps the non-null, non-canceled ones
 * and then requests the children. The children callback attaches every child to every kept column,
 * gives the pages to the view and jumps to a page. The date picker and page changes update
 * chooseColumnDate, which the action menu uses to offer manual columns of the same month. mColumns
 * and mAppointmentColumnWrappers stay null until the first columns response arrives.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_rate_pager;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.AppointmentColumnWrapper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.children.ClassAndChildrenApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.children.handlers.GetChildrenHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.ColumnsApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.handlers.GetColumnsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_dynamic_answers.DynamicActionsDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.base.BaseColumnCreationDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.enums.ActionType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetRatePagerPresenter implements
        DatePickerDialog.OnDateSetListener,
        DynamicActionsDialogListener<DynamicItem<Integer>>,
        BaseColumnCreationDialogFragment.ICreationColumnListener,
        GetChildrenHandler.Listener, GetColumnsHandler.Listener {

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected ISetRatePagerView mView;

    /**
     * Read once in the constructor from UserDataRepo; the appointment is the one the profile's
     * schedule element marks as chosen, and both API calls use its links.
     */
    protected TeacherProfile mTeacherProfile;
    protected OneAppointment mOneAppointment;

    protected ColumnsApiHelper columnsApiHelper = new ColumnsApiHelper();
    protected ClassAndChildrenApiHelper classAndChildrenApiHelper = new ClassAndChildrenApiHelper();

    /**
     * Decides which month's columns filtrateItems offers; set from the appointment start date in
     * onViewCreated and replaced by each selected page's column date.
     */
    protected DateClass chooseColumnDate;

    /**
     * Parallel lists filled in the same loop, so index i of one matches index i of the other;
     * onPageSelected relies on this to map a pager position to its column.
     */
    public List<AppointmentColumnWrapper> mAppointmentColumnWrappers;
    public List<OneColumn> mColumns;

    public SetRatePagerPresenter(ISetRatePagerView activity) {
        this.mView = activity;

        mTeacherProfile = UserDataRepo.getInstance().getTeacherProfile();
        mOneAppointment = mTeacherProfile.getTeacherScheduleElem().getChoosedAppointment();
    }

    public void onViewCreated() {
        LOG.info("");

        // Starts the chain: success leads to onReceiveColumnsSuccess, which then requests the
        // children.
        columnsApiHelper.getColumns(mOneAppointment.getOnePart().getColumnLink(), this);

        Calendar currDate = Calendar.getInstance();
        // Today is the fallback if the start date below cannot be split or parsed; the exception
        // is printed and this value stays.
        chooseColumnDate = new DateClass(currDate);

        try {
            String[] parts = mOneAppointment.getStartDate().split("-");
            // Lowers the month part by one before rebuilding the string, e.g. parts [Y, 09, 01]
            // become Y-8-01.
            parts[1] = "" + (Integer.parseInt(parts[1]) - 1);
            chooseColumnDate = new DateClass(parts[0] + "-" + parts[1] + "-" + parts[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mView.initTopBar("Журнал "+mOneAppointment.getClassTitle() + ":" +  mOneAppointment.getGroupTitle());
    }

    @Override
    public void onReceiveColumnsSuccess(List<OneColumn> pColumns) {
        LOG.info("");


        // Both lists are rebuilt from scratch, so a repeated response (as after
        // onColumnWasCreated) replaces the old columns instead of adding to them.
        mAppointmentColumnWrappers = new ArrayList<>();
        mColumns = new ArrayList<>();
        for (OneColumn oneColumn : pColumns) {
            if(oneColumn == null || oneColumn.isCanceled()) {
                continue;
            }
            mAppointmentColumnWrappers.add(new AppointmentColumnWrapper(oneColumn));
            mColumns.add(oneColumn);
        }

        // Requested only after the wrappers exist, because onReceiveChildrenSuccess iterates over
        // them.
        classAndChildrenApiHelper.getChildren(mOneAppointment.getLinkOnChild(), this);
    }

    @Override
    public void onDateSet(DatePicker pDatePicker, int pYear, int pMonth, int pDayOfMonth) {
        LOG.info("");

        // Picks made before the first columns response are ignored, since chooseDate indexes into
        // the wrapper list.
        if(mAppointmentColumnWrappers == null) {
            return;
        }

        Calendar selectedDate = Calendar.getInstance();
        // The picker's month is raised by one before wrapping, the same shift
        // onReceiveChildrenSuccess applies to today's date.
        selectedDate.set(pYear, pMonth + 1, pDayOfMonth);

        chooseDate(new DateClass(selectedDate));
    }

    /**
     * Walks the wrappers in list order, stops at the first column dated after pDateClass and keeps
     * the index of the last primary column seen before that, or 0 if there is none. Example:
     * columns on days 1 (primary), 5 and 10 (primary) with a chosen day 7 give pos 0, because day
     * 10 breaks the loop; a chosen day 12 gives pos 2.
     */
    protected void chooseDate(DateClass pDateClass) {
        LOG.info("");

        int pos = 0;
        for (int i = 0; i < mAppointmentColumnWrappers.size(); i++) {
            AppointmentColumnWrapper appointmentColumnWrapper = mAppointmentColumnWrappers.get(i);

            int fitEarlierRes = pDateClass.compareTo(appointmentColumnWrapper.getOneColumn().getDate());
            if(fitEarlierRes < 0) {
                break;
            } else if(appointmentColumnWrapper.getOneColumn().isPrimary()) {
                pos = i;
            }
        }

        mView.setDataPosition(pos);
    }

    @Override
    public void onReceiveChildrenSuccess(List<OneChild> children) {
        LOG.info("");
        // Registering for every column all children
        for(AppointmentColumnWrapper wrapper: mAppointmentColumnWrappers) {
            for (OneChild oneChild : children) {
                wrapper.addChild(oneChild);
            }
        }
        // Pages are set at position 0 first, then chooseDate moves the view to the matching
        // primary column.
        mView.setPagerData(mAppointmentColumnWrappers, 0);

        Calendar currDate = Calendar.getInstance();
        // Today plus one month, matching the month shift used in onDateSet.
        currDate.add(Calendar.MONTH, 1);
        chooseDate(new DateClass(currDate));
    }

    @Override
    public void onReceiveColumnsFail() {

    }

    @Override
    public void onReceiveChildrenFail() {

    }

    @Override
    public void onItemClick(DynamicItem<Integer> pItem) {
        openActionView(pItem.getData());
    }

    @Override
    public void onItemLongClick(DynamicItem<Integer> pItem) {
        openActionView(pItem.getData());
    }

    protected void openActionView(int pActionType) {
        LOG.info("" + pActionType);

        // A null column list yields only the placeholder entry from filtrateItems.
        List<OneColumn> items = filtrateItems(mColumns != null ? mColumns : new ArrayList<OneColumn>());
        switch (ActionType.getByIndex(pActionType)) {
            case ACTION_THEMATIC:
                mView.showThematicView(items);
                break;
            case ACTION_CURRENT_CONTROL:
                mView.showCurrentControlView(items);
                break;
            case ACTION_CLOSE_PERIOD:
                mView.showClosePeriodView(items);
                break;
        }
    }

    /**
     * Builds the choice list for an action dialog. A "-" placeholder with id Integer.MIN_VALUE
     * always comes first. It is followed by columns that are not automatic, have a type id other
     * than 96 or 97, and fall in chooseColumnDate's month, or any month if that date is null.
     * Example: with month 3 chosen, a manual column in month 3 is kept and one in month 4 is
     * dropped; years are not compared.
     */
    protected List<OneColumn> filtrateItems(List<OneColumn> pItems) {
        List<OneColumn> outList = new ArrayList<>();
        OneColumn emptyColumn = new OneColumn();
        emptyColumn.setId(Integer.MIN_VALUE);
        emptyColumn.setTitle("-");
        outList.add(emptyColumn);
        DateClass cCD = chooseColumnDate;

        for (OneColumn item : pItems) {
            if(!item.getIsAuto() && item.getColumnTypeId() != 97 && item.getColumnTypeId() != 96) {
                if (cCD == null) {
                    outList.add(item);
                } else if(item.getDate().getMonth() == cCD.getMonth()) {
                    outList.add(item);
                }
            }
        }

        return outList;
    }

    @Override
    public void onColumnWasCreated() {
        LOG.info("");

        // Reloads everything after a column is created: it refetches columns and children, resets
        // chooseColumnDate from the start date and sets the top bar again.
        onViewCreated();
    }

    /**
     * A null mColumns or an out-of-range position is logged and leaves the previous date in place.
     */
    public void onPageSelected(int position) {
        try {
            chooseColumnDate = mColumns.get(position).getDate();
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

}
