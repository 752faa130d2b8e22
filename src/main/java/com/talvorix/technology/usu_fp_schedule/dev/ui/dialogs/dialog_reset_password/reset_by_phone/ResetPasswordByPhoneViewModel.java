/*
 * View model behind the phone reset dialog: it checks the number, sends the reset request through
 * MainApiHelper with itself as the ResetPasswordHandler listener, and posts handler callbacks into
 * LiveData. Loading callbacks set viewStatus, validation sets loginError and server outcomes
 * become ResetStatusEvent values.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.dialog_reset_password.reset_by_phone;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.events.Event;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.MainApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.ResetPasswordHandler;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.enums.LoginErrorEnum;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.enums.ResetPasswordErrorEnum;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.events.ResetStatusEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.utils.PhoneValidator;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResetPasswordByPhoneViewModel extends ViewModel implements ResetPasswordHandler.Listener {

    Logger LOG = LoggerFactory.getLogger(getClass());

    public MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();

    //close view event
    public MutableLiveData<Event<Object>> closeViewEvent = new MutableLiveData<>();
    //login error
    public MutableLiveData<LoginErrorEnum> loginError = new MutableLiveData<>();
    //reset status event
    public MutableLiveData<ResetStatusEvent> resetStatusEvent = new MutableLiveData<>();

    protected MainApiHelper apiHelper = new MainApiHelper();

    /**
     * setValue may only be called on the main thread, so these callbacks are expected there.
     */
    @Override
    public void onLoadingStart() {
        viewStatus.setValue(ViewStatus.LOADING);
    }

    @Override
    public void onLoadingStop() {
        viewStatus.setValue(ViewStatus.SUCCESS);
    }

    @Override
    public void onConnectionError(Throwable t) {
        viewStatus.setValue(ViewStatus.ERROR);
    }

    /**
     * A number is rejected only when the picker flag is false and PhoneValidator also returns
     * false for the space-free text; an empty result gives IS_EMPTY, anything else
     * INCORRECT_FORMAT. For example, login 912 345 becomes 912345; with isOkNumber false and the
     * validator accepting it, 912345 is sent, while with isOkNumber true fullNumber is sent.
     */
    public void onSignInBtnClick(String login, String fullNumber, boolean isOkNumber) {
        LOG.info("");

        //reset login error
        loginError.setValue(LoginErrorEnum.OK);

        boolean error = false;

        // Only spaces are removed; other separators stay in clearNumber.
        String clearNumber = login.replace(" ","");

        if (!isOkNumber && !PhoneValidator.isValidInvalidPhone(clearNumber)) {
            if(clearNumber.isEmpty()){
                loginError.setValue(LoginErrorEnum.IS_EMPTY);
            }else{
                loginError.setValue(LoginErrorEnum.INCORRECT_FORMAT);
            }

            error = true;
        }

        if (error)
            return;

        try {
            // the picker's full number when it is valid, otherwise the typed number without spaces
            String targetNumber = (isOkNumber) ? fullNumber : clearNumber;
            apiHelper.requestForPasswordReset(targetNumber, this);
        } catch (Exception e){
            LOG.error("", e);
        }

    }

    @Override
    public void onPasswordResetSuccess(String resetCount, boolean isPhoneReset) {
        LOG.info("" + resetCount);
        // resetCount and isPhoneReset pass through unchanged; the other outcomes carry an empty
        // string.
        resetStatusEvent.setValue(new ResetStatusEvent(ResetPasswordErrorEnum.OK, resetCount, isPhoneReset));
    }

    @Override
    public void onPasswordResetFailure(String errorMsg) {
        LOG.info("");
        resetStatusEvent.setValue(new ResetStatusEvent(ResetPasswordErrorEnum.FAIL, ""));
    }

    /**
     * No event is posted for this callback or onEmailNotAdded in the phone flow, so the dialog
     * gets no reset status from them.
     */
    @Override
    public void onEmailNotConfirmed() {

    }

    @Override
    public void onEmailNotAdded() {

    }

    @Override
    public void onOutOfLimitPasswordReset() {
        LOG.info("");
        resetStatusEvent.setValue(new ResetStatusEvent(ResetPasswordErrorEnum.OUT_OF_LIMIT, ""));
    }

    @Override
    public void onUserNotRegistered() {
        LOG.info("");
        resetStatusEvent.setValue(new ResetStatusEvent(ResetPasswordErrorEnum.USER_NOT_REGISTERED, ""));
    }

    /**
     * Called from the dialog on every edit; posting OK makes the dialog hide its error text.
     */
    public void onDataChange() {
        loginError.setValue(LoginErrorEnum.OK);
    }

}
