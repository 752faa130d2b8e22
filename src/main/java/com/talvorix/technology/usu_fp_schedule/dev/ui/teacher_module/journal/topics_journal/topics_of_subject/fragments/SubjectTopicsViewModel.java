/*
 * Drives a teacher's screen that lists the topics of the chosen part, grouped as main topics with
 * their sub-topics. The constructor reads the profile and part, then requests topics. A topics
 * reply removes duplicates and then requests appointments and columns. The columns reply attaches
 * columns, groups the topics and publishes them for the selected semester. Search text, semester
 * changes and replies from the create, edit and delete dialogs all work on the shared list
 * mTopicBigs and report through LiveData. The three API helpers report loading, success and
 * connection errors through shared callbacks.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.fragments;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.events.Event;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OnePart;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopicAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopicBig;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.appointment.AppointmentApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.appointment.handlers.GetAppointmentsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.ColumnsApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.handlers.GetColumnsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.topics.TopicsApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.topics.handlers.DeleteTopicHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.topics.handlers.GetTopicsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.SingleLiveEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.repo.TopicsRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.adapters.ExpandableTopicsAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.events.CreateMainTopicEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.events.CreateSubTopicEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.events.EditMainTopicEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.events.ShowTopicActionsEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.fragments.create_main_topic_fragment.CreateTopicDialog;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.fragments.create_sub_topic_fragment.CreateSubTopicDialog;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.fragments.edit_main_topic_fragment.EditTopicDialog;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers as the listener for the appointments, columns and topics handlers, the list adapter
 * and the three topic dialogs, so every reply and click ends up in this one instance.
 */
public class SubjectTopicsViewModel extends ViewModel
        implements GetAppointmentsHandler.Listener,
        ExpandableTopicsAdapter.ItemListener,
        CreateTopicDialog.ITopicCreateListener,
        EditTopicDialog.ITopicEditListener,
        CreateSubTopicDialog.ISubTopicCreateListener,
        GetTopicsHandler.Listener,
        DeleteTopicHandler.Listener,
        GetColumnsHandler.Listener {
    Logger LOG = LoggerFactory.getLogger(getClass());
    /** Properties */
    protected TeacherProfile mTeacherProfile;
    /**
     * Taken from the profile once in the constructor; titles and every request URL come from it,
     * and onReceiveColumnsSuccess writes the loaded columns back into it.
     */
    protected OnePart mChoosedPart;
    /**
     * Holds the de-duplicated flat list after the topics reply; after the columns reply it is
     * replaced by the grouped list of main topics, and all edit and delete handlers search that
     * list.
     */
    protected List<OneTopicBig> mTopicBigs;
    /**
     * Holds the last search result: null before any search, an empty list after an empty query,
     * and preferred by onSemesterSelected(int) only while it is non-empty.
     */
    protected List<OneTopicBig> filterTopic;
    /**
     * Compared against each topic's getSemestr() to decide what is shown and which add, update and
     * remove events fire.
     */
    protected int selectedSemester = 1;
    protected List<OneColumn> mColumns;
    /**
     * Null while an appointments request is pending; it is handed to TopicsRepo when a sub-topic
     * is opened.
     */
    protected List<OneAppointment> mAppointments;
    /** API Helpers */
    protected AppointmentApiHelper apiHelper = new AppointmentApiHelper();
    protected ColumnsApiHelper columnsApiHelper = new ColumnsApiHelper();
    protected TopicsApiHelper topicsApiHelper = new TopicsApiHelper();
    /** LiveData */
    public MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();
    public MutableLiveData<String> subjectTitle = new MutableLiveData<>();
    public MutableLiveData<String> partTitle = new MutableLiveData<>();
    public MutableLiveData<List<OneTopicBig>> topics = new MutableLiveData<>();
    /**
     * These SingleLiveEvent fields carry one-off requests to open dialogs or views, so an observer
     * that subscribes again does not reopen a dialog it has already shown.
     */
    public MutableLiveData<com.google.firebase.events.Event<ShowTopicActionsEvent>> showTopicActions = new SingleLiveEvent<>();
    public MutableLiveData<com.google.firebase.events.Event<Object>> showEditSubTopicView = new SingleLiveEvent<>();
    public MutableLiveData<com.google.firebase.events.Event<CreateMainTopicEvent>> showCreateMainTopicView = new SingleLiveEvent<>();
    public MutableLiveData<com.google.firebase.events.Event<EditMainTopicEvent>> showEditMainTopicView = new SingleLiveEvent<>();
    public MutableLiveData<com.google.firebase.events.Event<CreateSubTopicEvent>> showCreateSubTopicView = new SingleLiveEvent<>();
    public MutableLiveData<OneTopicBig> showDeleteMainTopicView = new SingleLiveEvent<>();
    public MutableLiveData<Event<OneTopicBig>> addTopicEvent = new MutableLiveData<>();
    public MutableLiveData<Event<OneTopicBig>> addSubTopicEvent = new MutableLiveData<>();
    public MutableLiveData<Event<OneTopicBig>> updateTopicEvent = new MutableLiveData<>();
    public MutableLiveData<Event<OneTopicBig>> updateSubTopicEvent = new MutableLiveData<>();
    public MutableLiveData<Event<OneTopicBig>> removeTopicEvent = new MutableLiveData<>();
    public MutableLiveData<Event<OneTopicBig>> removeSubTopicEvent = new MutableLiveData<>();

    /** Constructor
     * Load teacher profile and chosen part
     * Load Topics, Columns, Appointments */
    public SubjectTopicsViewModel() {
        // Needs a profile with a chosen part already set, since loadData reads fields of
        // mChoosedPart right away.
        mTeacherProfile = UserDataRepo.getInstance().getTeacherProfile();
        mChoosedPart = mTeacherProfile.getChoosenPart();
        loadData();
    }

    public void loadData() {
        LOG.info("");
        subjectTitle.setValue(mChoosedPart.getSubjectTitle());
        // Joins class and part titles with a colon, for example class "7A" and part "Group 1" give
        // "7A: Group 1".
        partTitle.setValue(mChoosedPart.getClassTitle()+": "+mChoosedPart.getPartTitle());
        // The reply comes back through onReceiveTopicsSuccess or onReceiveTopicsFail, because this
        // instance is the listener.
        topicsApiHelper.getTopicsForPart(mChoosedPart.getId(), this);
    }

    /**
     * Topics Loading State
     * */
    @Override
    public void onReceiveTopicsSuccess(List<OneTopicBig> oneTopicBigs) {
        LOG.info("");
        // Keeps the first topic for each id and drops later ones, for example ids [3, 5, 3] give
        // [3, 5]; every new item is checked against the kept list, so the cost grows with the
        // square of the count.
        mTopicBigs = new ArrayList<>();
        for (OneTopicBig tempTopic : oneTopicBigs) {
            OneTopicBig one = null;
            for (OneTopicBig inside: mTopicBigs) {
                if (inside.getId() == tempTopic.getId()) {
                    one = inside;
                    break;
                }
            }
            if (one == null) {
                mTopicBigs.add(tempTopic);
            }
        }

        // Both requests are made only once mTopicBigs exists, because their success handlers loop
        // over it.
        getAppointmentsNew();
        getColumsNew();
    }

    @Override
    public void onReceiveTopicsFail() {
        LOG.info("");
    }

    /**
     * Get list of appointment for assignment appointment to TopicBig
     * */
    protected void getAppointmentsNew() {
        LOG.info("");
        mAppointments = null;
        OnePart part = mChoosedPart;
        // Asks for appointments from July 1 of the profile's academic year at index 0 to July 1 of
        // the year at index 1, with Topic and Homework embedded in each result.
        String url = part.getAppointmentsLink()
                + "?start="+mTeacherProfile.getAcademicYear(0)+"-07-01"
                + "&end="+mTeacherProfile.getAcademicYear(1)+"-07-01"
                + "&embed=Topic,Homework";
        apiHelper.getAppointments(url, this);
    }

    /**
     * Appointments Loading State
     * */
    @Override
    public void onReceiveAppointmentsSuccess(List<OneAppointment> oneAppointments) {
        LOG.info("");
        mAppointments = oneAppointments;
        // Each topic's appointment list is rebuilt from scratch, so a repeated reply replaces
        // entries rather than adding to them; null appointments are skipped.
        for (OneTopicBig topicBig : mTopicBigs) {
            int topicId = topicBig.getId();
            topicBig.setOneTopicAppointments(new ArrayList<OneTopicAppointment>());

            for (OneAppointment appointment: oneAppointments) {
                if (appointment != null && appointment.isHaveTopicId(topicId)) {
                    topicBig.addOneTopicAppointments(appointment.createTopicAppointment());
                }
            }
        }
    }

    @Override
    public void onReceiveAppointmentsFail() {
        LOG.info("");
    }

    /**
     * Get list of columns for assignment columns to TopicBig
     * */
    protected void getColumsNew() {
        LOG.info("");
        mColumns = null;
        String url = mChoosedPart.getColumnLink();
        Log.e(getClass().getName(), "getColumsNew url::::: "+url);
        columnsApiHelper.getColumns(url, this);
    }

    /**
     * Columns Loading State
     * */
    @Override
    public void onReceiveColumnsSuccess(List<OneColumn> oneColumns) {
        LOG.info("");
        mColumns = oneColumns;
        // Matches columns to topics by getTopicId; a topic with no matching column ends up with an
        // empty list.
        for (OneTopicBig topicBig : mTopicBigs) {
            int topicId = topicBig.getId();
            // This resets each topic's column list to empty before columns are attached, so a
            // later columns reply does not add the same columns twice.
            topicBig.setOneColumns(new ArrayList<OneColumn>());

            for (OneColumn column: mColumns) {
                if (column.getTopicId() == topicId) {
                    topicBig.addColumn(column);
                }
            }
        }

        // Grouping runs after columns are attached, so sub-topics keep their columns; from here on
        // mTopicBigs holds only the grouped main topics.
        mTopicBigs = groupingTopicBigs(mTopicBigs);
        mChoosedPart.setColumns(mColumns);
        // Publishes the full list for the current semester, not any earlier search result.
        onSemesterSelected(selectedSemester, mTopicBigs);
    }

    @Override
    public void onReceiveColumnsFail() {
        LOG.info("");
    }

    /**
     * Groups in three passes: collect topics with parentId 0, attach every other topic to the
     * topic in the input whose id equals its parentId, then keep main topics whose id is
     * non-negative or that have at least one child. A parent is looked up in the whole input, so a
     * child of a sub-topic attaches to that sub-topic. Example: topics 1 (parent 0), 2 (parent 1)
     * and 3 (parent 9) give [1] with children 2 and 3, because no topic has id 9.
     */
    protected List<OneTopicBig> groupingTopicBigs(List<OneTopicBig> oneTopicBigs) {
        LOG.info("");
        List<OneTopicBig> grupped = new ArrayList<>();
        // copy main topic first
        for (OneTopicBig topic : oneTopicBigs) {
            int parentID = topic.getParentId();
            if (parentID == 0) {
                grupped.add(topic);
            }
        }
        // find parent topic and add child
        for (OneTopicBig topic : oneTopicBigs) {
            int parentID = topic.getParentId();

            if (parentID != 0) {
                boolean found = false;
                for (OneTopicBig mainTopic : oneTopicBigs) {
                    if (mainTopic.getId() == parentID) {
                        mainTopic.addChildTopicBig(topic);
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    // A topic whose parent is not found goes under the first main topic; this
                    // needs at least one topic with parentId 0, or get(0) throws.
                    grupped.get(0).addChildTopicBig(topic);
                }
            }
        }

        List<OneTopicBig> grupped2 = new ArrayList<>();
        for (OneTopicBig topic : grupped) {
            if (topic.getId() >= 0 || topic.getChildrenTopicBig().size() > 0) {
                grupped2.add(topic);
            }
        }

        return grupped2;
    }

    /**
     * Handler event from SemesterView
     * */
    public void onSemesterSelected(int semester) {
        LOG.info("");
        selectedSemester = semester;
        try {
            if (filterTopic != null && !filterTopic.isEmpty()) {
                onSemesterSelected(selectedSemester, filterTopic);
            } else {
                onSemesterSelected(selectedSemester, mTopicBigs);
            }
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    /**
     * Copies matches into a new list, so sorting never reorders mTopicBigs or filterTopic. Only
     * top-level items are checked against the semester; their children go along unchanged.
     */
    protected void onSemesterSelected(int semester, List<OneTopicBig> topicsList) {
        List<OneTopicBig> list = new ArrayList<>();
        for (OneTopicBig one : topicsList) {
            if (one.getSemestr() == semester) {
                list.add(one);
            }
        }

        sortTopics(list);
        topics.setValue(list);
    }

    private void sortTopics(List<OneTopicBig> topics) {
        // Orders by getNumber ascending; Collections.sort is stable, so topics with equal numbers
        // keep their previous order.
        Collections.sort(topics, new Comparator<OneTopicBig>() {
            @Override
            public int compare(OneTopicBig one1, OneTopicBig one2) {
                // Integer.compare returns the sign without subtracting, so large values cannot
                // overflow.
                return Integer.compare(one1.getNumber(), one2.getNumber());
            }
        });
    }

    /**
     * Handler event change text on SearchView
     * */
    public void onSearchTextChange(String text) {
        LOG.info("");
        // Reset on every change; an empty query leaves it empty, so later semester switches fall
        // back to the full list.
        filterTopic = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            onSemesterSelected(selectedSemester, mTopicBigs);
            return;
        }

        // Only the query is lowercased here; titles are lowercased inside filteredTopics, while
        // the printed appointment dates are compared as DateTimeUtil returns them.
        text = text.toLowerCase();
        for (OneTopicBig topicBig : mTopicBigs) {
            List<OneTopicBig> filteredTopicsBig = filteredTopics(topicBig, text);
            filterTopic.addAll(filteredTopicsBig);
        }

        onSemesterSelected(selectedSemester, filterTopic);
    }

    /**
     * Returns at most one item. If the title matches, the topic is returned with all its children.
     * A topic with a null children list is returned if any appointment's printed date contains the
     * text. Otherwise a copy holding only the children whose titles match is returned, if there
     * are any. Example: query "alg" keeps "Algebra" whole, and turns "Geometry" with child
     * "Algorithms" into a copy holding only "Algorithms".
     */
    protected List<OneTopicBig> filteredTopics(OneTopicBig topicBig, String text) {
        LOG.info("");
        List<OneTopicBig> filteredTopics = new ArrayList<>();
        // if title contains string
        if (topicBig.getTitle().toLowerCase().contains(text)) {
            filteredTopics.add(topicBig);
        } else {
            if (topicBig.getChildrenTopicBig() == null) {
                // if date from ony of appointment
                boolean contains = false;
                for (OneTopicAppointment topicAppointment: topicBig.getOneTopicAppointments()) {
                    if (DateTimeUtil.getPrintDateWithDayOfWeek(topicAppointment.getDate()).contains(text)) {
                        contains = true;
                        break;
                    }
                } if (contains) {
                    filteredTopics.add(topicBig);
                }
            } else {
                OneTopicBig oneTopicBig= topicBig.createCopy();
                for (OneTopicBig childTopic : topicBig.getChildrenTopicBig()) {
                    if (childTopic.getTitle().toLowerCase().contains(text)) {
                        oneTopicBig.addChildTopicBig(childTopic);
                    }
                } if (oneTopicBig.getChildrenTopicBig().size() > 0) {
                    filteredTopics.add(oneTopicBig);
                }
            }
        }
        return filteredTopics;
    }

    /**
     * Handler event close SearchView
     * */
    public void onSearchCloseBtnClick() {
        LOG.info("");
        onSemesterSelected(selectedSemester, mTopicBigs);
    }

    /**
     * Handler events from adapter
     */
    @Override
    public void onClickOpenMenu(OneTopicBig topicBig) {
        LOG.info("");
    }

    /**
     * Handler event to show Edit Sub Topic view.
     * */
    @Override
    public void onClickOpenTopic(OneTopicBig mainTopic, OneTopicBig menuTopic) {
        LOG.info("");
        // Stores the part, both topics and the appointments in the TopicsRepo singleton, and
        // subscribes before the edit view is requested, so the view finds its data and its results
        // come back here.
        TopicsRepo repo = TopicsRepo.getInstance();
        repo.setData(mChoosedPart, mainTopic, menuTopic, mAppointments);
        repo.subscribeOnTopicForDelete(new Observer<OneTopicBig>() {
            @Override public void onSubscribe(Disposable d) { }
            @Override
            public void onNext(OneTopicBig topicBig) {
                // Searches the children of each main topic for the id, removes the first match
                // from that parent only, and emits it; if no child matches, nothing changes.
                LOG.info("Topic for remove is receive");
                OneTopicBig item = null;
                for (OneTopicBig mainTopic : mTopicBigs) {
                    for (OneTopicBig one : mainTopic.getChildrenTopicBig()) {
                        if (one.getId()==topicBig.getId()) {
                            item = one;
                            break;
                        }
                    }
                    if (item != null) {
                        mainTopic.getChildrenTopicBig().remove(item);
                        removeSubTopicEvent.setValue(new Event<>(OneTopicBig.class, item));
                        break;
                    }
                }
            }

            @Override public void onError(Throwable e) { LOG.error("", e); }
            @Override public void onComplete() { LOG.info(""); }
        });
        repo.subscribeOnTopicForUpdate(new Observer<OneTopicBig>() {
            @Override public void onSubscribe(Disposable d) { }
            @Override
            public void onNext(OneTopicBig topicBig) {
                // Re-sorts the siblings of the matching child by number and emits the stored child
                // instance, not the received one.
                LOG.info("Topic for update is receive");
                OneTopicBig item = null;
                for (OneTopicBig mainTopic : mTopicBigs) {
                    for (OneTopicBig one : mainTopic.getChildrenTopicBig()) {
                        if (one.getId()==topicBig.getId()) {
                            item = one;
                            break;
                        }
                    }
                    if (item != null) {
                        sortTopics(mainTopic.getChildrenTopicBig());
                        updateSubTopicEvent.setValue(new Event<>(OneTopicBig.class, item));
                        break;
                    }
                }
            }

            @Override public void onError(Throwable e) { LOG.error("", e); }
            @Override public void onComplete() { LOG.info(""); }
        });
        showEditSubTopicView.setValue(new com.google.firebase.events.Event<>(Object.class, new Object()));
    }

    /**
     * Hendler event => show create topic view
     * */
    public void onAddBtnClicked() {
        LOG.info("");
        // Passes the part and the currently selected semester to the create-topic view.
        showCreateMainTopicView.setValue(
                new com.google.firebase.events.Event<>(
                CreateMainTopicEvent.class,
                new CreateMainTopicEvent(mChoosedPart, selectedSemester)));
    }

    /**
     * Handler event => show create sub topic view
     * */
    @Override
    public void onAddLessonTopicActionClick(OneTopicBig topicBig) {
        LOG.info("");
        showCreateSubTopicView.setValue(
                new com.google.firebase.events.Event<>(
                CreateSubTopicEvent.class,
                new CreateSubTopicEvent(mChoosedPart, topicBig)));
    }

    /**
     * Handler event => show update topic view
     * */
    @Override
    public void onChangeTopicActionClick(OneTopicBig topicBig) {
        LOG.info("");
        showEditMainTopicView.setValue(new com.google.firebase.events.Event<>(
                EditMainTopicEvent.class,
                new EditMainTopicEvent(mChoosedPart, topicBig)));
    }

    /**
     * Handler event => show alert delete topic
     * */
    @Override
    public void onDeleteTopicActionClick(OneTopicBig topicBig) {
        LOG.info("");
        // Only asks the view to confirm; the request itself is sent by onDeleteTopicBtnClick.
        showDeleteMainTopicView.setValue(topicBig);
    }

    public void onDeleteTopicBtnClick(OneTopicBig topicBig) {
        // The URL takes the form main URL + "/v1/" + school id + "/Part/" + part id +
        // "/RemoveTopic", and the topic id is passed separately to sendDeleteTopic.
        String url = URLSingleDb.getMainUrl()
                + "/v1/"
                + mTeacherProfile.getSchoolId()
                +"/Part/"
                +mChoosedPart.getId()
                +"/RemoveTopic";
        topicsApiHelper.sendDeleteTopic(url, topicBig.getId(), this);
    }

    /**
     * DeleteTopic Loading State
     * */
    @Override
    public void onDeletedTopicSuccess(int responce_code, int topic_id) {
        LOG.info("");
        // Searches only the top-level list, so a sub-topic id matches nothing. The topic is
        // removed from memory in every case, but the view is told only when its semester is the
        // one shown.
        OneTopicBig topicBig = null;
        for (OneTopicBig topic : mTopicBigs) {
            if (topic.getId() == topic_id) {
                topicBig = topic;
                break;
            }
        } if (topicBig != null) {
            mTopicBigs.remove(topicBig);
            if (topicBig.getSemestr()==selectedSemester) {
                removeTopicEvent.setValue(new Event<>(OneTopicBig.class, topicBig));
            }
        }
    }

    @Override
    public void onDeletedTopicFail() {
        LOG.info("");
    }

    /**
     * Handler event from Create/Edit Topic view
     * */
    @Override
    public void onTopicCreate(OneTopicBig topic) {
        LOG.info("");
        // Appended unsorted; if its semester is not shown, it appears in the right position later,
        // because onSemesterSelected sorts the list.
        mTopicBigs.add(topic);
        if (topic.getSemestr()==selectedSemester) {
            addTopicEvent.setValue(new Event<>(OneTopicBig.class, topic));
        }
    }
    @Override
    public void onTopicUpdate(OneTopicBig topic) {
        LOG.info("");
        // Copies number, semester and title into the stored instance, so objects already held by
        // the view see the new values; an unknown id changes nothing and emits nothing.
        OneTopicBig topicBig = null;
        for (OneTopicBig one : mTopicBigs) {
            if (one.getId() == topic.getId()) {
                topicBig = one;
                topicBig.setNumber(topic.getNumber());
                topicBig.setSemestr(topic.getSemestr());
                topicBig.setTitle(topic.getTitle());
                break;
            }}
        // Re-sorting mTopicBigs keeps it in number order after a number change.
        sortTopics(mTopicBigs);
        if (topicBig != null) {
            // Example: a topic shown under semester 1 and moved to semester 2 emits
            // removeTopicEvent, since it no longer belongs in the visible list.
            if (topic.getSemestr()==selectedSemester) {
                updateTopicEvent.setValue(new Event<>(OneTopicBig.class, topicBig));
            } else {
                removeTopicEvent.setValue(new Event<>(OneTopicBig.class, topicBig));
            }}}

    /**
     * Handler event from Create/Edit SubTopic view
     * */
    @Override
    public void onSubTopicCreate(OneTopicBig topic) {
        LOG.info("");
        // Finds the parent among the top-level topics. If the parent's semester is shown, only the
        // event is emitted and the child is not added here; otherwise the child is attached
        // directly. No event fires if no parent matches.
        for (OneTopicBig one : mTopicBigs) {
            if (one.getId()==topic.getParentId()) {
                if (one.getSemestr()==selectedSemester) {
                    addSubTopicEvent.setValue(new Event<>(OneTopicBig.class, topic));
                } else {
                    one.addChildTopicBig(topic);
                }
                break;
            }
        }
    }

    /**
     * Events Loading/Success/Fail
     * */
    @Override
    public void onLoadingStart() {
        // These three callbacks are shared by every API handler here, so each request moves
        // viewStatus between LOADING, SUCCESS and ERROR.
        viewStatus.setValue(ViewStatus.LOADING);
    }

    @Override
    public void onLoadingStop() {
        viewStatus.setValue(ViewStatus.SUCCESS);
    }

    @Override
    public void onConnectionError(Throwable t) {
        // Any connection error maps to ERROR, whatever the throwable; the fail callbacks above
        // only log.
        viewStatus.setValue(ViewStatus.ERROR);
    }

}
