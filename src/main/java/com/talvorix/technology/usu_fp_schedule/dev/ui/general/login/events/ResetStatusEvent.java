/*
 * Carries the outcome of a password reset request: a status value, a reset count kept as a string,
 * and a flag for whether the reset went through the phone path. All fields are set only through
 * the constructors.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.events;

import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.enums.ResetPasswordErrorEnum;

public class ResetStatusEvent {
    protected ResetPasswordErrorEnum status;
    protected String resetCount;
    protected boolean isPhoneReset;

    /**
     * Leaves isPhoneReset at its default of false, so events built here read as non-phone resets.
     */
    public ResetStatusEvent(ResetPasswordErrorEnum status , String resetCount) {
        this.status = status;
        this.resetCount = resetCount;
    }

    public ResetStatusEvent(ResetPasswordErrorEnum status , String resetCount , boolean phoneReset) {
        this.status = status;
        this.resetCount = resetCount;
        this.isPhoneReset = phoneReset;
    }

    public ResetPasswordErrorEnum getStatus() {
        return status;
    }

    public String getResetCount() {
        return resetCount;
    }

    public boolean isPhoneReset() {
        return isPhoneReset;
    }
}
