/*
 * Lists the password check results with int indexes 0, 10 and 20; getByIndex maps an index back to
 * its constant.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.enums;

public enum PasswordErrorEnum {
    OK(0),
    INCORRECT_PASSWORD(10),
    IS_EMPTY(20);

    PasswordErrorEnum(int index){
        this.index = index;
    }

    /**
     * Any other index, such as 5, returns null.
     */
    public static PasswordErrorEnum getByIndex(int i){
        for (PasswordErrorEnum item:values()) {
            if (item.index == i){
                return item;
            }
        }
        return null;
    }

    public int index;
}
