/*
 * Shared base for the reset-password dialogs: it holds the host's callback, through which
 * subclasses report progress status, the reset result and a request to close.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.dialog_reset_password.base;

import androidx.fragment.app.DialogFragment;

import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.events.ResetStatusEvent;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

public class BaseResetPasswordDialog extends DialogFragment {

    public interface IResetPasswordListener{

        void showProcessView(ViewStatus status);

        void showRegistrationStatus(ResetStatusEvent resetPasswordErrorEnum);

        void dismiss();

    }

    /**
     * Set by the host through setListener before the view model posts anything; subclasses call it
     * without a null check.
     */
    protected IResetPasswordListener listener;

    public void setListener(IResetPasswordListener listener) {
        this.listener = listener;
    }

    public IResetPasswordListener getListener() {
        return listener;
    }
}
