/*
 * A single shared HomeworkRepo instance holds the appointment and homework currently being worked
 * on and passes homework changes to observers through an RxJava PublishSubject. setData stores the
 * pair, completes the old subject so its observers finish, and creates a fresh one. Observers must
 * therefore subscribe after setData to hear that session's updates. sendUpdate emits a value and
 * leaves the stream open, while sendUpdateWithComplete emits and then closes it.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.repo;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomework;

import io.reactivex.Observer;
import io.reactivex.subjects.PublishSubject;

public class HomeworkRepo {
    protected static HomeworkRepo instance;

    protected PublishSubject<OneHomework> homeworkUpdate = PublishSubject.create();
    protected OneAppointment appointment;
    protected OneHomework homework;

    protected HomeworkRepo() {}

    public static HomeworkRepo getInstance() {
        if (instance == null) {
            instance = new HomeworkRepo();
        }
        return instance;
    }

    public void setData(OneAppointment appointment, OneHomework homework) {
        this.appointment = appointment;
        this.homework = homework;

        if (homeworkUpdate != null) {
            // Completing the old subject ends every observer attached during the previous session,
            // so none of them receives updates meant for the new data.
            homeworkUpdate.onComplete();
        }

        // A PublishSubject that has completed ignores any further onNext, so a new one is needed
        // for updates to reach anyone again.
        homeworkUpdate = PublishSubject.create();
    }

    public void subscribeOnUpdate(Observer<OneHomework> observer) {
        homeworkUpdate.subscribe(observer);
    }

    public void sendUpdateWithComplete(OneHomework homework) {
        homeworkUpdate.onNext(homework);
        sendComplete();
    }

    public void sendUpdate(OneHomework homework) {
        homeworkUpdate.onNext(homework);
    }

    /**
     * After this call, sendUpdate reaches no observer until the next setData replaces the subject.
     */
    public void sendComplete() {
        homeworkUpdate.onComplete();
    }

    public OneAppointment getAppointment() {
        return appointment;
    }

    public OneHomework getHomework() {
        return homework;
    }
}
