/*
 * Lists the states a view can be in: success, error, loading and closed.
 */
package com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm;

public enum ViewStatus {
    SUCCESS,
    ERROR,
    LOADING,
    CLOSE;
}
