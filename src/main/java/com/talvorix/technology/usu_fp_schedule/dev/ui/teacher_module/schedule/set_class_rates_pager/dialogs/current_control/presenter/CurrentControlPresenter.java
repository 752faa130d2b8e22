/*
 * Keeps the dialog's lists and selections, fills the view from them and sends the column-creation
 * request. Columns come from the caller, allowed column types come from type settings filtered
 * against the teacher's lesson types, and themes come from the API grouped into main themes and
 * per-parent child lists. Every list shown starts with a "-" placeholder whose id is
 * Integer.MIN_VALUE, so spinner position 0 always means nothing chosen. Selection callbacks store
 * items by position, and onCreateBtnClicked validates them before calling the API helper, whose
 * success callback closes the view.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.current_control.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneLessonTheme;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneLessonType;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneLessonTypeSettings;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.ColumnsApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.current_control.ICurrentControlApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.current_control.ICurrentControlView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CurrentControlPresenter
        extends ACurrentControlPresenter<ICurrentControlView> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected ICurrentControlApiHelper apiHelper;

    protected List<OneColumn> columns;

    protected List<OneLessonType> lessonTypes;

    protected List<OneLessonTheme> mainThemes;

    protected List<OneLessonTheme> selectedLessonThemes;

    protected HashMap<Integer, List<OneLessonTheme>> themeMap;

    protected TeacherProfile mTeacherProfile;

    protected OneAppointment mOneAppointment;

    protected OneColumn selectedColumn;

    protected OneLessonType columnType;

    protected OneLessonTheme selectedThem;

    protected OneLessonTheme selectedLessonThem;

    /**
     * Reads the teacher profile and its chosen appointment once; they supply the school, subject,
     * parallel and part ids for every API call.
     */
    public CurrentControlPresenter() {
        apiHelper = new ColumnsApiHelper();
        columns = new ArrayList<>();
        lessonTypes = new ArrayList<>();
        mainThemes = new ArrayList<>();
        selectedLessonThemes = new ArrayList<>();
        themeMap = new HashMap<>();
        mTeacherProfile = UserDataRepo.getInstance().getTeacherProfile();
        mOneAppointment = mTeacherProfile.getTeacherScheduleElem().getChoosedAppointment();
    }

    @Override
    public void setColumns(List<OneColumn> columns) {
        // Keeps the caller's list itself, so the positions reported by the column spinner index
        // the same items.
        this.columns = columns;
    }

    @Override
    public void loadData() {
        LOG.info("");

        // Columns are not fetched; the supplied list goes straight to the view through the normal
        // success callback.
        onColumnsLoadingSuccess(columns);

        // The settings request does not toggle the loading view; only the themes request below
        // does.
        apiHelper.loadColumnTypesSettings(mTeacherProfile.getSchoolId(),
                mOneAppointment.getOnePart().getSubjectId(),
                mOneAppointment.getParallel(), this);

        onLoadingStart();
        apiHelper.loadAllThemes(mTeacherProfile.getSchoolId(), mOneAppointment.getOnePart().getId(), this);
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
    public void onColumnsLoadingSuccess(List<OneColumn> items) {
        LOG.info("");
        getView().initColumnSelector(items);
    }

    @Override
    public void onColumnsLoadingFail() {
        LOG.error("");
    }

    @Override
    public void onThemesLoadingSuccess(List<OneLessonTheme> items) {
        LOG.info("");
        onLoadingStop();

        // Cleared so a repeated loadData does not duplicate items.
        mainThemes.clear();
        themeMap.clear();
        // placeholder item heading every list
        OneLessonTheme fakeItem = new OneLessonTheme();
        // Integer.MIN_VALUE is both the placeholder id and the parent id of top-level themes, so
        // themeMap under that key holds only the placeholder, which is what choosing the main
        // placeholder shows.
        fakeItem.setId(Integer.MIN_VALUE);
        fakeItem.setTitle("-");
        mainThemes.add(fakeItem);
        themeMap.put(fakeItem.getId(), new ArrayList<OneLessonTheme>(){{ add(fakeItem); }});

        for(OneLessonTheme loadedTheme : items){
            if(loadedTheme.getParentId() == Integer.MIN_VALUE) {
                mainThemes.add(loadedTheme);
            } else {
                // Groups children by parent id; e.g. A (top level, id 1), B and C (parent 1) give
                // mainThemes [-, A] and themeMap {MIN_VALUE: [-], 1: [-, B, C]}.
                List<OneLessonTheme> childThemes = themeMap.get(loadedTheme.getParentId());
                if(childThemes == null) {
                    childThemes = new ArrayList<>();
                    childThemes.add(fakeItem);
                }
                childThemes.add(loadedTheme);
                themeMap.put(loadedTheme.getParentId(), childThemes);
            }
        }
        getView().initMainThemSelector(mainThemes);
    }

    @Override
    public void onThemesLoadingFail() {
        LOG.error("");
        onLoadingStop();
    }

    @Override
    public void onColumnTypesSettingsLoadingSuccess(List<OneLessonTypeSettings> items) {
        LOG.info("");

        List<OneLessonTypeSettings> sortTypes = new ArrayList<>();
        for(OneLessonTypeSettings OneLessonTypeSettings: items){
            // Keeps only settings whose rate type format is 3.
            if(OneLessonTypeSettings.getRateTypeFormat() == 3){
                sortTypes.add(OneLessonTypeSettings);
            }
        }

        List<OneLessonType> allowedLessonTypes = new ArrayList<>();
        OneLessonType fakeItem = new OneLessonType();
        fakeItem.setId(Integer.MIN_VALUE);
        fakeItem.setTitle("-");
        allowedLessonTypes.add(fakeItem);
        // A lesson type is added once for each kept setting whose rate type id equals its id,
        // after the placeholder.
        for(OneLessonType lessonType : mTeacherProfile.getLessonTypes()){
            for (OneLessonTypeSettings column_type_item : sortTypes){
                if (column_type_item.getRateTypeID() == lessonType.getId()){
                    allowedLessonTypes.add(lessonType);
                }
            }
        }
        onColumnTypesLoadingSuccess(allowedLessonTypes);
    }

    @Override
    public void onColumnTypesSettingsLoadingFail() {
        LOG.error("");
    }

    @Override
    public void onColumnTypesLoadingSuccess(List<OneLessonType> items) {
        LOG.info("");
        // Replaces the list so later positions from the type spinner index exactly what it shows.
        lessonTypes = items;
        getView().initTypeColumnSelector(lessonTypes);
    }

    @Override
    public void onColumnTypesLoadingFail() {
        LOG.error("");
    }

    @Override
    public void onColumnSelected(int position) {
        LOG.info("" + position);
        // Empty check only; the position is assumed to fit the list given to the view.
        if(!columns.isEmpty()){
            selectedColumn = columns.get(position);
        }
    }

    @Override
    public void onColumnTypeSelected(int position) {
        LOG.info("" + position);
        if(!lessonTypes.isEmpty()){
            columnType = lessonTypes.get(position);
        }
    }

    @Override
    public void onMainThemSelected(int position) {
        LOG.info("index " + position);
        if(!mainThemes.isEmpty()){
            selectedThem = mainThemes.get(position);

            LOG.info("parentId " + selectedThem.getId());
            // Returns null for a main theme that has no child themes.
            selectedLessonThemes = themeMap.get(selectedThem.getId());
            // Cleared so a lesson theme chosen under the previous main theme cannot be sent with
            // the new one.
            selectedLessonThem = null;
            getView().initLessonThemSelector(selectedLessonThemes);
        }
    }

    @Override
    public void onLessonThemSelected(int position) {
        LOG.info("" + position);
        if(selectedLessonThemes != null && !selectedLessonThemes.isEmpty()){
            selectedLessonThem = selectedLessonThemes.get(position);
        }
    }

    @Override
    public void onCreateBtnClicked() {
        LOG.info("");
        if(!isValidData()) return;

        // The lesson theme is optional: when it is unset or the placeholder, the shorter
        // createColumn call without a theme id is used.
        if(selectedLessonThem != null && selectedLessonThem.getId() != Integer.MIN_VALUE) {
            apiHelper.createColumn(mTeacherProfile.getSchoolId(),
                    selectedColumn.getId(), columnType.getId(), selectedLessonThem.getId(), this);
        } else{
            apiHelper.createColumn(mTeacherProfile.getSchoolId(),
                    selectedColumn.getId(), columnType.getId(), this);
        }
    }

    protected boolean isValidData(){
        LOG.info("");
        // A placeholder id counts as not chosen; the column is checked first, so one click shows
        // at most one error.
        if(selectedColumn == null || selectedColumn.getId() == Integer.MIN_VALUE){
            getView().showColumnSelectionError();
            return false;
        }
        if(columnType == null || columnType.getId() == Integer.MIN_VALUE){
            getView().showColumnTypeSelectionError();
            return false;
        }
        return true;
    }

    @Override
    public void onColumnCreatedSuccess() {
        LOG.info("");
        getView().showColumnCreationSuccess();
        // closeView notifies the listener and dismisses the dialog, so this must come after the
        // success toast is queued.
        getView().closeView();
    }

    @Override
    public void onColumnCreatedFail() {
        LOG.error("");
        // On failure the dialog stays open with its selections, so the user can press create
        // again.
        getView().showColumnCreationError();
    }

}
