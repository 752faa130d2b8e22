/*
 * Contract for showing a fragment either as the main screen or stacked on top of it.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.utils;

import androidx.fragment.app.Fragment;

public interface IRouter {
    void showMainFragment(Fragment fragment);
    void showAdditionFragment(Fragment fragment);
}
