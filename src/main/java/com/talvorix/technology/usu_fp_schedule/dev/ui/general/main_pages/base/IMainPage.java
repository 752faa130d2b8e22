/*
 * Contract the main page presenters call back into; BaseMainFragment implements the shared part
 * and subclasses supply the open methods that switch tabs.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.OneThank;

/**
 * What the parent and the teacher page presenters ask of a main page: the tab bar, its tabs and
 * badges, and the popups both pages share.
 */
public interface IMainPage {
    /**
     * True shows the tab bar, false hides it; ShowTabBarReceiver calls this.
     */
    void showNavigationBar(boolean isShow);

    /**
     * Marks the schedule tab as chosen and opens it.
     */
    void setSelectedScheduleView();

    void showEntryNewPasswordDialog();

    void openPopupThankPlease(OneThank thank);

    void openChatView();

    void openScheduleView();

    void openProfileView();

    void setNewMessagesCount(int newMessagesCount);

    void showPasswordSettingsView();
}
