package com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base;

/**
 * Lifecycle callbacks default to no-ops; only attach and detach must be implemented.
 */
interface IPresenter<IView> {

    /**
     * Called when the view is attached
     * @param view attached view
     */
    void onAttach(IView view);

    default void onRestart() {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }

    default void onSaveInstanceState() {
    }

    void onDetach();

}
