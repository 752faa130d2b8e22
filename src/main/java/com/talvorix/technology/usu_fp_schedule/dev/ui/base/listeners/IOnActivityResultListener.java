package com.talvorix.technology.usu_fp_schedule.dev.ui.base.listeners;

import android.content.Intent;

/**
 * Callback that takes the request code, result code and Intent of an activity result, and answers
 * with a boolean.
 */
public interface IOnActivityResultListener {
    boolean onActivityFragmentResult(int requestCode, int resultCode, Intent data);
}
