/*
 * Holds the state of the topic form and sends it through TopicsApiHelper. The dialog feeds edits
 * in through changeTopicNumber, changeTopicTitle, changeTopicDescription and onSemesterSelected,
 * and each number or title change re-validates and publishes flags for the two required fields and
 * the send button. onSendBtnClicked passes the stored values with this object as callback, and the
 * helper's loading, success, failure and connection-error callbacks become viewStatus,
 * createTopicEvent and closeViewEvent values for the dialog to observe.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.fragments.create_main_topic_fragment;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.events.Event;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OnePart;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopicBig;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.appointment.AppointmentApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.topics.TopicsApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.events.UpdateMainTopicEvent;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateTopicViewModel extends ViewModel implements TopicsApiHelper.OnTopicCreated {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public static final int EMPTY_ITEM_ID = -1;
    public static final int EMPTY_LIST_ID = 0;

    protected OnePart onePart;

    public MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();
    public MutableLiveData<Event<Object>> closeViewEvent = new MutableLiveData<>();

    public MutableLiveData<Long> topicSemesterData = new MutableLiveData<>();

    public MutableLiveData<Long> topicNumberData = new MutableLiveData<>();

    public MutableLiveData<Event<Boolean>> checkTopicNumberEvent = new MutableLiveData<>();

    public MutableLiveData<String> topicTitleData = new MutableLiveData<>();

    public MutableLiveData<Event<Boolean>> checkTopicTitleEvent = new MutableLiveData<>();

    public MutableLiveData<Event<UpdateMainTopicEvent>> createTopicEvent = new MutableLiveData<>();

    public MutableLiveData<String> topicDescriptionData = new MutableLiveData<>();

    public MutableLiveData<Event<Boolean>> saveBtnVisibilityEvent = new MutableLiveData<>();

    /**
     * 1-based semester, matching tab position plus one in the dialog.
     */
    protected int selectedSemester = 1;
    // Long.MIN_VALUE marks a topic number that has not been entered
    protected long topicNumber = Long.MIN_VALUE;
    protected String topicTitle = "";
    protected String topicDescription = "";

    protected TopicsApiHelper topicsApiHelper;
    protected AppointmentApiHelper apiHelper;

    public CreateTopicViewModel() {
        topicsApiHelper = new TopicsApiHelper();

        apiHelper = new AppointmentApiHelper();
    }

    public void setData(OnePart onePart){
        LOG.info("");
        this.onePart = onePart;
    }

    public void onSemesterSelected(int position){
        selectedSemester = position;
    }

    /**
     * Examples: "" sets Long.MIN_VALUE and flags the field; "12" stores 12 and clears the flag;
     * "abc" makes parseLong throw, which is logged and leaves the previous number in place.
     */
    public void changeTopicNumber(String newTopicNumber) {
        if(newTopicNumber.length() == 0){
            topicNumber = Long.MIN_VALUE;
            checkTopicNumberEvent.setValue(new Event<>(Boolean.class, true));
        }
        else {
            try {
                topicNumber = Long.parseLong(newTopicNumber);
                // Parsing "-9223372036854775808" yields Long.MIN_VALUE itself, which is then
                // treated the same as an empty field.
                checkTopicNumberEvent.setValue(new Event<>(Boolean.class, topicNumber == Long.MIN_VALUE));
            } catch (Exception ex) {
                LOG.error("", ex);
            }
        }
        // Runs after all three branches, and its flags are the last ones published for this edit.
        checkSaveBtnVisibility();
    }

    public void changeTopicTitle(String newTopicTitle) {
        topicTitle = newTopicTitle;
        // Only emptiness is checked, so a title made of spaces counts as filled.
        checkTopicTitleEvent.setValue(new Event<>(Boolean.class, topicTitle.isEmpty()));
        checkSaveBtnVisibility();
    }

    public void changeTopicDescription(String newTopicDescription) {
        // The description is optional, so it neither raises an error flag nor changes the button
        // state.
        topicDescription = newTopicDescription;
    }

    protected void checkSaveBtnVisibility() {
        // Example: number 3 with title "" gives false, leaving the button disabled and flagging
        // the title.
        boolean isEnable = (topicNumber != Long.MIN_VALUE) && (!topicTitle.isEmpty());

        checkTopicNumberEvent.setValue(new Event<>(Boolean.class, topicNumber == Long.MIN_VALUE));
        checkTopicTitleEvent.setValue(new Event<>(Boolean.class, topicTitle.isEmpty()));
        saveBtnVisibilityEvent.setValue(new Event<>(Boolean.class, isEnable));
    }

    public void onSendBtnClicked() {
        LOG.info("");

        // Uses the topic create link of the part given to setData; the long topic number is cast
        // to int for the helper call.
        topicsApiHelper.createMainNewTopic(
                onePart.getTopicCreateLink(),
                selectedSemester,
                (int) topicNumber,
                topicTitle,
                topicDescription,
                this);
    }

    @Override
    public void onTopicCreatedSuccess(OneTopicBig topicBig) {
        LOG.info("");

        // The result is posted before the close event so the dialog hands the new topic to its
        // listener before dismissing itself.
        createTopicEvent.setValue(new Event<>(UpdateMainTopicEvent.class, new UpdateMainTopicEvent(true, topicBig)));
        closeViewEvent.setValue(new Event<>(Object.class, new Object()));
    }

    @Override
    public void onTopicCreatedFail() {
        // Failure posts a result with no topic and no close event, so the dialog remains open.
        createTopicEvent.setValue(new Event<>(UpdateMainTopicEvent.class, new UpdateMainTopicEvent(false, null)));
    }

    @Override
    public void onLoadingStart() {
        viewStatus.setValue(ViewStatus.LOADING);
    }

    @Override
    public void onLoadingStop() {
        // The end of loading is reported as SUCCESS, which hides the dialog's loading overlay.
        viewStatus.setValue(ViewStatus.SUCCESS);
    }

    @Override
    public void onConnectionError(Throwable t) {
        // ERROR makes the dialog show its connection error popup; the Throwable itself is not
        // kept.
        viewStatus.setValue(ViewStatus.ERROR);
    }
}
