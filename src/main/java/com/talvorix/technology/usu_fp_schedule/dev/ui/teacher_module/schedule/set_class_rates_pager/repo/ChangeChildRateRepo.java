/*
 * Holds one shared column and child pair for a rate change and passes that change to listeners
 * through an RxJava PublishSubject. setData stores the pair and swaps in a new subject, completing
 * the old one so its subscribers finish. setData must run before subscribeOnUpdate, onChangeRate
 * or sendComplete, because those calls use the subject it creates.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.repo;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;

import io.reactivex.Observer;
import io.reactivex.subjects.PublishSubject;

public class ChangeChildRateRepo {
    protected static ChangeChildRateRepo instance;
    protected OneColumn column;
    protected OneChild child;

    protected PublishSubject<OneChild> forUpdated;

    protected ChangeChildRateRepo(){
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static ChangeChildRateRepo getInstance(){
        if(instance==null)
            instance = new ChangeChildRateRepo();
        return instance;
    }

    public void setData(OneColumn oneColumn, OneChild oneChild){
        this.column = oneColumn;
        this.child = oneChild;
        if(forUpdated!=null) {
            forUpdated.onComplete();
        }
        forUpdated = PublishSubject.create();
    }

    public OneColumn getColumn() {
        return column;
    }

    public OneChild getChild() {
        return child;
    }
    public void subscribeOnUpdate(Observer<OneChild> observer){
        forUpdated.subscribe(observer);
    }
    /**
     * Emits the stored child once and then completes. Until setData creates a new subject, an
     * observer that subscribes later receives only the completion.
     */
    public void onChangeRate(){
        forUpdated.onNext(child);
        sendComplete();
    }

    public void sendComplete() {
        forUpdated.onComplete();
    }
}
