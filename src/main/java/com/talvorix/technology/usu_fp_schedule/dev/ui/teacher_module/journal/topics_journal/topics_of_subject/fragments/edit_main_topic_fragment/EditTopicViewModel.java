/*
 * Holds the editable state of one topic for EditTopicDialog and sends the update to the server.
 * setData loads the chosen topic into the LiveData fields. The change methods store each edited
 * value, publish validation events and work out again whether saving is allowed. onSendBtnClicked
 * updates the main topic through TopicsApiHelper. On success it also sends one update for each
 * child topic with the selected semester, then publishes the result and a close event.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.fragments.edit_main_topic_fragment;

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

public class EditTopicViewModel extends ViewModel {
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    /**
     * Id that marks an empty item; a topic with this id can never be saved.
     */
    public final static int EMPTY_ITEM_ID = -1;

    protected OnePart onePart;
    protected OneTopicBig chooseMainTopic;


    //data
    public MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();
    public MutableLiveData<Event<Object>> closeViewEvent = new MutableLiveData<>();

    public MutableLiveData<Long> topicSemesterData = new MutableLiveData<>();

    public MutableLiveData<Long> topicNumberData = new MutableLiveData<>();
    public MutableLiveData<Event<Boolean>> checkTopicNumberEvent = new MutableLiveData<>();

    public MutableLiveData<String> topicTitleData = new MutableLiveData<>();
    public MutableLiveData<Event<Boolean>> checkTopicTitleEvent = new MutableLiveData<>();

    public MutableLiveData<Event<UpdateMainTopicEvent>> updateTopicEvent = new MutableLiveData<>();

    public MutableLiveData<String> topicDescriptionData = new MutableLiveData<>();

    public MutableLiveData<Event<Boolean>> saveBtnVisibilityEvent = new MutableLiveData<>();

    //logic
    protected int selectedSemester = 1;

    /**
     * Long.MIN_VALUE marks that no valid number has been entered; checkSaveBtnVisibility keeps the
     * send button disabled while it is set.
     */
    protected long topicNumber = Long.MIN_VALUE;
    protected String topicTitle = "";
    protected String topicDescription = "";

    protected TopicsApiHelper topicsApiHelper = new TopicsApiHelper();
    protected AppointmentApiHelper apiHelper = new AppointmentApiHelper();


    public void setData(OnePart onePart, OneTopicBig oneTopicBig){
        LOG.info("");

        this.onePart = onePart;
        this.chooseMainTopic = oneTopicBig;

        // The topic's semester and number are widened to Long to fit these LiveData types.
        topicSemesterData.setValue(Long.valueOf(oneTopicBig.getSemestr()));
        topicNumberData.setValue(Long.valueOf(oneTopicBig.getNumber()));

        topicTitleData.setValue(oneTopicBig.getTitle());
        topicDescriptionData.setValue(oneTopicBig.getDescription());
    }

    public void onSemesterSelected(int position){
        selectedSemester = position;
    }

    public void changeTopicNumber(String newTopicNumber){

        final int len = newTopicNumber.length();

        // An empty field sets the marker value and reports the number as missing.
        if(len == 0){
            topicNumber = Long.MIN_VALUE;

            checkTopicNumberEvent.setValue(new Event<>(Boolean.class, true));
        }else{
            try {
                // For example "7" gives 7 and reports no error. If parsing throws, for example on
                // "1a", the previous number is kept and only checkSaveBtnVisibility reports.
                topicNumber = Long.parseLong(newTopicNumber);

                checkTopicNumberEvent.setValue(new Event<>(Boolean.class, topicNumber == Long.MIN_VALUE));
            } catch (Exception e) {
                LOG.error("", e);
            }
        }

        checkSaveBtnVisibility();
    }

    public void changeTopicTitle(String newTopicTitle){
        topicTitle = newTopicTitle;

        // The title counts as missing only when it is empty.
        checkTopicTitleEvent.setValue(new Event<>(Boolean.class, topicTitle.isEmpty()));

        checkSaveBtnVisibility();
    }

    public void changeTopicDescription(String newTopicDescription){
        // The description is not validated and has no effect on whether saving is allowed.
        topicDescription = newTopicDescription;
    }

    protected void checkSaveBtnVisibility(){
        // Example: a topic with id 5, number 3 and title "Intro" gives true; an empty title, the
        // marker number or a missing topic gives false.
        boolean isAbleToSave = chooseMainTopic != null && chooseMainTopic.getId() != EMPTY_ITEM_ID
                            && topicNumber != Long.MIN_VALUE
                            && !topicTitle.isEmpty();

        // Both checks are sent again so that both fields show their current error state after any
        // edit.
        checkTopicNumberEvent.setValue(new Event<>(Boolean.class, topicNumber == Long.MIN_VALUE));
        checkTopicTitleEvent.setValue(new Event<>(Boolean.class, topicTitle.isEmpty()));
        saveBtnVisibilityEvent.setValue(new Event<>(Boolean.class, isAbleToSave));
    }

    public void onSendBtnClicked(){
        LOG.info("");

        //update main topic
        topicsApiHelper.sendUpdateTopic(onePart.getEditTopicLink(),
                chooseMainTopic.getId(), selectedSemester,
                (int)topicNumber, topicTitle, topicDescription,

                new TopicsApiHelper.OnTopicUpdate() {
                    @Override
                    public void onTopicUpdateSuccess(OneTopicBig topic) {
                        LOG.info("");
                        // Each child topic is sent with the newly selected semester but keeps its
                        // own number, title and description; each child's result is only logged
                        // and does not change the events below.
                        for(OneTopicBig oneTopicBig : chooseMainTopic.getChildrenTopicBig()){
                            //update each sub topic

                            topicsApiHelper.sendUpdateTopic(onePart.getEditTopicLink(),
                                    oneTopicBig.getId(), selectedSemester,
                                    oneTopicBig.getNumber(), oneTopicBig.getTitle(), oneTopicBig.getDescription(),

                                    new TopicsApiHelper.OnTopicUpdate() {
                                        @Override
                                        public void onTopicUpdateSuccess(OneTopicBig topic) {
                                            LOG.info("update sub topics");
                                        }

                                        @Override
                                        public void onTopicUpdateFail() {
                                            LOG.info("update sub topics");
                                        }
                                    });
                        }

                        // The topic published here is the one returned to the success callback for
                        // the main update, and the dialog forwards it to its listener.
                        updateTopicEvent.setValue(new Event<>(UpdateMainTopicEvent.class, new UpdateMainTopicEvent(true, topic)));
                        // The close event is sent only on this success path, so the dialog closes
                        // only after a successful update.
                        closeViewEvent.setValue(new Event<>(Object.class, new Object()));
                    }

                    @Override
                    public void onTopicUpdateFail() {
                        LOG.error("");
                        // Reports failure with a null topic; the dialog shows a toast and stays
                        // open.
                        updateTopicEvent.setValue(new Event<>(UpdateMainTopicEvent.class, new UpdateMainTopicEvent(false, null)));
                    }

                    @Override
                    public void onConnectionError(Throwable throwable) {
                        // Passes the error on so that viewStatus becomes ERROR, which makes the
                        // dialog open its connection error dialog.
                        EditTopicViewModel.this.onConnectionError();
                    }
                });

    }

    public void onLoadingStart(){
        // LOADING is the only status that makes the dialog show its loader; SUCCESS hides it.
        viewStatus.setValue(ViewStatus.LOADING);
    }

    public void onLoadingStop(){
        viewStatus.setValue(ViewStatus.SUCCESS);
    }

    public void onConnectionError(){
        viewStatus.setValue(ViewStatus.ERROR);
    }
}
