/*
 * Contract the rate-entry presenter uses to drive the screen for one child's rate: note dialogs,
 * the rate picker for a parallel, homework and absence toggles, confirmation alerts, loading state
 * and messages.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneRate;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.RateParentCommentApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.IView;

import java.util.List;

public interface ISchoolBoyRateView extends IView {

    void showForTeacherNotesView(String notes);

    void showForParentNotesView(String notes);

    void showForChildNotesView(List<RateParentCommentApiModel> notes, RateParentCommentApiModel selectedParentComment);

    void showToast(String msg);

    void showHighRatesParallel(List<OneRate> rates);

    void showFirstRatesParallel(List<OneRate> rates);

    void showThirdRatesParallel(List<OneRate> rates);

    void setHomeWorkStatus(boolean isDone);

    void setDefaultAbsentRate(boolean isSelected);
    void clearSelectedRates();

    void bindChildName(String fullName);

    void showChangeInformationAlert();

    void showChangeSummaryRateAlert();

    void showLoadingView(boolean isNeedShow);

    void showInfoView(String msg);

    /**
     * SetSchoolBoyRateActivity shows a notice and then closes itself here.
     */
    void showRatesIsEmptyView();
}
