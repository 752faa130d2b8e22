/*
 * Lists the results of checking a password field, one status per check.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.change_password.events;

public enum CheckPasswordStatus {
    OK,
    SHORT,
    NOT_CONTAINS_NUMBERS,
    NOT_CONTAINS_LETTERS,
    NOT_SAME,
    NOT_CURRENT,
    INCORRECT_CHARTS
}
