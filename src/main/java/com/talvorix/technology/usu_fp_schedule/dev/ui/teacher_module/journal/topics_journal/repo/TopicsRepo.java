/*
 * Holds, as a process-wide singleton, the part, main topic, sub topic and appointment list chosen
 * for the topic screens. It also holds two RxJava PublishSubjects that pass a topic to be deleted
 * or updated between screens. setData stores the new selection and completes and replaces both
 * subjects, so observers from an earlier selection receive onComplete and must subscribe again.
 * Subscribers get only the topics sent after they subscribe, since a PublishSubject does not
 * replay.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.repo;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OnePart;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopicBig;

import io.reactivex.Observer;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

public class TopicsRepo {
    protected static TopicsRepo instance;
    protected List<OneAppointment> mAppointments;
    protected OnePart mChoosedPart;
    protected OneTopicBig mTopicMain;
    protected OneTopicBig mTopicSub;
    protected PublishSubject<OneTopicBig> topicForDelete = PublishSubject.create();
    protected PublishSubject<OneTopicBig> topicForUpdated = PublishSubject.create();

    protected TopicsRepo() {
    }

    public static TopicsRepo getInstance() {
        if (instance == null) instance = new TopicsRepo();
        return instance;
    }


    public void setData(OnePart mChoosedPart, OneTopicBig mTopicMain, OneTopicBig mTopicSub, List<OneAppointment> mAppointments) {
        this.mChoosedPart = mChoosedPart;
        this.mTopicMain = mTopicMain;
        this.mTopicSub = mTopicSub;
        this.mAppointments = mAppointments;

        if(topicForDelete != null) topicForDelete.onComplete();
        topicForDelete = PublishSubject.create();

        if(topicForUpdated != null) topicForUpdated.onComplete();
        topicForUpdated = PublishSubject.create();
    }


    //-------------------------------------------------------------------------------------Getters
    public OnePart getmChoosedPart() {
        return mChoosedPart;
    }

    public OneTopicBig getmTopicMain() {
        return mTopicMain;
    }

    public OneTopicBig getmTopicSub() {
        return mTopicSub;
    }

    public List<OneAppointment> getmAppointments() {
        return mAppointments;
    }

    /**
     * Sends the topic and then completes the delete subject, so only one delete is delivered per
     * selection; later sends reach no one until setData installs a new subject.
     */
    public void sendTopicForDelete(OneTopicBig topic){
        topicForDelete.onNext(topic);
        topicForDelete.onComplete();
    }

    public void subscribeOnTopicForDelete(Observer<OneTopicBig> observer){
        topicForDelete.subscribe(observer);
    }

    /**
     * Unlike the delete subject, the update subject stays open, so several updates can be sent for
     * one selection.
     */
    public void sendTopicForUpdate(OneTopicBig topic){
        topicForUpdated.onNext(topic);
    }

    /**
     * Ends the delete stream without sending a topic, so later sendTopicForDelete calls also reach
     * no one until the next setData.
     */
    public void sendComplete(){
       topicForDelete.onComplete();
    }

    public void subscribeOnTopicForUpdate(Observer<OneTopicBig> observer){
        topicForUpdated.subscribe(observer);
    }
}
