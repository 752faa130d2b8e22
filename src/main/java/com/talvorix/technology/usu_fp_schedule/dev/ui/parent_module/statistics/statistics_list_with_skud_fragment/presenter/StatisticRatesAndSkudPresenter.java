/*
 * Implements those callbacks by forwarding each one to the attached view. The parent profile is
 * read from the shared UserDataRepo once, when the presenter is constructed.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_with_skud_fragment.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_with_skud_fragment.IStatisticRatesAndSkudView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticRatesAndSkudPresenter extends AbstractStatisticRatesAndSkudPresenter<IStatisticRatesAndSkudView> {

    Logger LOG = LoggerFactory.getLogger(this.getClass());

    protected ParentProfile mProfile = UserDataRepo.getInstance()
            .getParentProfile();

    @Override
    public void onCheckUserProfile() {
        LOG.info("");

        try{
            // Parent settings need both user type 2 and a chosen child whose school's getSkd() is
            // true. Any other combination gives child settings.
            if(mProfile.getUserType() == 2 &&
                    mProfile.getChoosedChild().getSchool().getSkd()){
                getView().setParentViewSettings();
            } else {
                getView().setChildViewSettings();
            }
        } catch (Exception e){
            // An exception while reading the profile chain, such as a null chosen child or school,
            // is logged and falls back to child settings.
            LOG.error("", e);
            getView().setChildViewSettings();
        }
    }

    @Override
    public void onCalendarBtnClicked() {
        LOG.info("");
        getView().showDatePickerView();
    }

    @Override
    public void onPeriodSelected(DateClass dateStart, DateClass dateFinish) {
        LOG.info("");
        getView().showSkudForPeriod(dateStart, dateFinish);
    }
}
