/*
 * Holds the form state for editing one sub-topic and sends the edit to the server. setData must
 * run first: it stores the part and topic that onSendBtnClicked later reads, and it prefills the
 * LiveData fields shown by the view. The change methods record the typed number, title,
 * description and homework, and the number and title changes re-run the save-button check.
 * TopicsApiHelper reports back through the listener methods here, which turn loading and results
 * into ViewStatus values and one-shot Event objects.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topic_of_subject_lesson.fragments.edit_sub_topic_fragment;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.events.Event;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OnePart;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopicBig;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.topics.TopicsApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.events.UpdateMainTopicEvent;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EditSubTopicViewModel extends ViewModel implements TopicsApiHelper.ISubTopicEditListener {
    Logger LOG = LoggerFactory.getLogger(getClass());

    public MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();

    public MutableLiveData<Event<Object>> closeViewEvent = new MutableLiveData<>();

    public MutableLiveData<Long> topicNumberData = new MutableLiveData<>();
    public MutableLiveData<Event<Boolean>> checkTopicNumberEvent = new MutableLiveData<>();

    public MutableLiveData<String> topicTitleData = new MutableLiveData<>();
    public MutableLiveData<Event<Boolean>> checkTopicTitleEvent = new MutableLiveData<>();

    public MutableLiveData<Event<UpdateMainTopicEvent>> updateTopicEvent = new MutableLiveData<>();

    public MutableLiveData<String> topicDescriptionData = new MutableLiveData<>();
    public MutableLiveData<String> topicHomeworkData = new MutableLiveData<>();
    public MutableLiveData<Event<Boolean>> saveBtnVisibilityEvent = new MutableLiveData<>();

    protected OnePart onePart;
    protected OneTopicBig chooseMainTopic;
    protected int selectedSemester = 1;
    /**
     * Long.MIN_VALUE marks that no number has been entered; checkSaveBtnVisibility treats it as
     * missing, so the save button stays hidden while it holds.
     */
    protected long topicNumber = Long.MIN_VALUE;
    protected String topicTitle = "";
    protected String topicDescription = "";
    protected String topicHomework = "";

    protected TopicsApiHelper apiHelper = new TopicsApiHelper();

    public EditSubTopicViewModel() {
    }

    /**
     * Only the LiveData is filled here; topicNumber and topicTitle, which decide whether saving is
     * allowed, change only through changeTopicNumber and changeTopicTitle.
     */
    public void setData(OnePart onePart, OneTopicBig chooseMainTopic) {
        LOG.info("");
        this.onePart = onePart;
        this.chooseMainTopic = chooseMainTopic;

        // The int number is widened to long to fit topicNumberData.
        topicNumberData.setValue((long) chooseMainTopic.getNumber());
        topicTitleData.setValue(chooseMainTopic.getTitle());

        topicDescriptionData.setValue(chooseMainTopic.getDescription());
        topicHomeworkData.setValue(chooseMainTopic.getHomework());
    }

    public void onSemesterSelected(int selectedSemester) {
        this.selectedSemester = selectedSemester;
    }

    public static final int EMPTY_LIST_ID = 0;
    public static final int EMPTY_ITEM_ID = -1;

    public void changeTopicNumber(String text) {
        // An empty field resets the number to the sentinel and flags the number as missing.
        if (text.length() == 0) {
            this.topicNumber = Long.MIN_VALUE;
            checkTopicNumberEvent.setValue(new Event<>(Boolean.class, true));
        } else {
            try {
                // Parsing the text of Long.MIN_VALUE gives the sentinel itself, so that input is
                // flagged as empty too; any other value, such as "12", clears the flag.
                topicNumber = Long.parseLong(text);
                boolean isEmptyValue = topicNumber == Long.MIN_VALUE;
                checkTopicNumberEvent.setValue(new Event<>(Boolean.class, isEmptyValue));
            } catch (Exception e) {
                LOG.error("", e);
            }
        }
        // checkSaveBtnVisibility sends both check events again, so the number event set above is
        // followed by a second one carrying the same value.
        checkSaveBtnVisibility();
    }

    public void changeTopicTitle(String text) {
        this.topicTitle = text;
        checkTopicTitleEvent.setValue(new Event<>(Boolean.class, topicTitle.isEmpty()));
        checkSaveBtnVisibility();
    }

    public void changeTopicDescription(String text) {
        this.topicDescription = text;
    }

    public void changeTopicHomework(String text) {
        this.topicHomework = text;
    }

    /**
     * Save is shown only when a number is set and the title is not empty; for number 3 and title
     * "" the title flag is true and the button event carries false.
     */
    protected void checkSaveBtnVisibility() {
        boolean isVisible = topicNumber != Long.MIN_VALUE && !topicTitle.isEmpty();
        checkTopicNumberEvent.setValue(new Event<>(Boolean.class, topicNumber == Long.MIN_VALUE));
        checkTopicTitleEvent.setValue(new Event<>(Boolean.class, topicTitle.isEmpty()));
        saveBtnVisibilityEvent.setValue(new Event<>(Boolean.class, isVisible));
    }

    public void onSendBtnClicked() {
        LOG.info("");
        // The link comes from the OnePart and the id from the topic passed to setData, so calling
        // this before setData throws NullPointerException; the number is narrowed to int for the
        // request.
        apiHelper.sendEditSubTopic(onePart.getEditTopicLink(), chooseMainTopic.getId(), (int) topicNumber, topicTitle, topicDescription, topicHomework, this);
    }

    @Override
    public void onTopicEditSuccess(OneTopicBig topicBig) {
        LOG.info("");
        // The update event is set before the close event, so observers active at that moment get
        // the new topic before the close request.
        updateTopicEvent.setValue(new Event<>(UpdateMainTopicEvent.class, new UpdateMainTopicEvent(true, topicBig)));
        closeViewEvent.setValue(new Event<>(Object.class, new Object()));
    }

    @Override
    public void onTopicEditFail() {
        LOG.info("");
        // A failure sends false with no topic and leaves the view open.
        updateTopicEvent.setValue(new Event<>(UpdateMainTopicEvent.class, new UpdateMainTopicEvent(false, null)));
    }

    @Override
    public void onLoadingStart() {
        viewStatus.setValue(ViewStatus.LOADING);
    }

    @Override
    public void onLoadingStop() {
        viewStatus.setValue(ViewStatus.SUCCESS);
    }

    @Override
    public void onConnectionError(Throwable t) {
        // A connection error ends in ERROR; onLoadingStop otherwise reports SUCCESS whatever the
        // result.
        viewStatus.setValue(ViewStatus.ERROR);
    }
}
