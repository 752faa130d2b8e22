/*
 * Presenter for the close-period dialog. It loads the teacher profile and chosen appointment once,
 * at construction, and keeps the column list set by the dialog. loadData returns that list at once
 * instead of fetching it. Button clicks pass through a selection check, then a confirmation in the
 * view, and only then does closePeriod call the API helper with this presenter as the listener.
 * Success callbacks show a toast and close the view. Failure callbacks only show an error and
 * leave the dialog open for another try.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.close_period.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.ColumnsApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.close_period.IClosePeriodApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.close_period.IClosePeriodView;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.close_period.enums.ClosePeriodType;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClosePeriodPresenter extends AClosePeriodPresenter<IClosePeriodView> {
    Logger LOG = LoggerFactory.getLogger(this.getClass());
    protected IClosePeriodApiHelper apiHelper = new ColumnsApiHelper();
    /**
     * Stays null until the spinner reports a selection. onClosePeriodBtnClicked treats null as
     * nothing selected.
     */
    protected OneColumn selectedColumn;
    protected List<OneColumn> columns = new ArrayList<>();

    protected TeacherProfile mTeacherProfile;
    protected OneAppointment mOneAppointment;

    /**
     * The profile and chosen appointment are read here once. Every later request uses these
     * values, even if the repository changes while the dialog is open.
     */
    public ClosePeriodPresenter() {
        super();
        LOG.info("");
        mTeacherProfile = UserDataRepo.getInstance().getTeacherProfile();
        mOneAppointment = mTeacherProfile.getTeacherScheduleElem().getChoosedAppointment();
    }

    @Override
    public void setColumns(List<OneColumn> mColumns) {
        this.columns = mColumns;
    }

    @Override
    public void loadData() {
        LOG.info("");
        // No request is made: the stored columns go straight to the success path, which fills the
        // view's selector.
        onColumnsLoadingSuccess(columns);
    }

    @Override
    public void onLoadingStart() {
        // Shows the loading container while a request runs. onLoadingStop hides it again.
        getView().showProcessView(true);
    }

    @Override
    public void onLoadingStop() {
        getView().showProcessView(false);
    }

    @Override
    public void onColumnsLoadingSuccess(List<OneColumn> columns) {
        LOG.info("");
        getView().initColumnSelector(columns);
    }

    @Override
    public void onColumnsLoadingFail() {
        // A failed load is only logged and the view is left as it is.
        LOG.info("");
    }

    @Override
    public void onFirstSemesterBtnClick() {
        LOG.info("");
        onClosePeriodBtnClicked(ClosePeriodType.SEMESTER_FIRST_TYPE);
    }

    @Override
    public void onSecondSemesterBtnClick() {
        LOG.info("");
        onClosePeriodBtnClicked(ClosePeriodType.SEMESTER_SECOND_TYPE);
    }

    @Override
    public void onYearBtnClick() {
        LOG.info("");
        onClosePeriodBtnClicked(ClosePeriodType.YEAR_TYPE);
    }

    @Override
    public void onDpaBtnClick() {
        LOG.info("");
        onClosePeriodBtnClicked(ClosePeriodType.DPA_TYPE);
    }

    @Override
    public void onColumnSelected(int pos) {
        LOG.info(String.valueOf(pos));
        // Maps the spinner position to the same list that was given to the selector, so positions
        // and entries line up.
        this.selectedColumn = columns.get(pos);
    }

    protected void onClosePeriodBtnClicked(ClosePeriodType _type) {
        LOG.info("");
        // A column whose id is Integer.MIN_VALUE counts the same as no selection. So a list whose
        // selected entry has that id blocks every period button until another column is picked.
        if (selectedColumn == null || selectedColumn.getId() == Integer.MIN_VALUE) {
            getView().showColumnSelectionError();
            return;
        }
        getView().showConfirmationAlert(_type);
    }

    @Override
    public void closePeriod(ClosePeriodType _type) {
        LOG.info(_type.name());
        // The semester cases send the selected column's id plus the semester number, 1 or 2. The
        // year and DPA cases send the appointment id instead, so for them the selected column only
        // passes the earlier check.
        switch (_type) {
            case SEMESTER_FIRST_TYPE:
                apiHelper.sendCloseSemester(mTeacherProfile.getSchoolId(),
                        mOneAppointment.getOnePart().getId(), selectedColumn.getId(),
                        1, this);
                break;
            case SEMESTER_SECOND_TYPE:
                apiHelper.sendCloseSemester(mTeacherProfile.getSchoolId(),
                        mOneAppointment.getOnePart().getId(), selectedColumn.getId(),
                        2, this);
                break;
            case YEAR_TYPE:
                apiHelper.sendCloseYear(mTeacherProfile.getSchoolId(),
                        mOneAppointment.getOnePart().getId(), mOneAppointment.getId(),
                        this);
                break;
            case DPA_TYPE:
                apiHelper.sendCloseDpa(mTeacherProfile.getSchoolId(),
                        mOneAppointment.getOnePart().getId(), mOneAppointment.getId(),
                        this);
                break;
        }
    }

    @Override
    public void onCloseSemesterSuccess() {
        LOG.info("");
        getView().showColumnCreationSuccess();
        getView().closeView();
    }

    @Override
    public void onCloseSemesterFail() {
        LOG.error("");
        getView().showColumnCreationError();
    }

    @Override
    public void onCloseYearSuccess() {
        LOG.info("");
        getView().showColumnCreationSuccess();
        getView().closeView();
    }

    @Override
    public void onCloseYearFail() {
        LOG.error("");
        getView().showColumnCreationError();
    }

    @Override
    public void onCloseDpaSuccess() {
        LOG.info("");
        getView().showColumnCreationSuccess();
        getView().closeView();
    }

    @Override
    public void onCloseDpaFail() {
        LOG.error("");
        getView().showColumnCreationError();
    }

}
