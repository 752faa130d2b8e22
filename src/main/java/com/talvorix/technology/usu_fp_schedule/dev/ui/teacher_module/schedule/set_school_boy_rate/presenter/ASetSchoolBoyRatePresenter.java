package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.GetParentCommentsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.SetRateHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.UpdateRateHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.RateParentCommentApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.AbstractPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.parallel_fragments.base_parallel_fragment.IParallelListener;

/**
 * Presenter for setting one schoolboy's rate or absence, also acting as listener for rate cell
 * clicks and for the set, update and parent-comment handlers.
 */
public abstract class ASetSchoolBoyRatePresenter<IView> extends AbstractPresenter<IView>
        implements IParallelListener, SetRateHandler.Listener, UpdateRateHandler.Listener,
        GetParentCommentsHandler.Listener {

    /**
     * контролирует сохранение оценки по событию backBtnClicked
     */
    public abstract void onBackBtnClicked();

    /**
     * Discards pending edits: closes the view without saving and reports completion.
     */
    public abstract void onCancelChangeBtnClicked();

    /**
     * контролирует сохранение статуса о выполнении дом. задания по событию clicked на switch
     *
     * @param isChecked true|false
     */
    public abstract void onDoneHomeworkSwitchClicked(boolean isChecked);

    /**
     * контролирует редактирование описания родителя по событию clicked
     */
    public abstract void onParentNoteBtnClicked();

    /**
     * Stores the parent note typed in the editor and marks the form as changed.
     */
    public abstract void setParentDescription(String description);

    /**
     * контролирует редактирование описания ребенка по событию clicked
     */
    public abstract void onChildNoteBtnClicked();

    /**
     * Stores the chosen parent-comment template for the child note; null leaves the current note
     * untouched.
     */
    public abstract void setChildDescription(RateParentCommentApiModel description);

    /**
     * контролирует редактирование описания учителя по событию clicked
     */
    public abstract void onTeacherNoteBtnClicked();

    /**
     * Stores the teacher note typed in the editor and marks the form as changed.
     */
    public abstract void setTeacherDescription(String description);

    /**
     * контролирует установку/снятие "Отсутствует" по событию clicked
     */
    public abstract void onAbsentBtnClicked();

    /**
     * контролирует сохранение оценки по событию saveRate
     *
     * @param historyDescription причина изменения оценки
     */
    public abstract void onSaveRate(String historyDescription);
}
