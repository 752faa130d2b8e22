package com.talvorix.technology.usu_fp_schedule.dev.ui.base.old;

import android.app.Activity;

/**
 * What the Application is given: whether the activity is active, and the activity itself.
 */
public interface BaseActivityInterface {

    boolean isActive();

    Activity requireActivity();
}
