/*
 * Declares the user actions and the data loading that a child item presenter must handle, on top
 * of AbstractPresenter's view handling, and is typed by the view it drives.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.child_chooser_pager.fragments.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.AbstractPresenter;

public abstract class AChildChooseItemPresenter<T> extends AbstractPresenter<T> {
    public abstract void onCreatePswBtnClick();

    public abstract void onClickOpenPay();

    public abstract void onOpenChildProfileBtnClick();

    public abstract void onConfirmNewChildPswClicked(String data);

    public abstract void onChildChooseClick();

    public abstract void loadData();
}
