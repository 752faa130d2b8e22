/*
 * Converts density-independent pixels to screen pixels by multiplying by the display density; for
 * example, 16 dp at density 2.0 gives 32 px.
 */
package com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.display_converter;

import android.content.Context;

public class DisplayConverter {

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
