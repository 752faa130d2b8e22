/*
 * Links the reset child fragments to ResetPasswordDialog: it implements the child listener by
 * placing each callback's value in a LiveData that the dialog observes. As a ViewModel it survives
 * configuration changes of its owning fragment, and LiveData hands its last value to any observer
 * that starts later. setValue must be called on the main thread.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.dialog_reset_password;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.events.Event;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.MainApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.dialog_reset_password.base.BaseResetPasswordDialog;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.events.ResetStatusEvent;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResetPasswordViewModel extends ViewModel
        implements BaseResetPasswordDialog.IResetPasswordListener {
    Logger LOG = LoggerFactory.getLogger(getClass());

    protected MainApiHelper apiHelper;
    public MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();
    public MutableLiveData<Event<Object>> closeViewEvent = new MutableLiveData<>();
    public MutableLiveData<ResetStatusEvent> resetStatusEvent = new MutableLiveData<>();


    public ResetPasswordViewModel(){
        apiHelper = new MainApiHelper();
    }

    @Override
    public void showRegistrationStatus(ResetStatusEvent statusEvent) {
        // Each status event replaces the previous value, and the dialog reacts to the newest one.
        resetStatusEvent.setValue(statusEvent);
    }

    @Override
    public void showProcessView(ViewStatus data) {
        viewStatus.setValue(data);
    }

    @Override
    public void dismiss() {
        // A fresh Event is set on each call, so every close request is a new value; the dialog
        // ignores its content and only hides.
        closeViewEvent.setValue(new Event<>(Object.class, new Object()));
    }
}
