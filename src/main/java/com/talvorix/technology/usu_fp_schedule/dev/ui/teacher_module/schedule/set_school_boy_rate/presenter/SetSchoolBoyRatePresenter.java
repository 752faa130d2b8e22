/*
 * Drives the screen where a teacher sets or changes one schoolboy's rate, absence mark, homework
 * flag and three kinds of notes for the chosen lesson column. onStart takes the child and column
 * from the ChangeChildRateRepo singleton and the chosen appointment and part from the teacher
 * profile in UserDataRepo, filters the profile's rates by the part's category and marks whichever
 * rate or absence the child already has. View events edit the presenter's state (the selected
 * rate, the absence pseudo-rate and a cloned OneRateInfo) and set hasChanging. On back or save, a
 * JSON body is built and sent through RateApiHelper with an operation string taken from the
 * column, and only the success callbacks write the result back onto the child and notify the repo.
 * setChild must run before loadRatesByType, because it assigns mPart and mChild, which that method
 * reads.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OnePart;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneRate;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneRateInfo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.RateApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.RateParentCommentApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.repo.ChangeChildRateRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.ISchoolBoyRateView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetSchoolBoyRatePresenter extends ASetSchoolBoyRatePresenter<ISchoolBoyRateView> {
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    /**
     * Issues the rate, unrate and parent-comment requests, passing this presenter as the listener
     * that receives the results and loading events.
     */
    protected RateApiHelper rateApiHelper = new RateApiHelper();

    /**
     * Set by every edit event and reset only in bindHomeWorkStatus; onBackBtnClicked uses it to
     * decide between a confirmation alert and a plain close.
     */
    protected boolean hasChanging;
    /**
     * True when the child had neither a rate nor a missing mark on entry; back then saves at once
     * without asking.
     */
    protected boolean isFirstEnter;

    protected OneColumn mOneColumn;

    protected List<OneRate> mRates = new ArrayList<>();
    /**
     * Absence pseudo-rate: a local default with id -1, replaced by the clone of any id -1 entry in
     * the loaded list.
     */
    protected OneRate mAbsentRate;
    protected OneRate mSelectedRate;
    protected OneChild mChild;
    /**
     * Working copy of the child's rate info, written back to the child only in
     * onReceiveSetNewRateSuccess.
     */
    protected OneRateInfo mRateInfo;
    protected OneAppointment mAppointment;
    protected OnePart mPart;

    protected boolean isBackLocked = false;

    @Override
    public void onStart() {
        LOG.info("");

        // Set first so onReceiveRates has a fallback absence entry even if the rate list lacks
        // one.
        mAbsentRate = getAbsentRate();

        ChangeChildRateRepo changeChildRateRepo = ChangeChildRateRepo.getInstance();
        setChild(changeChildRateRepo.getChild());
        setColumn(changeChildRateRepo.getColumn());

        loadRatesByType(mPart.getRateCategoryID());

        bindHomeWorkStatus();
        getView().bindChildName(mChild.getFullName());
    }

    /**
     * Exceptions are logged, not thrown; if cloning fails, mRateInfo keeps its previous value,
     * which is null on first use.
     */
    public void setChild(OneChild child) {
        LOG.info("");
        try {
            mChild = child;

            if (child.getOneRateInfo() != null) {
                try {
                    mRateInfo = child.getOneRateInfo().clone();
                } catch (Exception e) {
                    LOG.error("", e);
                }
            } else {
                mRateInfo = new OneRateInfo();
            }

            // For example, a child with no rate and no missing mark gives true, so the first back
            // press saves directly.
            isFirstEnter = (child.getOneRate() == null && child.getOneRateMissing() == null);

            TeacherProfile teacherProfile = UserDataRepo.getInstance().getTeacherProfile();
            mAppointment = teacherProfile.getTeacherScheduleElem().getChoosedAppointment();
            mPart = teacherProfile.getTeacherScheduleElem().getChoosedAppointment().getOnePart();
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    public void setColumn(OneColumn column) {
        LOG.info("");
        mOneColumn = column;
    }

    /**
     * With category 5 and no rates in it, onReceiveRates gets an empty list and reloads with
     * category 3; if that is also empty, the empty view is shown.
     */
    protected void loadRatesByType(int rateCategoryId) {
        List<OneRate> allRates = UserDataRepo.getInstance().getTeacherProfile().getRates();
        List<OneRate> rates = new ArrayList<>();

        for (OneRate rate : allRates) {
            if (rate.getRateCategoryID() == rateCategoryId) {
                rates.add(rate);
            }
        }

        this.onReceiveRates(rates, rateCategoryId);
    }

    protected OneRate getAbsentRate() {
        // Id -1 matches the convention onReceiveRates uses to recognise the absence entry in a
        // loaded list.
        OneRate absentRate = new OneRate();
        absentRate.setId(-1);
        absentRate.setValue(-1);
        absentRate.setTitle("Н");
        absentRate.setType(2);
        return absentRate;
    }

    protected void bindHomeWorkStatus() {
        LOG.info("");
        try {
            getView().setHomeWorkStatus(mRateInfo.isHomeworkDone());
            // Reset after binding so the initial switch state does not count as an edit.
            hasChanging = false;
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    public void onReceiveRates(List<OneRate> rates, int rateCategoryId) {
        LOG.info("");
        // Cleared first because the fallback call below re-enters this method and fills the same
        // list.
        mRates.clear();

        if (rates.isEmpty()) {
            if (rateCategoryId == 3) {
                getView().showRatesIsEmptyView();
                return;
            } else {
                // The nested call fills and shows mRates; this call then loops over the empty list
                // and shows the same list again.
                loadRatesByType(3);
            }
        }
        for (OneRate rate : rates) {
            OneRate newRate = rate.clone();
            // An id -1 entry is the absence mark; its clone becomes mAbsentRate and is preselected
            // if the child's missing mark has the same id.
            if (newRate.getId() == -1) {
                mAbsentRate = newRate;

                if (mChild.getOneRateMissing() != null && mChild.getOneRateMissing().getId() == newRate.getId()) {
                    newRate.setIsSelected(true);
                    mSelectedRate = newRate;
                }
            }
            // Ordinary rates are matched by title against the child's current rate; the last match
            // wins mSelectedRate.
            if (mChild.getOneRate() != null && mChild.getOneRate().getTitle().equals(newRate.getTitle())) {
                newRate.setIsSelected(true);
                mSelectedRate = newRate;
            }

            mRates.add(newRate);
        }

        getView().showHighRatesParallel(mRates);
        getView().setDefaultAbsentRate(false);

        // A child with only a missing mark gets the absence preselected, using the local default
        // if the list had no id -1 entry.
        if (mChild.getOneRateMissing() != null && mChild.getOneRate() == null) {
            if (mAbsentRate == null) mAbsentRate = getAbsentRate();
            mAbsentRate.setIsSelected(true);
            mSelectedRate = mAbsentRate;
            getView().setDefaultAbsentRate(true);
        }
    }

    @Override
    public void onResume() {
        LOG.info("");
    }

    //region handle view events
    @Override
    public void onBackBtnClicked() {
        LOG.info("");
        if (isFirstEnter) {
            onSaveRate(null);
        } else if (hasChanging) {
            // Summary columns get their own alert; both alerts lead back to onSaveRate or
            // onCancelChangeBtnClicked.
            if (mOneColumn.getIsSummary()) {
                getView().showChangeSummaryRateAlert();
            } else {
                getView().showChangeInformationAlert();
            }
        } else {
            getView().closeView();
            // Tells the repo the edit finished without a change.
            ChangeChildRateRepo.getInstance().sendComplete();
        }
    }

    @Override
    public void onSaveRate(String historyDescription) {
        LOG.info("");

        // With no selection but existing info, a new rate request still carries the homework flag
        // and notes; a selected rate that is flagged is sent as new; one that is unflagged, such
        // as absence toggled off, is removed.
        if (mSelectedRate == null && mRateInfo != null) {
            sendNewRate(historyDescription);
        } else if (mSelectedRate.getIsSelected()) {
            sendNewRate(historyDescription);
        } else {
            sendUnRate(historyDescription);
        }
    }

    protected void sendUnRate(String historyDescription) {
        LOG.info("");
        try {
            // Cleared before building the JSON so neither RateId nor MissingTypeId is included.
            mSelectedRate = null;

            JSONObject json = createDefaultRateJson(historyDescription);

            String operation = mOneColumn.getUnRateAction();

            // When the child holds only a missing mark, removing it uses the column's present
            // action instead of the unrate action.
            if (mChild.getOneRateMissing() != null && mChild.getOneRate() == null) {
                operation = mOneColumn.getPresentRateAction();
            }

            rateApiHelper.sendUnRate(operation, json, this);
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    protected void sendNewRate(String historyDescription) {
        LOG.info("");
        try {
            JSONObject json = createDefaultRateJson(historyDescription);

            String operation = mOneColumn.getRateAction();
            // Absence is compared with equals here and in createDefaultRateJson, but by reference
            // in onReceiveSetNewRateSuccess.
            if (mSelectedRate != null && mSelectedRate.equals(mAbsentRate)) {
                operation = mOneColumn.getMissingRateAction();
            }

            rateApiHelper.sendNewRate(operation, json, this);
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public void onReceiveSetUnRateSuccess() {
        LOG.info("");
        // Both marks are cleared on the shared child object; edited notes in mRateInfo are not
        // copied back.
        mChild.setOneRate(null);
        mChild.setOneRateMissing(null);
        getView().closeView();
        ChangeChildRateRepo.getInstance().onChangeRate();
    }

    @Override
    public void onReceiveSetUnRateFailure() {
        LOG.info("");
        // Closes without notifying the repo, so the child keeps its old marks.
        getView().closeView();
    }

    protected JSONObject createDefaultRateJson(String historyDescription) throws Exception {
        JSONObject json = new JSONObject();

        json.put("SchoolboyId", mChild.getId());
        json.put("AppointmentId", mAppointment.getId());
        json.put("ClassID", mAppointment.getClassId());

        // Absence sends MissingTypeId 1 instead of a RateId; with no selection neither key is
        // written.
        if (mSelectedRate != null && mSelectedRate.equals(mAbsentRate)) {
            json.put("MissingTypeId", 1);
        } else if (mSelectedRate != null) {
            json.put("RateId", mSelectedRate.getId());
        }

        if (historyDescription != null)
            json.put("HistoryDescription", historyDescription);

        if (mRateInfo != null) {
            json.put("Homework", mRateInfo.isHomeworkDone());
            json.put("Description", mRateInfo.getTeacherNotes());
            json.put("ParentDescription", mRateInfo.getParentNotes());
            json.put("SchoolboyDescription", mRateInfo.getChildNotes());
            // Integer.MIN_VALUE marks that no comment type is chosen; it is sent as -1.
            if (mRateInfo.getChildNotesId() != Integer.MIN_VALUE) {
                json.put("CommentTypeId", mRateInfo.getChildNotesId());
            } else {
                json.put("CommentTypeId", -1);
            }
        }
        return json;
    }

    @Override
    public void onReceiveSetNewRateSuccess() {
        LOG.info("");
        // Absent selection is stored as the missing mark with the rate cleared; any other
        // selection, including null, becomes the rate.
        if (mSelectedRate == mAbsentRate) {
            mChild.setOneRate(null);
            mChild.setOneRateMissing(mSelectedRate);
        } else {
            mChild.setOneRate(mSelectedRate);
            mChild.setOneRateMissing(null);
        }

        mChild.setOneRateInfo(mRateInfo);

        // The repo is notified before the view closes.
        ChangeChildRateRepo.getInstance().onChangeRate();
        getView().closeView();
    }

    @Override
    public void onReceiveSetNewRateFailure() {
        LOG.info("");
        // Edits stay only in this presenter; the child object is left unchanged.
        getView().showInfoView("Помилка оновлення данних!");
        getView().closeView();
        isBackLocked = false;
    }

    @Override
    public void onCancelChangeBtnClicked() {
        LOG.info("");
        // Discards all edits, since mRateInfo was never copied back to the child.
        isBackLocked = false;
        getView().closeView();
        ChangeChildRateRepo.getInstance().sendComplete();
    }

    @Override
    public void onDoneHomeworkSwitchClicked(boolean isChecked) {
        LOG.info("" + isChecked);
        hasChanging = true;
        // The switch writes straight into the working copy; nothing is sent until save.
        mRateInfo.setIsHomeworkDone(isChecked);
    }

    @Override
    public void onParentNoteBtnClicked() {
        LOG.info("");
        String notes = "";
        // A stored literal "null" string is shown as an empty field.
        if (!mRateInfo.getParentNotes().equals("null"))
            notes = mRateInfo.getParentNotes();

        getView().showForParentNotesView(notes);
    }

    @Override
    public void setParentDescription(String description) {
        LOG.info(description);
        hasChanging = true;
        mRateInfo.setParentNotes(description);
    }

    @Override
    public void onChildNoteBtnClicked() {
        LOG.info("");

        int schoolId = UserDataRepo.getInstance().getCurrentUserProfile().getSchoolId();
        // The comment picker is shown only from the success callback; on failure nothing appears.
        rateApiHelper.loadParentCommentsList(schoolId, this);
    }

    @Override
    public void onReceiveParentCommentsSuccess(List<RateParentCommentApiModel> comments) {
        LOG.info("");
        RateParentCommentApiModel selectedItem = null;
        // When mRateInfo is null, selectedItem stays null and no item is marked.
        if (mRateInfo != null) {

            for (RateParentCommentApiModel comment : comments) {
                // The first comment whose id equals the stored childNotesId is flagged in the list
                // itself and used as the selection.
                if (mRateInfo.getChildNotesId() != Integer.MIN_VALUE
                        && comment.getId() == mRateInfo.getChildNotesId()) {

                    comment.setIsSelected(true);
                    selectedItem = comment;
                    break;
                }
            }

            // Without a match, an empty model carries the stored free text, so custom text
            // survives even if the comment id is not in the list.
            if (selectedItem == null) selectedItem = new RateParentCommentApiModel();
            if (mRateInfo.getChildNotes() != null && !mRateInfo.getChildNotes().isEmpty()) {
                selectedItem.setDescription(mRateInfo.getChildNotes());
            }
        }


        getView().showForChildNotesView(comments, selectedItem);
    }

    @Override
    public void onReceiveParentCommentsFailure() {
        LOG.info("");
    }

    @Override
    public void setChildDescription(RateParentCommentApiModel comment) {
        LOG.info("");
        // A null comment leaves the info and hasChanging untouched.
        if (comment != null) {
            LOG.info(comment.getTitle() + "-" + comment.getDescription());

            mRateInfo.setChildNotesId(comment.getId());
            mRateInfo.setChildNotes(comment.getDescription());
            hasChanging = true;
        }
    }

    @Override
    public void onTeacherNoteBtnClicked() {
        LOG.info("");
        String notes = "";
        // Same literal "null" handling as for parent notes.
        if (!mRateInfo.getTeacherNotes().equals("null"))
            notes = mRateInfo.getTeacherNotes();

        getView().showForTeacherNotesView(notes);
    }

    @Override
    public void setTeacherDescription(String description) {
        LOG.info(description);
        hasChanging = true;
        mRateInfo.setTeacherNotes(description);
    }

    @Override
    public void onAbsentBtnClicked() {
        LOG.info("");
        hasChanging = true;
        // Toggling off leaves mSelectedRate pointing at the absence with its flag false, which
        // onSaveRate turns into an unrate request.
        mSelectedRate = mAbsentRate;
        mAbsentRate.setIsSelected(!mAbsentRate.getIsSelected());
        getView().setDefaultAbsentRate(mAbsentRate.getIsSelected());
        // Absence and ordinary rates are exclusive, so the rate list's selection is cleared in the
        // view.
        getView().clearSelectedRates();
    }
    //endregion

    //region parallel fragment events
    @Override
    public void onItemClick(OneRate rate) {
        LOG.info(String.format("id:%d value:%s", rate.getId(), rate.getTitle()));
        hasChanging = true;
        // Only the chosen rate's reference is stored; its isSelected flag, which onSaveRate reads,
        // is not changed here.
        mSelectedRate = rate;

        // Choosing a rate drops the absence mark.
        mAbsentRate.setIsSelected(false);
        getView().setDefaultAbsentRate(false);

    }

    @Override
    public void onItemLongClick(OneRate rate) {
        LOG.info("");

    }
    //endregion

    @Override
    public void onLoadingStart() {
        LOG.info("");
        // Shows or hides the progress view around each RateApiHelper request.
        getView().showLoadingView(true);
    }

    @Override
    public void onLoadingStop() {
        LOG.info("");
        isBackLocked = false;
        getView().showLoadingView(false);
    }

    @Override
    public void onConnectionError(Throwable e) {
        LOG.info("");
        // Shows a connection error but keeps the view open, so the teacher can retry or cancel.
        isBackLocked = false;
        getView().showConnectErrorView();
    }

}
