/*
 * Holds the dialog's state and decides what it shows: the columns given by the caller, the theme
 * list fetched from the API, and the current selection in each spinner. Columns are shown
 * directly, themes are loaded asynchronously and filtered, and a close request is sent only after
 * both selections pass validation and the user confirms. Integer.MIN_VALUE marks "no value" for
 * ids and parent ids throughout.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.thematic_control.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneLessonTheme;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.ColumnsApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.thematic_control.IThematicControlApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.thematic_control.IThematicControlView;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThematicControlPresenter extends AThematicControlPresenter<IThematicControlView> {

    Logger LOG = LoggerFactory.getLogger(this.getClass());
    protected List<OneColumn> columns = new ArrayList<>();

    protected List<OneLessonTheme> mainThemes = new ArrayList<>();


    protected IThematicControlApiHelper apiHelper;
    protected TeacherProfile mTeacherProfile;
    protected OneAppointment mOneAppointment;
    protected OneColumn selectedColumn;
    protected OneLessonTheme selectedThem;

    /**
     * Reads the teacher profile and its chosen appointment from UserDataRepo once, so both must be
     * set before the dialog is created; every later request uses that school id and that
     * appointment's part id.
     */
    public ThematicControlPresenter() {
        apiHelper = new ColumnsApiHelper();

        mTeacherProfile = UserDataRepo.getInstance().getTeacherProfile();
        mOneAppointment = mTeacherProfile.getTeacherScheduleElem().getChoosedAppointment();
    }

    @Override
    public void setColumns(List<OneColumn> columns) {
        this.columns = columns;
    }

    @Override
    public void loadData() {
        LOG.info("");

        // Columns are not fetched: the list passed to setColumns goes straight to the view, and
        // only themes go to the network, with the loading overlay shown while they load.
        onColumnsLoadingSuccess(columns);

        onLoadingStart();
        apiHelper.loadAllThemes(
                mTeacherProfile.getSchoolId(),
                mOneAppointment.getOnePart().getId(),
                this);

    }

    @Override
    public void onLoadingStart() {
        getView().showProcessView(true);
    }

    @Override
    public void onLoadingStop() {
        getView().showProcessView(false);
    }

    @Override
    public void onColumnsLoadingSuccess(List<OneColumn> data) {
        LOG.info("");
        getView().initColumnSelector(data);
    }

    @Override
    public void onColumnsLoadingFail() {
        LOG.info("");
        onLoadingStop();
    }

    @Override
    public void onThemesLoadingSuccess(List<OneLessonTheme> data) {
        LOG.info("");

        onLoadingStop();
        mainThemes.clear();
        // placeholder entry meaning "nothing selected"
        OneLessonTheme testEmptyTheme = new OneLessonTheme();
        // The placeholder sits at index 0 with id Integer.MIN_VALUE so isValidData treats picking
        // it as no selection.
        testEmptyTheme.setId(Integer.MIN_VALUE);
        testEmptyTheme.setTitle("-");
        mainThemes.add(testEmptyTheme);

        // Only top-level themes that are still open are offered; e.g. input A (no parent, open), B
        // (parent 7), C (no parent, closed) yields the list "-", A.
        for (OneLessonTheme oneTheme : data) {
            if (oneTheme.getParentId() != Integer.MIN_VALUE)
                continue;
            if (oneTheme.getIsClosed())
                continue;

            mainThemes.add(oneTheme);
        }

        getView().initThemColumnSelector(mainThemes);
    }

    @Override
    public void onThemesLoadingFail() {
        LOG.info("");

    }

    @Override
    public void onColumnSelected(int position) {
        LOG.info("" + position);

        // Positions index the same lists that were handed to the view, so both spinners and these
        // lists must stay in the same order.
        selectedColumn = columns.get(position);
    }

    @Override
    public void onThemSelected(int position) {
        LOG.info("" + position);

        selectedThem = mainThemes.get(position);
    }

    @Override
    public void onCloseBtnClicked() {
        LOG.info("");
        if (!isValidData()) return;
        getView().showConfirmationAlert(selectedThem.getTitle());

    }

    protected boolean isValidData() {
        // Column is checked before theme, so one click reports at most one missing selection; a
        // column with id Integer.MIN_VALUE counts as unselected, like null.
        if (selectedColumn == null || selectedColumn.getId() == Integer.MIN_VALUE) {
            getView().showColumnSelectionError();
            return false;
        } else if (selectedThem == null || selectedThem.getId() == Integer.MIN_VALUE) {
            getView().showThemeSelectionError();
            return false;
        }
        return true;
    }

    @Override
    public void closeThem() {
        LOG.info("");
        // Relies on isValidData having passed through onCloseBtnClicked, because both selected ids
        // are read here directly.
        apiHelper.closeTheme(
                mTeacherProfile.getSchoolId(),
                mOneAppointment.getOnePart().getId(),
                selectedColumn.getId(),
                selectedThem.getId(),
                this
        );
    }

    @Override
    public void onCloseThemeSuccess() {
        LOG.info("");
        // On success the toast is shown before closeView dismisses the dialog; on failure only the
        // error toast is shown and the dialog stays open.
        getView().showColumnCreationSuccess();
        getView().closeView();
    }

    @Override
    public void onCloseThemeFail() {
        LOG.error("");
        getView().showColumnCreationError();
    }
}
