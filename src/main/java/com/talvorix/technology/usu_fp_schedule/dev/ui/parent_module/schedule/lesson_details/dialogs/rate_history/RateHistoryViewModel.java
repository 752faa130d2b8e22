/*
 * Fetches the rate history for one rate column of the parent's chosen child and publishes it,
 * together with a loading status, through two LiveData fields that the fragment observes.
 * loadRateHistory hands RateApiHelper a listener whose callbacks map onto viewStatus: loading
 * start becomes LOADING, loading stop becomes SUCCESS, and a connection error or failed response
 * becomes ERROR. A successful result goes to rateHistoryData in reversed order.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.lesson_details.dialogs.rate_history;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.RateHistoryApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.RateApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.rates_and_missings.handlers.GetRateHistoryHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RateHistoryViewModel extends ViewModel {
    Logger LOG = LoggerFactory.getLogger(getClass());
    //- ui
    public MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();
    /**
     * Holds the last delivered list, which LiveData hands to any observer that subscribes later,
     * such as a recreated fragment view.
     */
    public MutableLiveData<List<RateHistoryApiModel>> rateHistoryData = new MutableLiveData<>();

    //- api handlers
    protected RateApiHelper rateApiHelper = new RateApiHelper();

    /* ################################# Load Info ########################################## */

    public void loadRateHistory(int rateColumnId) {
        // The child is read from the UserDataRepo singleton at call time, so a parent profile must
        // already be stored there; a null profile would throw on getChoosedChild.
        ParentProfile parentProfile = UserDataRepo.getInstance().getParentProfile();
        rateApiHelper.getRateHistory(parentProfile.getChoosedChild(), rateColumnId, new GetRateHistoryHandler.Listener() {
            @Override
            public void onLoadingStart() {
                RateHistoryViewModel.this.onLoadingStart();
            }

            @Override
            public void onLoadingStop() {
                RateHistoryViewModel.this.onLoadingStop();
            }

            @Override
            public void onConnectionError(Throwable t) {
                // The throwable is dropped, and only the ERROR status reaches the view.
                RateHistoryViewModel.this.onConnectionError();
            }

            @Override
            public void onReceiveRateValuesSuccess(List<RateHistoryApiModel> rateHistoryApiModel) {
                //- разворачиваем в обратном порядке
                Collections.reverse(rateHistoryApiModel);
                // LiveData.setValue must run on the main thread, so these callbacks have to arrive
                // there; from a background thread it throws.
                rateHistoryData.setValue(rateHistoryApiModel);
            }

            @Override
            public void onReceiveRateValuesFailure() {
                RateHistoryViewModel.this.onConnectionError();
            }
        });
    }

    /* ################################# Api Answers Cycle ########################################## */

    protected void onLoadingStart() {
        viewStatus.setValue(ViewStatus.LOADING);
    }

    protected void onLoadingStop() {
        // The end of loading is reported as SUCCESS, which the fragment treats like any other
        // non-LOADING status by hiding the loader.
        viewStatus.setValue(ViewStatus.SUCCESS);
    }

    public void onConnectionError() {
        viewStatus.setValue(ViewStatus.ERROR);
    }
}
