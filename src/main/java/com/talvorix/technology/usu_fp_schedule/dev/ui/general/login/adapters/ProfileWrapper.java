/*
 * Pairs a UserProfile with a selected flag so a styled list adapter can mark the chosen profile;
 * the flag starts false and changes only through setIsSelected.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.adapters;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.UserProfile;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.styled_recycler_adapter.ISelectedModel;

/**
 * A profile offered in the role choice list, with its selected state.
 */
public class ProfileWrapper implements ISelectedModel {

    /**
     * The wrapped profile, fixed at construction and handed back unchanged by getProfile.
     */
    protected UserProfile mProfile;
    protected boolean mIsSelected;

    public ProfileWrapper(UserProfile profile) {
        mProfile = profile;
    }

    public UserProfile getProfile() {
        return mProfile;
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    @Override
    public boolean getIsSelected() {
        return mIsSelected;
    }
}
