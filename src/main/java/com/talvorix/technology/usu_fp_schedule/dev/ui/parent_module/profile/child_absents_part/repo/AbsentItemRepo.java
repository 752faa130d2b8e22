/*
 * Holds one absence item for the whole process and passes its create or update result to listeners
 * through two RxJava PublishSubjects. setData stores the item, completes the old subjects and
 * creates fresh ones, so callers must call setData first, then subscribe, then send once.
 * sendCreate or sendUpdate emits on one subject and then completes both, so later emissions are
 * dropped until setData runs again.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.repo;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.AbsentItem;

import io.reactivex.Observer;
import io.reactivex.subjects.PublishSubject;

public class AbsentItemRepo {

    protected static AbsentItemRepo instance;

    protected AbsentItem absentItem;

    protected PublishSubject<AbsentItem> itemCreate = PublishSubject.create();
    protected PublishSubject<AbsentItem> itemUpdate = PublishSubject.create();

    protected AbsentItemRepo() {
    }

    /**
     * Created on the first call and shared afterward; the constructor is protected, so other code
     * has to come through here.
     */
    public static AbsentItemRepo getInstance() {
        if (instance == null) {
            instance = new AbsentItemRepo();
        }
        return instance;
    }

    public void setData(AbsentItem absentItem) {
        this.absentItem = absentItem;
        // Completing the old subjects ends subscriptions left over from the previous item, so they
        // never receive this item's results.
        if (itemCreate != null) {
            itemCreate.onComplete();
        }
        itemCreate = PublishSubject.create();
        if (itemUpdate != null) {
            itemUpdate.onComplete();
        }
        itemUpdate = PublishSubject.create();

    }

    public AbsentItem getAbsentItem() {
        return absentItem;
    }

    public void subscribeOnCreate(Observer<AbsentItem> observer) {
        itemCreate.subscribe(observer);
    }

    public void subscribeOnUpdate(Observer<AbsentItem> observer) {
        itemUpdate.subscribe(observer);
    }

    public void sendCreate(AbsentItem absentItem) {
        itemCreate.onNext(absentItem);
        sendComplete();
    }

    public void sendUpdate(AbsentItem absentItem) {
        itemUpdate.onNext(absentItem);
        sendComplete();
    }

    public void sendComplete() {
        itemCreate.onComplete();
        itemUpdate.onComplete();
    }
}
