/*
 * Drives a two-tab dialog for attaching a topic to a lesson appointment: tab 0 creates a new
 * sub-topic from a typed number, title and description under a chosen main topic, and tab 1 picks
 * an existing sub-topic. setAppointment must run first, because every other method reads the
 * appointment and the filtered main-topic list it builds. Each selection or text change
 * re-evaluates the save button through checkSaveBtnVisibility for the current tab. Sending on tab
 * 0 first creates the topic and, in the create-success callback, links it to the appointment's
 * primary column exactly as tab 1 does. The outcome reaches the view only through the LiveData
 * events below.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.fragments.topic_creation_dialog;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.events.Event;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopic;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.appointment.AppointmentApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.topics.TopicsApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.events.ChangeTopicEvent;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves as its own listener for topic creation and column updates, so the API helpers report back
 * into the callbacks at the end of the class.
 */
public class TopicCreationViewModel extends ViewModel implements
        TopicsApiHelper.ICreateTopicListener,
        TopicsApiHelper.IColumnUpdatedListener {

    /**
     * Values posted through the two selection-status events: 0 when only the placeholder is
     * listed, -1 when the placeholder was picked, and 1 when a real topic was picked.
     */
    public static final int EMPTY_LIST_ID = 0;
    public static final int EMPTY_ITEM_ID = -1;
    public static final String EMPTY_ITEM_TITLE = "-";

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected OneAppointment appointment;
    protected TeacherProfile mTeacherProfile;

    /**
     * Each list holds the placeholder plus the incomplete, titled topics, sorted by number, so a
     * size of 1 means there is nothing real to choose.
     */
    protected List<OneTopic> sortedMainTopics;
    protected List<OneTopic> sortedSubTopics;

    protected OneTopic chooseMainTopic;
    protected OneTopic chooseSubTopic;

    public MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();
    public MutableLiveData<Event<Object>> closeViewEvent = new MutableLiveData<>();
    public MutableLiveData<List<OneTopic>> mainTopics = new MutableLiveData<>();
    public MutableLiveData<Event<Integer>> mainTopicsSelectionStatus = new MutableLiveData<>();
    public MutableLiveData<List<OneTopic>> subTopics  = new MutableLiveData<>();
    public MutableLiveData<Event<Integer>> subTopicsSelectionStatus = new MutableLiveData<>();
    public MutableLiveData<Event<Integer>> onTabSelectedEvent = new MutableLiveData<>();
    public MutableLiveData<Event<Boolean>> checkTopicNumberEvent = new MutableLiveData<>();
    public MutableLiveData<Event<Boolean>> checkTopicTitleEvent = new MutableLiveData<>();
    public MutableLiveData<Event<Boolean>> saveBtnVisibilityEvent = new MutableLiveData<>();
    public MutableLiveData<Event<ChangeTopicEvent>> changeTopicEvent = new MutableLiveData<>();
    public MutableLiveData<Event<Object>> topicCreationErrorEvent = new MutableLiveData<>();

    /**
     * 0 is the create-new tab; any other value is treated as the pick-existing tab.
     */
    protected int selectedTab = 0;

    /**
     * Long.MIN_VALUE marks "no number entered", so typing that exact value also counts as empty.
     */
    protected long topicNumber = Long.MIN_VALUE;
    protected String topicTitle = "";
    protected String topicDescription = "";

    protected AppointmentApiHelper apiHelper;
    protected TopicsApiHelper topicsApiHelper;

    public TopicCreationViewModel() {
        apiHelper = new AppointmentApiHelper();
        topicsApiHelper = new TopicsApiHelper();
    }

///////////////////////////////////////////////////////////////////////////////

    public void setAppointment(OneAppointment appointment) {
        LOG.info("");

        this.mTeacherProfile = UserDataRepo.getInstance().getTeacherProfile();

        this.appointment = appointment;
        // Main topics come from the appointment's available topics and pass through the same
        // filter as sub-topics.
        sortedMainTopics = filtrateTopics(this.appointment.getTopicsEvaible());
        mainTopics.setValue(sortedMainTopics);
    }

    public OneAppointment getAppointment() {
        return appointment;
    }

    public void setChoosedTopicMain(OneTopic item) {
        LOG.info("");

        // Any main-topic change drops both selections and shows only the placeholder as
        // sub-topics, until a real main topic repopulates them below.
        chooseMainTopic = null;
        chooseSubTopic = null;
        sortedSubTopics = filtrateTopics(new ArrayList<OneTopic>());

        // With only the placeholder present, the item is ignored and status 0 is posted; a null
        // item on a longer list posts no status at all.
        if (sortedMainTopics.size() == 1) {
            mainTopicsSelectionStatus.setValue(new Event<Integer>(Integer.class, EMPTY_LIST_ID));
        } else {
            if (item != null) {
                if (item.getId() == EMPTY_ITEM_ID) {
                    mainTopicsSelectionStatus.setValue(new Event<Integer>(Integer.class, EMPTY_ITEM_ID));
                } else {
                    mainTopicsSelectionStatus.setValue(new Event<Integer>(Integer.class, 1));
                    chooseMainTopic = item;
                    sortedSubTopics = filtrateTopics(item.getSubTopics());
                }
            }
        }

        subTopics.setValue(sortedSubTopics);
        checkSaveBtnVisibility(selectedTab);
    }

    public void setChoosedTopicSub(OneTopic item) {
        LOG.info("");

        chooseSubTopic = null;

        // Returns before the save check, so the save button keeps its last state even though
        // chooseSubTopic was just cleared.
        if (sortedSubTopics.size() == 1) {
            subTopicsSelectionStatus.setValue(new Event<Integer>(Integer.class, EMPTY_LIST_ID));
            return;
        } else {
            if (item != null) {
                if (item.getId() == EMPTY_ITEM_ID) {
                    subTopicsSelectionStatus.setValue(new Event<Integer>(Integer.class, EMPTY_ITEM_ID));
                } else {
                    subTopicsSelectionStatus.setValue(new Event<Integer>(Integer.class, 1));
                    chooseSubTopic = item;
                }
            }
        }

        checkSaveBtnVisibility(selectedTab);
    }

    /**
     * Returns a new list: the placeholder (id -1, title "-") plus each input topic whose title is
     * non-null, non-empty, not the text "null", and whose complete flag is false.
     */
    protected List<OneTopic> filtrateTopics(List<OneTopic> topics) {
        LOG.info("");
        // Placeholder item always goes first in the list
        List<OneTopic> topicsCopy = new ArrayList<>();
        OneTopic emptyTopicList = new OneTopic();
        emptyTopicList.setId(EMPTY_ITEM_ID);
        emptyTopicList.setTitle(EMPTY_ITEM_TITLE);
        topicsCopy.add(emptyTopicList);
        for (int i = 0; i < topics.size(); i++) {
            OneTopic o = topics.get(i);
            String title = o.getTitle();
            LOG.info("OneTopic  -  title:: " + title);
            if (title != null
                    && !title.isEmpty()
                    && !title.equals("null")
                    && o.getComplete() == false){
                topicsCopy.add(o);
            }
        }

        // Collections.sort is stable, so topics with equal numbers keep their input order; for
        // numbers 3, 1, 2 the result is ordered 1, 2, 3.
        Collections.sort(topicsCopy, new Comparator<OneTopic>() {
            @Override
            public int compare(OneTopic i1, OneTopic i2) {
                return Long.valueOf(i1.getNumber()).compareTo(i2.getNumber());
            }
        });

        return topicsCopy;
    }

    public void changeTopicNumber(String stringTopicNumber) {
        int len = stringTopicNumber.length();
        
        // An empty field resets to the sentinel and flags the number as missing, for example after
        // the user deletes all digits.
        if (len == 0){
            topicNumber = Long.MIN_VALUE;
            checkTopicNumberEvent.setValue(new Event<Boolean>(Boolean.class, true));
        } else {
            try {
                // "12" becomes 12 and posts false (no error); if parsing fails, topicNumber keeps
                // its previous value and no number event is posted here.
                topicNumber = Long.parseLong(stringTopicNumber);
                checkTopicNumberEvent.setValue(new Event<Boolean>(Boolean.class, topicNumber == Long.MIN_VALUE));
            } catch (Exception e) {
                // maybe just text was entered to field
                LOG.error("", e);
            }
        }

        checkSaveBtnVisibility(selectedTab);
    }

    public void changeTopicTitle(String changedTopicTitle) {
        topicTitle = changedTopicTitle;
        checkTopicTitleEvent.setValue(new Event<Boolean>(Boolean.class, topicTitle.isEmpty()));
        checkSaveBtnVisibility(selectedTab);
    }

    public void changeTopicDescription(String changedTopicDescription) {
        topicDescription = changedTopicDescription;
    }

    /**
     * The tab index is stored before the save check so later field edits evaluate against the same
     * tab.
     */
    public void onTabSelected(int position) {
        onTabSelectedEvent.setValue(new Event<Integer>(Integer.class, position));
        selectedTab = position;
        checkSaveBtnVisibility(position);
    }

    protected void checkSaveBtnVisibility(int selectedTabPosition) {
        boolean needShow = false;

        // Both tabs need a real main topic; the placeholder with id -1 does not count.
        boolean chooseMainTopicExists = chooseMainTopic != null && chooseMainTopic.getId() != EMPTY_ITEM_ID;

        if (selectedTabPosition == 0) {
            // On the create tab, the button shows only with a main topic, a number and a non-empty
            // title; the description is optional. The two check events are re-posted so the field
            // error indicators follow each re-evaluation.
            needShow = chooseMainTopicExists && topicNumber != Long.MIN_VALUE && !topicTitle.isEmpty();
            checkTopicNumberEvent.setValue(new Event<Boolean>(Boolean.class, topicNumber == Long.MIN_VALUE));
            checkTopicTitleEvent.setValue(new Event<Boolean>(Boolean.class, topicTitle.isEmpty()));
        } else {
            // On the pick tab, the button needs a real sub-topic in addition to the main topic.
            needShow = chooseMainTopicExists && chooseSubTopic != null
                    && chooseSubTopic.getId() != EMPTY_ITEM_ID;
        }
        saveBtnVisibilityEvent.setValue(new Event<Boolean>(Boolean.class, needShow));
    }

    public void onSendBtnClicked(int selectedTab) {
        if (selectedTab == 0) {
            createNewTopic();
        } else {
            sendChoosedTopic();
        }
    }

    /**
     * Relies on the save button having required a chosen main topic, since chooseMainTopic.getId()
     * is read without a null check.
     */
    public void createNewTopic() {
        LOG.info("");
        // With no columns on the appointment's part, the method returns silently and no event is
        // posted.
        if (appointment.getOnePart().getColumns() == null) {
            return;
        }

        String createTopicLink = appointment.getCreateTopicInPartLink();

        topicsApiHelper.createNewTopic(createTopicLink,
                topicNumber,
                topicTitle,
                topicDescription,
                appointment.getId(),
                chooseMainTopic.getId(),
                this);

    }

    @Override
    public void onTopicCreateSuccess(OneTopic createdTopic) {
        LOG.info("");

        // The newly created topic takes the sub-topic slot, so the shared linking path handles
        // both tabs.
        chooseSubTopic = createdTopic;
        sendChoosedTopic();
    }

    @Override
    public void onTopicCreateFail() {
        LOG.info("");

        topicCreationErrorEvent.setValue(new Event<Object>(Object.class, new Object()));
    }

    public void sendChoosedTopic() {
        LOG.info("");

        try {
            OneColumn column = getAlreadyPrimaryColumn(appointment);

            // With a school id of 7 and a primary column id of 42, this builds the main URL
            // followed by "/v1/7/Column/42/Update".
            String updateColumnLink = URLSingleDb.getMainUrl()
                    + "/v1/" + mTeacherProfile.getSchoolId()
                    + "/Column/" + column.getId() + "/Update";

            topicsApiHelper.linkTopicForColumnUpdate(updateColumnLink, chooseSubTopic.getId(), this);
        } catch (Exception e) {
            LOG.error("", e);
            onColumnUpdatedFail();
        }
    }

    @Override
    public void onColumnUpdatedSuccess() {
        // The view receives the linked topic, and only on this success path is the dialog told to
        // close.
        changeTopicEvent.setValue(new Event<ChangeTopicEvent>(ChangeTopicEvent.class,
                new ChangeTopicEvent(true, chooseSubTopic)));

        closeViewEvent.setValue(new Event<Object>(Object.class, new Object()));
    }

    @Override
    public void onColumnUpdatedFail() {
        // On failure the dialog stays open, and the event carries false with no topic.
        changeTopicEvent.setValue(new Event<ChangeTopicEvent>(ChangeTopicEvent.class,
                new ChangeTopicEvent(false, null)));
    }

    /**
     * Returns the first column marked primary among those tied to this appointment, or null when
     * there is none or the list is null or empty.
     */
    protected OneColumn getAlreadyPrimaryColumn(OneAppointment appointment) {
        LOG.info("");
        List<OneColumn> columnsByAppointment = appointment.getOnePart().getColumnsByAppointment(appointment.getId());
        OneColumn result = null;
        if (columnsByAppointment != null && columnsByAppointment.size() != 0){
            for (OneColumn column : columnsByAppointment) {
                if (column.isPrimary()){
                    result = column;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Loading callbacks from the helpers map directly onto viewStatus: start to LOADING, stop to
     * SUCCESS, and a connection error to ERROR.
     */
    @Override
    public void onLoadingStart() {
        viewStatus.setValue(ViewStatus.LOADING);
    }

    @Override
    public void onLoadingStop() {
        viewStatus.setValue(ViewStatus.SUCCESS);
    }

    @Override
    public void onConnectionError(Throwable th) {
        viewStatus.setValue(ViewStatus.ERROR);
    }
}
