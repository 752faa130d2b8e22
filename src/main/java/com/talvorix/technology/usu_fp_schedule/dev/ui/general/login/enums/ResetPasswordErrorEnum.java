/*
 * Lists the password reset results, each with an int index in steps of ten. getByIndex turns an
 * index back into its constant, or null if none matches.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.enums;

public enum ResetPasswordErrorEnum {
    OK(0),
    FAIL(10),
    OUT_OF_LIMIT(20),
    USER_NOT_REGISTERED(30),
    EMAIL_NOT_CONFIRMED(40),
    EMAIL_NOT_ADDED(50);

    ResetPasswordErrorEnum(int index){
        this.index = index;
    }

    /**
     * Linear scan over all six constants.
     */
    public static ResetPasswordErrorEnum getByIndex(int i){
        for (ResetPasswordErrorEnum item:values()) {
            if (item.index == i){
                return item;
            }
        }
        return null;
    }

    public int index;
}
