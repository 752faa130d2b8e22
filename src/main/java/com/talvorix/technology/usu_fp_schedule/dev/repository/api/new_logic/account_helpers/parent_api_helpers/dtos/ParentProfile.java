/*
 * Extends the user profile with a parent's children, the chosen child and schedule item, the child
 * chosen in settings, purchasable plans and an ads flag. fromProfile turns a generic UserProfile
 * into a new ParentProfile by copying the shared account fields, and the parent-specific state
 * starts empty. Children are kept sorted by id on every insert.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.UserProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ParentProfile extends UserProfile {
    protected List<Child> mChildren = new ArrayList<>();
    protected Child mChoosedChild;
    protected ParentScheduleElement mChoosedSchedule;
    protected Child mChoosedSettingsChild;
    protected List<OneTarif> mTarifs = new ArrayList<>();
    protected boolean isShowAds;

    /**
     * Sets the user type to UserDataRepo's id for "parent"; fromProfile later overwrites it with
     * the source profile's type.
     */
    public ParentProfile() {
        super.setUserType(UserDataRepo.getUserTypeIdByType("parent"));
    }

    /**
     * Returns a new profile and leaves this one untouched. Children, choices, plans and the ads
     * flag are not carried over, so in the result they are empty, null or false.
     */
    @Override
    public UserProfile fromProfile(UserProfile profile) {
        ParentProfile parentProfile = new ParentProfile();
        parentProfile.setId(profile.getId());
        parentProfile.setUserType(profile.getUserType());
        parentProfile.setPolicyConfirmed(profile.getPolicyConfirmed());
        parentProfile.setSchoolId(profile.getSchoolId());
        parentProfile.setSchool(profile.getSchool());
        parentProfile.setDisplayParams(profile.getDisplayParams());
        parentProfile.setThanks(profile.getThanks());
        parentProfile.setRefreshToken(profile.getRefreshToken());
        parentProfile.setToken(profile.getToken());
        parentProfile.setTokenExp(profile.getTokenExp());
        return parentProfile;
    }

    /**
     * Null is ignored. The list is re-sorted by ascending id after each add, so insertion order
     * does not decide position. The sort is stable, so children with equal ids are both kept in
     * insertion order.
     */
    public void addChild(Child child) {
        if (child != null) {
            mChildren.add(child);
            Collections.sort(mChildren, new Comparator<Child>() {
                @Override
                public int compare(Child left, Child right) {
                    return Integer.compare(left.getId(), right.getId());
                }
            });
        }
    }

    public List<Child> getChildren() {
        return mChildren;
    }

    public Child getChoosedChild() {
        return mChoosedChild;
    }

    /**
     * A null argument leaves the current choice unchanged, as in the two similar setters below, so
     * these setters cannot clear a choice once made.
     */
    public void setChoosedChild(Child choosedChild) {
        if (choosedChild != null) {
            this.mChoosedChild = choosedChild;
        }
    }

    public ParentScheduleElement getChoosedSchedule() {
        return mChoosedSchedule;
    }

    public void setChoosedSchedule(ParentScheduleElement choosedItem) {
        if (choosedItem != null) {
            this.mChoosedSchedule = choosedItem;
        }
    }

    public Child getChoosedSettingsChild() {
        return mChoosedSettingsChild;
    }

    public void setChoosedSettingsChild(Child choosedChild) {
        if (choosedChild != null) {
            this.mChoosedSettingsChild = choosedChild;
        }
    }

    public List<OneTarif> getTarifs() {
        return mTarifs;
    }

    public void setTarifs(List<OneTarif> tarifs) {
        this.mTarifs = tarifs;
    }

    public void addTarif(OneTarif item) {
        mTarifs.add(item);
    }

    public void setIsShowAds(boolean isShowAds) {
        this.isShowAds = isShowAds;
    }

    public boolean getIsShowAds() {
        return this.isShowAds;
    }
}
