/*
 * Holds the topic edit form. It publishes the starting topic values, receives every text change
 * from the dialog, validates number and title, and enables sending only when both are present. On
 * send it passes the appointment's edit link and the typed values to TopicsApiHelper. As that
 * helper's callback, it turns the results into status, update and close events. setData must run
 * before any send, since sending reads the appointment and topic it stores.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.fragments.topic_edit_dialog;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.events.Event;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopic;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.appointment.AppointmentApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.topics.TopicsApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.events.UpdateTopicEvent;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TopicEditViewModel extends ViewModel implements TopicsApiHelper.SendEditTopicCallBack{
    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * A topic with this id keeps the send button disabled.
     */
    public final static int EMPTY_ITEM_ID = -1;
    public final static String EMPTY_ITEM_TITLE = "-";
    public final static int EMPTY_LIST_ID = 0;

    /**
     * Driven by the API callbacks: LOADING on start, SUCCESS on stop, ERROR on a connection error.
     */
    public MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();

    public MutableLiveData<Event<Object>> closeViewEvent = new MutableLiveData<>();

    public MutableLiveData<Long> topicNumberData = new MutableLiveData<>();
    public MutableLiveData<Event<Boolean>> checkTopicNumberEvent = new MutableLiveData<>();
    public MutableLiveData<String> topicTitleData = new MutableLiveData<>();
    public MutableLiveData<Event<Boolean>> checkTopicTitleEvent = new MutableLiveData<>();

    public MutableLiveData<Event<UpdateTopicEvent>> updateTopicEvent = new MutableLiveData<>();

    public MutableLiveData<String> topicDescriptionData = new MutableLiveData<>();

    public MutableLiveData<Event<Boolean>> saveBtnVisibilityEvent = new MutableLiveData<>();

    protected OneAppointment appointment;
    /**
     * The topic being edited; on success its fields are overwritten with the server's values and
     * it is sent back in the update event.
     */
    protected OneTopic chooseMainTopic;

    // Long.MIN_VALUE marks a missing topic number
    protected long topicNumber = Long.MIN_VALUE;
    protected String topicTitle = "";
    protected String topicDescription = "";

    protected AppointmentApiHelper apiHelper = new AppointmentApiHelper();
    protected TopicsApiHelper topicsApiHelper = new TopicsApiHelper();

    public void setData(@NonNull OneAppointment appointment,
                        @NonNull OneTopic topic){
        LOG.info("");
        this.appointment = appointment;
        this.chooseMainTopic = topic;

        // These values reach the dialog's fields, whose watchers call the change methods and so
        // fill topicNumber, topicTitle and topicDescription.
        topicNumberData.setValue(topic.getNumber());
        topicTitleData.setValue(topic.getTitle());
        topicDescriptionData.setValue(topic.getDescription());
    }

    /**
     * Examples: "" stores the missing marker and flags an error, and "12" stores 12. "abc" throws,
     * is logged and keeps the previous number. "-9223372036854775808" parses to Long.MIN_VALUE and
     * so counts as missing.
     */
    public void changeTopicNumber(String text){
        if(text.length() == 0){
            topicNumber = Long.MIN_VALUE;
            checkTopicNumberEvent.setValue(new Event<>(Boolean.class, true));
        }else {
            try {
                topicNumber = Long.parseLong(text);
                checkTopicNumberEvent.setValue(new Event<>(Boolean.class, topicNumber == Long.MIN_VALUE));
            }catch (Exception e){
                LOG.error("", e);
            }
        }
        checkSaveBtnVisibility();
    }

    public void changeTopicTitle(String text){
        topicTitle = text;
        checkTopicTitleEvent.setValue(new Event<>(Boolean.class, topicTitle.isEmpty()));
        checkSaveBtnVisibility();
    }

    /**
     * The description is optional, so it is stored without validation or a button check.
     */
    public void changeTopicDescription(String text){
        topicDescription = text;
    }

    /**
     * Sending needs a chosen topic whose id is not EMPTY_ITEM_ID, a present number and a non-empty
     * title. For example, id 7, number 3 and title "Intro" enable it, while an empty title
     * disables it. Both field errors are re-emitted on every call.
     */
    protected void checkSaveBtnVisibility(){
        boolean isEnable = chooseMainTopic != null && chooseMainTopic.getId() != EMPTY_ITEM_ID;
        isEnable &= topicNumber != Long.MIN_VALUE;
        isEnable &= !topicTitle.isEmpty();

        checkTopicNumberEvent.setValue(new Event<>(Boolean.class, topicNumber == Long.MIN_VALUE));
        checkTopicTitleEvent.setValue(new Event<>(Boolean.class, topicTitle.isEmpty()));
        saveBtnVisibilityEvent.setValue(new Event<>(Boolean.class, isEnable));
    }

    /**
     * Reads appointment and chooseMainTopic, so setData must have run; this view model receives
     * the result callbacks.
     */
    public void onSendBtnClicked(){
        LOG.info("");

        topicsApiHelper.sendEditTopic(
                appointment.getOnePart().getEditTopicLink(),
                topicTitle,
                topicDescription,
                topicNumber,
                chooseMainTopic.getId(),
                this
        );
    }


    @Override
    public void onTopicUpdateSuccess(OneTopic oneTopic) {
        LOG.info("");

        chooseMainTopic.setNumber(oneTopic.getNumber());
        chooseMainTopic.setTitle(oneTopic.getTitle());
        chooseMainTopic.setDescription(oneTopic.getDescription());

        // The update event is set before the close event, so the dialog notifies its listener
        // before it dismisses itself.
        updateTopicEvent.setValue(new Event<>(UpdateTopicEvent.class, new UpdateTopicEvent(true, chooseMainTopic)));
        closeViewEvent.setValue(new Event<>(Object.class, new Object()));
    }

    @Override
    public void onTopicUpdateFail() {
        LOG.info("");
        // No close event follows, so the dialog stays open with the user's input.
        updateTopicEvent.setValue(new Event<>(UpdateTopicEvent.class, new UpdateTopicEvent(false, null)));
    }

    /**
     * LiveData.setValue must run on the main thread, so these callbacks have to arrive there.
     */
    @Override
    public void onLoadingStart() { viewStatus.setValue(ViewStatus.LOADING); }

    @Override
    public void onLoadingStop() { viewStatus.setValue(ViewStatus.SUCCESS); }

    @Override
    public void onConnectionError(Throwable t) { viewStatus.setValue(ViewStatus.ERROR);}
}
