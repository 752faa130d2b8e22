/*
 * Receives the reset-count text after a password reset by email or phone.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.dialog_reset_password;

public interface IResetPasswordListener {
    void onPasswordChangedByEmail(String resetCountInfo);
    void onPasswordChangedByPhone(String resetCountInfo);
}
