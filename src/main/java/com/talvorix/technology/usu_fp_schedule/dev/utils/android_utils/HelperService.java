/*
 * Static helpers that ask the input method manager to hide the soft keyboard, either for a given
 * view or for an activity.
 */
package com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Keyboard helpers.
 */
public class HelperService {

    /**
     * Hides the soft keyboard of the activity's focused view (or its window when nothing has focus).
     */
    public static void hideKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still supplies the activity window's token, so
            // the hide request is aimed at that window.
            view = activity.getWindow().getDecorView();
        }
        hideKeyBoard(view);
    }

    public static void hideKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token; it need not be the view that opened the
        // keyboard.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
