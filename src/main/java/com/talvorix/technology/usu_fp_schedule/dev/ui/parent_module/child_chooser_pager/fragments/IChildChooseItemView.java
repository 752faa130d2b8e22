/*
 * Declares the calls a presenter makes on one child's screen: filling in the avatar, name, login
 * and subscription indicators, opening the main, payment and child profile screens, and showing
 * the child password dialog, closing it and reporting its result.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.child_chooser_pager.fragments;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.IView;

/**
 * Extends IView, so a presenter typed on this interface can attach to any screen that implements
 * these callbacks.
 */
public interface IChildChooseItemView extends IView {

    void initProSubIndicator(Child chooser);

    void initBasicSubIndicator();

    void initFreeOrgIndicator();

    void setAvatar(String photo, String name);

    void setChildName(String text);

    void setChildLogin(Child oneChild);

    void startParentMainActivity();

    void showCreatePswChildView(Child oneChild);

    void hideChangeChildPswView();

    void showSuccessChildPswChangeView();

    void showFailChildPswChangeView();

    void showSamePhoneNumberDialog();

    void openChildProfile();

    void openPaymentView();
}
