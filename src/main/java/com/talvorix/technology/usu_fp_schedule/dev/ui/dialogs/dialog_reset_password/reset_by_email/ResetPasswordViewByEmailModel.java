/*
 * View model behind the email reset dialog: it validates the typed address, sends the reset
 * request through MainApiHelper with itself as the ResetPasswordHandler listener, and turns the
 * handler callbacks into LiveData values. Loading callbacks drive viewStatus, validation results
 * go to loginError and server outcomes become ResetStatusEvent values on resetStatusEvent.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.dialog_reset_password.reset_by_email;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.events.Event;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.MainApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.ResetPasswordHandler;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.enums.LoginErrorEnum;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.enums.ResetPasswordErrorEnum;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.events.ResetStatusEvent;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.StringUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResetPasswordViewByEmailModel extends ViewModel implements ResetPasswordHandler.Listener {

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
     * LiveData.setValue must run on the main thread, so the handler callbacks here are expected to
     * arrive there.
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
     * Both checks run in turn; if an empty string also fails isValidEmail, INCORRECT_FORMAT is
     * posted after IS_EMPTY and is the value the dialog shows last. Only input passing both checks
     * reaches the request.
     */
    public void onSignInBtnClick(String email) {

        LOG.info("");

        //reset login error
        loginError.setValue(LoginErrorEnum.OK);

        boolean error = false;

        if (email.isEmpty()) {
            loginError.setValue(LoginErrorEnum.IS_EMPTY);
            error = true;
        }

        boolean isValid = StringUtil.isValidEmail(email);

        if (!isValid) {
            loginError.setValue(LoginErrorEnum.INCORRECT_FORMAT);
            error = true;
        }

        if (error)
            return;

        // An exception from the request is only logged; viewStatus and resetStatusEvent keep their
        // values, so the dialog gets no status for it.
        try {
            apiHelper.requestForPasswordResetByEmail(email, this);

        } catch (Exception e){
            LOG.error("", e);
        }

    }

    @Override
    public void onPasswordResetSuccess(String resetCount, boolean isPhoneReset) {
        LOG.info("" + resetCount);
        // Success carries the server's resetCount and isPhoneReset flag through unchanged; the
        // failure callbacks below use an empty string instead.
        resetStatusEvent.setValue(new ResetStatusEvent(ResetPasswordErrorEnum.OK, resetCount, isPhoneReset));
    }

    @Override
    public void onPasswordResetFailure(String errorMsg) {
        LOG.info("");
        // errorMsg is not put into the event; only the FAIL status reaches the dialog.
        resetStatusEvent.setValue(new ResetStatusEvent(ResetPasswordErrorEnum.FAIL, ""));
    }

    @Override
    public void onEmailNotConfirmed() {
        LOG.info("");
        resetStatusEvent.setValue(new ResetStatusEvent(ResetPasswordErrorEnum.EMAIL_NOT_CONFIRMED, ""));
    }

    @Override
    public void onEmailNotAdded() {
        LOG.info("");
        resetStatusEvent.setValue(new ResetStatusEvent(ResetPasswordErrorEnum.EMAIL_NOT_ADDED, ""));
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
     * Clears the validation state by posting OK, which the dialog renders as no error.
     */
    public void onDataChange() {
        loginError.setValue(LoginErrorEnum.OK);
    }

}
