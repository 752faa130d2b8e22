/*
 * Constructing it only switches the given activity's window to SOFT_INPUT_ADJUST_RESIZE. The
 * object keeps no state, and the mode stays set after it is gone.
 */
package com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps a comment field above the soft keyboard: the activity's window is resized when the keyboard
 * opens instead of being covered by it.
 */
public class CommentKeyBoardFix {

    public CommentKeyBoardFix(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
