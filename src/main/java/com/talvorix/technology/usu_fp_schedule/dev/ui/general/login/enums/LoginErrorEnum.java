/*
 * Lists the login input validation results, each with an int index in steps of ten. getByIndex
 * returns the constant for an index, or null when none matches.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.enums;

public enum LoginErrorEnum {
    OK(0),
    INCORRECT_FORMAT(10),
    USER_NOT_REGISTERED(20),
    IS_EMPTY(30),
    LIKE_PARENT_NUMBER(40),
    ;

    LoginErrorEnum( int index){
        this.index = index;
    }

    /**
     * Linear scan over the constants; an index such as 15 returns null.
     */
    public static LoginErrorEnum getByIndex(int i){
        for (LoginErrorEnum item:values()) {
            if (item.index == i){
                return item;
            }
        }
        return null;
    }

    public int index;
}
