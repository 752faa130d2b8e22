package com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base;

/**
 * View contract for presenters; every hook defaults to a no-op, so implementers override only what
 * they need.
 */
public interface IView {

    default void showConnectErrorView() {
    }

    default void closeView() {
    }

    default void showProcessView(boolean isShow) {
    }
}
