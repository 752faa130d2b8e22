/*
 * Declares what a lesson statistic presenter offers its view: set the subject id first, then call
 * loadData to fetch that subject's statistics.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistic_for_one_lesson_new.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.AbstractPresenter;

public abstract class  AbstractLessonStatisticPresenter<IView>  extends AbstractPresenter<IView> {

    public abstract void setSubjectId(int subjectId);
    public abstract void loadData();

}
