package com.talvorix.technology.usu_fp_schedule.dev.ui.base.listeners;

/**
 * Single back-press callback that returns a boolean to whoever dispatches it.
 */
public interface IOnBackPressedListener {
    boolean onBackPressed();
}
