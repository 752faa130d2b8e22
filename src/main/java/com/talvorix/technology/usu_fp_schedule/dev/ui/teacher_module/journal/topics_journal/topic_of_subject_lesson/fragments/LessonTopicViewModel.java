/*
 * Backs the screen for one lesson sub-topic of the chosen class part. At construction it reads the
 * selected part, main topic, sub-topic and appointments from the TopicsRepo singleton. It then
 * splits the part's columns into those linked to the sub-topic and those with topic id 0. Button
 * handlers either publish one-shot LiveData events for the view to act on (edit dialog, delete
 * confirmation, column picker, unlink alert) or send requests through TopicsApiHelper. Successful
 * server callbacks move columns between the two lists, keep them sorted by date, republish the
 * linked list and notify the repo. The back button and a successful delete both signal the repo
 * and fire closeViewEvent.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topic_of_subject_lesson.fragments;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.events.Event;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomework;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OnePart;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopicBig;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.appointment.AppointmentApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.topics.TopicsApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.SingleLiveEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.repo.TopicsRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topic_of_subject_lesson.adapters.OneColumnWrapper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topic_of_subject_lesson.adapters.TopicColumnsAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topic_of_subject_lesson.fragments.edit_sub_topic_fragment.EditSubTopicDialog;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.events.EditMainTopicEvent;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves as its own callback target: it takes column-delete clicks from the adapter, edited
 * sub-topics from the edit dialog, and delete results from sendDeleteTopic, which receives this
 * instance.
 */
public class LessonTopicViewModel extends ViewModel implements TopicColumnsAdapter.OnDeleteColumnListener, EditSubTopicDialog.ISubTopicEditListener, TopicsApiHelper.IDeleteTopicListener {

    Logger LOG = LoggerFactory.getLogger(this.getClass());

    protected TopicsApiHelper topicsApiHelper = new TopicsApiHelper();
    protected AppointmentApiHelper apiHelper = new AppointmentApiHelper();

    public MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();
    public MutableLiveData<Event<Object>> closeViewEvent = new MutableLiveData<>();

    public MutableLiveData<String> subjectTitle = new MutableLiveData<>();
    public MutableLiveData<String> partTitle = new MutableLiveData<>();

    public MutableLiveData<OneTopicBig> mainTopic = new MutableLiveData<>();
    public MutableLiveData<OneTopicBig> lessonTopic = new MutableLiveData<>();

    public MutableLiveData<List<OneColumn>> columns = new MutableLiveData<>();
    /**
     * A SingleLiveEvent, so each picker list built by onAddColumnBtnClicked is delivered to the
     * view once.
     */
    public MutableLiveData<List<OneColumnWrapper>> columnsForSelection = new SingleLiveEvent<>();
    public MutableLiveData<List<OneHomework>> homework = new MutableLiveData<>();

    /**
     * Only the firing matters; the payload is a placeholder Object.
     */
    public MutableLiveData<Object> haveColumnsEvent = new SingleLiveEvent<>();

    public MutableLiveData<OneTopicBig> showDeleteTopicView = new SingleLiveEvent<>();
    public MutableLiveData<Event<EditMainTopicEvent>> showEditTopicView = new SingleLiveEvent<>();

    public MutableLiveData<OneColumn> showUnlinkColumnAlert = new SingleLiveEvent<>();

    protected TopicsRepo repo = TopicsRepo.getInstance();

    protected TeacherProfile mTeacherProfile = UserDataRepo.getInstance().getTeacherProfile();

    /**
     * These fields are set during field initialisation, before the constructor body calls
     * loadData, so the repo must already hold the selection when this view model is created. They
     * are captured once, and later reassignments in the repo do not reach this instance.
     */
    protected OnePart mChoosedPart = repo.getmChoosedPart();
    protected OneTopicBig mTopicMain = repo.getmTopicMain();
    protected OneTopicBig mTopicSub = repo.getmTopicSub();

    /**
     * Appointments that carry both the sub-topic id and the part id; filled by loadData and read
     * by createListOfHomework.
     */
    protected List<OneAppointment> mAppointments;

    /**
     * mColumns holds the part's columns linked to the sub-topic; mAllColumns holds the unlinked
     * ones (topic id 0), which can be offered for linking. Columns of any other topic are in
     * neither list.
     */
    protected List<OneColumn> mColumns;
    protected List<OneColumn> mAllColumns;

    protected OneAppointment mAppointment;


    protected OneAppointment mOneAppointment;

    /**
     * Loading in the constructor means every LiveData already has a value before the view
     * subscribes.
     */
    public LessonTopicViewModel() {
        loadData();
    }

    public void loadData() {
        LOG.info("");
        mAppointments = new ArrayList<>();
        for (OneAppointment oneAppointment : repo.getmAppointments()) {
            // Null entries are skipped, and an appointment must match both ids to be kept.
            if (oneAppointment != null && oneAppointment.isHaveTopicId(mTopicSub.getId()) && oneAppointment.isHavePartId(mChoosedPart.getId())) {
                mAppointments.add(oneAppointment);
            }
        }
        mColumns = new ArrayList<>();
        mAllColumns = new ArrayList<>();
        for (OneColumn column : mChoosedPart.getColumns()) {
            if (column != null && column.getTopicId() == mTopicSub.getId()) {
                mColumns.add(column);
            }
        }
        // Second pass over the same columns. Example: part columns with topic ids 5, 0, 7, 0 and
        // sub-topic id 5 put the first column in mColumns and the second and fourth in
        // mAllColumns; the column with id 7 is dropped.
        for (OneColumn column : mChoosedPart.getColumns()) {
            if (column != null && column.getTopicId() == 0) {
                mAllColumns.add(column);
            }
        }
        subjectTitle.setValue(mChoosedPart.getSubjectTitle());
        partTitle.setValue(mChoosedPart.getClassTitle() + ": " + mChoosedPart.getPartTitle());
        mainTopic.setValue(mTopicMain);
        lessonTopic.setValue(mTopicSub);
        columns.setValue(mColumns);
        // The sub-topic object receives the filtered list built above.
        mTopicSub.setOneColumns(mColumns);
    }

    /**
     * Concatenates the homeworks of every kept appointment in appointment order, skipping null
     * appointments; it returns an empty list when none matched.
     */
    protected List<OneHomework> createListOfHomework() {
        Log.e(this.getClass().getName(), "createListOfHomework mOneAppointments.size():: " + mAppointments.size());
        List<OneHomework> oneHomeworks = new ArrayList<>();
        for (OneAppointment app : mAppointments) {
            if (app != null) {
                oneHomeworks.addAll(app.getHomeworks());
            }
        }
        return oneHomeworks;
    }

    public void onEditBtnClick() {
        LOG.info("");
        // The view receives the part together with the sub-topic and opens the editor from this
        // event.
        showEditTopicView.setValue(new Event<>(EditMainTopicEvent.class,
                new EditMainTopicEvent(mChoosedPart, mTopicSub)));
    }

    @Override
    public void onSubTopicUpdate(OneTopicBig updatedOneTopicBig) {
        LOG.info("");
        mTopicSub.setNumber(updatedOneTopicBig.getNumber());
        mTopicSub.setTitle(updatedOneTopicBig.getTitle());
        mTopicSub.setDescription(updatedOneTopicBig.getDescription());
        mTopicSub.setHomework(updatedOneTopicBig.getHomework());
        repo.sendTopicForUpdate(updatedOneTopicBig);
        lessonTopic.setValue(mTopicSub);
    }

    /**
     * Deletion is refused while any column is linked: a non-empty mColumns fires haveColumnsEvent,
     * otherwise the view is asked to confirm deleting mTopicSub.
     */
    public void onDeleteBtnClick() {
        LOG.info("");
        if (!mColumns.isEmpty()) {
            haveColumnsEvent.setValue(new Object());
        } else {
            showDeleteTopicView.setValue(mTopicSub);
        }
    }

    public void onDeleteTopic() {
        LOG.info("");
        // Builds main URL + "/v1/{schoolId}/Part/{partId}/RemoveTopic"; the result comes back
        // through onTopicDeleteSuccess or onTopicDeleteFail on this object.
        String url = URLSingleDb.getMainUrl() + "/v1/" +
                mTeacherProfile.getSchoolId() + "/Part/" +
                mChoosedPart.getId() + "/RemoveTopic";
        topicsApiHelper.sendDeleteTopic(url, mTopicSub, this);
    }

    @Override
    public void onTopicDeleteSuccess(OneTopicBig deletedTopic) {
        LOG.info("");
        for (OneColumn column : mColumns) {
            column.setTopicId(0);
            mAllColumns.add(column);
        }
        sortColumns(mAllColumns);
        repo.sendTopicForDelete(deletedTopic);
        closeViewEvent.setValue(new Event<>(Object.class, new Object()));
    }

    @Override
    public void onTopicDeleteFail() {
        LOG.info("");
    }

    /**
     * Only unlinked columns that are neither auto nor summary columns are offered, each wrapped in
     * OneColumnWrapper for the selection adapter.
     */
    public void onAddColumnBtnClicked() {
        LOG.info("");
        List<OneColumnWrapper> localList = new ArrayList<>();
        List<OneColumn> availableList = new ArrayList<>();
        for (OneColumn oneColumn : mAllColumns) {
            if (!oneColumn.getIsAuto() && !oneColumn.getIsSummary()) {
                availableList.add(oneColumn);
            }
        }
        for (OneColumn oneColumn : availableList) {
            localList.add(new OneColumnWrapper(oneColumn));
        }
        columnsForSelection.setValue(localList);
    }

    /**
     * Asks the server to assign the sub-topic id to the column. Local lists change only in the
     * success callback, so a failed request leaves both lists as they were.
     */
    public void onColumnSelected(OneColumn selectedColumn) {
        String url = URLSingleDb.getMainUrl() + "/v1/" +
                mTeacherProfile.getSchoolId() + "/Column/" + selectedColumn.getId() + "/Update";
        topicsApiHelper.linkTopicForColumnUpdate(url, mTopicSub.getId(), new TopicsApiHelper.IColumnUpdatedListener() {
            @Override
            public void onColumnUpdatedSuccess() {
                selectedColumn.setTopicId(mTopicSub.getId());
                mAllColumns.remove(selectedColumn);
                mColumns.add(selectedColumn);
                // Sorting after the append keeps the linked list in date order before it is
                // republished.
                sortColumns(mColumns);
                columns.setValue(mColumns);
                repo.sendTopicForUpdate(mTopicSub);
            }

            @Override
            public void onColumnUpdatedFail() {
            }

            @Override
            public void onConnectionError(Throwable error) {
                LOG.error("", error);
                // The outer class is named because this anonymous listener has a method of the
                // same name.
                LessonTopicViewModel.this.onConnectionError(error);
            }
        });
    }

    /**
     * Any connection error sets ERROR status, whatever the throwable.
     */
    public void onConnectionError(Throwable t) {
        viewStatus.setValue(ViewStatus.ERROR);
    }

    @Override
    public void onColumnDeleteBtnClick(OneColumn deletedColumn) {
        LOG.info("");
        showUnlinkColumnAlert.setValue(deletedColumn);
    }

    public void onUnlinkColumn(OneColumn deletedColumn) {
        LOG.info("");
        String url = URLSingleDb.getMainUrl() + "/v1/" +
                mTeacherProfile.getSchoolId() + "/Column/" + deletedColumn.getId() + "/Update";
        // topic id -1 detaches the column from its topic
        topicsApiHelper.linkTopicForColumnUpdate(url, -1, new TopicsApiHelper.IColumnUpdatedListener() {
            @Override
            public void onColumnUpdatedSuccess() {
                // Locally the column gets topic id 0, not the -1 sent to the server, because 0 is
                // the value loadData uses to recognise unlinked columns.
                deletedColumn.setTopicId(0);
                mAllColumns.add(deletedColumn);
                sortColumns(mAllColumns);
                mColumns.remove(deletedColumn);
                columns.setValue(mColumns);
                repo.sendTopicForUpdate(mTopicSub);
            }

            @Override
            public void onColumnUpdatedFail() {
            }
        });
    }

    /**
     * Sorts in place by ascending getDate using its compareTo. Collections.sort is stable, so
     * columns with equal dates keep their order, and a null date makes the comparison throw.
     */
    protected void sortColumns(List<OneColumn> columns) {
        Collections.sort(columns, new Comparator<OneColumn>() {
            @Override
            public int compare(OneColumn o1, OneColumn o2) {
                return o1.getDate().compareTo(o2.getDate());
            }
        });
    }

    /**
     * The repo is signalled before the close event is fired.
     */
    public void onBackBtnPressed() {
        repo.sendComplete();
        closeViewEvent.setValue(new Event<>(Object.class, new Object()));
    }
}
