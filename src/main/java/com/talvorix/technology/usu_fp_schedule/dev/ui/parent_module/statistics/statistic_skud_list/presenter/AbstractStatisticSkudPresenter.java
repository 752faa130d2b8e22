/*
 * Base for presenters of the access-record list: it joins the generic presenter lifecycle with
 * item-click handling and adds a load request for a start and end period.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistic_skud_list.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.AbstractPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistic_skud_list.adapters.ISkudItemRecyclerListener;

public abstract class AbstractStatisticSkudPresenter<IView> extends AbstractPresenter<IView> implements  ISkudItemRecyclerListener{
    public abstract void loadData(String start, String end);
}
