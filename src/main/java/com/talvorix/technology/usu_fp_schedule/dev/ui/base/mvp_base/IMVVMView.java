package com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base;

/**
 * View contract whose back-press and close hooks both default to doing nothing.
 */
public interface IMVVMView {

    default void onBackPressed() {
    }

    default void closeView() {
    }
}
