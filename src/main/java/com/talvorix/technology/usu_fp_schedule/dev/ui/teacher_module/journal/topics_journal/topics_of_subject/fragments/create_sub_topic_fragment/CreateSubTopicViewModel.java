/*
 * Holds the state of the sub-topic form and checks the number and title on every change,
 * publishing the results as LiveData for the dialog. A number of Long.MIN_VALUE marks "no number",
 * so sending is enabled only when a number has been parsed and the title is not empty. The send
 * click passes the form values, the main topic's id and semester, and this object as callback to
 * TopicsApiHelper. The helper's callbacks map loading to viewStatus, success to a create event
 * followed by a close event, and failure to a create event alone. setData must run before the send
 * click.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.fragments.create_sub_topic_fragment;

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

public class CreateSubTopicViewModel extends ViewModel implements TopicsApiHelper.OnSubTopicCreated {

    Logger LOG = LoggerFactory.getLogger(this.getClass());

    protected OnePart onePart;
    protected OneTopicBig chooseMainTopic;

    public static final int EMPTY_ITEM_ID = -1;
    public static final int EMPTY_LIST_ID = 0;

    public MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();

    //Запрос на закрытие окна
    public MutableLiveData<Event<Object>> closeViewEvent = new MutableLiveData<>();

    //№ темы
    public MutableLiveData<Long> topicNumberData = new MutableLiveData<>();
    public MutableLiveData<Event<Boolean>> checkTopicNumberEvent = new MutableLiveData<>();
    //Тема
    public MutableLiveData<String> topicTitleData = new MutableLiveData<>();
    public MutableLiveData<Event<Boolean>> checkTopicTitleEvent = new MutableLiveData<>();
    //Описание
    public MutableLiveData<Event<UpdateMainTopicEvent>> createTopicEvent = new MutableLiveData<>();
    public MutableLiveData<String> topicDescriptionData = new MutableLiveData<>();
    public MutableLiveData<Event<Boolean>> saveBtnVisibilityEvent = new MutableLiveData<>();


    protected int selectedSemester = 1;
    /**
     * Long.MIN_VALUE is the "no number" marker; it is set when the field is cleared, and a typed
     * "-9223372036854775808" parses to the same value and counts as missing.
     */
    protected long topicNumber = Long.MIN_VALUE;
    protected String topicTitle = "";
    protected String topicDescription = "";

    protected AppointmentApiHelper apiHelper = new AppointmentApiHelper();
    protected TopicsApiHelper topicsApiHelper = new TopicsApiHelper();

    public void setData(OnePart myPart, OneTopicBig myMainTopic){

        LOG.info("");

        onePart = myPart;
        chooseMainTopic = myMainTopic;
    }

    public void onSemesterSelected(int semester){
        selectedSemester = semester;
    }

    //----По введенным данным----
    /**
     * Обработка ввода пользователем номера темы
     */
    public void changeTopicNumber(String newNumber){
        //Проверка на пустоту
        if(newNumber.length()==0){
            // An empty field resets the number to the marker and flags it as required.
            topicNumber = Long.MIN_VALUE;
            checkTopicNumberEvent.setValue(new Event<>(Boolean.class,true));
        } else {
            //Проверка на валидность
            try {
                // If parsing throws, the exception is only logged and topicNumber keeps its
                // previous value; after "12" then "12a", it stays 12 and sending stays enabled.
                topicNumber = Long.parseLong(newNumber);

                checkTopicNumberEvent.setValue(new Event<>(Boolean.class,topicNumber==Long.MIN_VALUE));

            } catch (Exception e){
                LOG.error("",e);
            }
        }

        // Runs on every branch, including a parse failure, so the button state always follows the
        // stored values.
        checkSaveBtnVisibility();
    }

    /**
     * Обработка ввода пользователем названия темы
     */
    public void changeTopicTitle(String newTitle){
        topicTitle = newTitle;

        checkTopicTitleEvent.setValue(new Event<>(Boolean.class,topicTitle.isEmpty()));

        checkSaveBtnVisibility();
    }

    /**
     * Обработка ввода пользователем описания темы
     */
    public void changeTopicDescription(String newDescription){
        topicDescription = newDescription;
    }

    /**
     * Проверка заполнения полей диалога (возможности создания новой темы)
     */
    protected void checkSaveBtnVisibility(){
        boolean isVisible = false;

        boolean isTopicNumberCorrect = topicNumber!=Long.MIN_VALUE;

        boolean isTopicTitleCorrect = !topicTitle.isEmpty();

        if(isTopicNumberCorrect&&isTopicTitleCorrect){
            isVisible = true;
        }

        //Обновляем инфо о корректности данных
        checkTopicNumberEvent.setValue(new Event<>(Boolean.class,topicNumber==Long.MIN_VALUE));
        checkTopicTitleEvent.setValue(new Event<>(Boolean.class,topicTitle.isEmpty()));
        saveBtnVisibilityEvent.setValue(new Event<>(Boolean.class,isVisible));
    }

    //----Создание темы----
    public void onSendBtnClicked(){

        LOG.info("");

        // Requires setData to have run, since the link, the main topic id and the semester come
        // from the stored part and main topic; the number is narrowed to int for the request.
        topicsApiHelper.createNewSubTopic(onePart.getTopicCreateLink(),
                chooseMainTopic.getId(),chooseMainTopic.getSemestr(),(int) topicNumber,topicTitle,topicDescription,this);
    }

    @Override
    public void onTopicCreatedSuccess(OneTopicBig newTopic) {
        LOG.info("");

        // The create event is set before the close event, so the dialog notifies its listener
        // before it dismisses itself.
        createTopicEvent.setValue(new Event<>(UpdateMainTopicEvent.class,new UpdateMainTopicEvent(true,newTopic)));

        closeViewEvent.setValue(new Event<>(Object.class,new Object()));
    }

    @Override
    public void onTopicCreatedFail() {
        LOG.info("");

        // A failure carries no topic and sends no close event, so the form stays open.
        createTopicEvent.setValue(new Event<>(UpdateMainTopicEvent.class,new UpdateMainTopicEvent(false,null)));
    }

    //----Реализация работы API----
    @Override
    public void onLoadingStart() {
        // Loading start and stop drive the dialog's overlay through viewStatus.
        viewStatus.setValue(ViewStatus.LOADING);
    }

    @Override
    public void onLoadingStop() {
        viewStatus.setValue(ViewStatus.SUCCESS);
    }

    @Override
    public void onConnectionError(Throwable e) {
        // The throwable is dropped; the dialog only learns that the status is ERROR.
        viewStatus.setValue(ViewStatus.ERROR);
    }
}
