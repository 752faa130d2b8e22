/*
 * Builds a map from a string-array resource whose items have the form "key|value".
 */
package com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AndroidUtil {
    public static Map<String, String> parseMapFromStringArray(Context context, int stringArray) {
        String[] arr = context.getResources().getStringArray(stringArray);

        Map<String, String> result = new HashMap<>();
        for (String key : arr) {
            // A limit of 2 splits only at the first bar, so values may contain bars. An item
            // without a bar throws, and a duplicate key keeps the later value.
            String[] keyValue = key.split("\\|", 2);
            result.put(keyValue[0], keyValue[1]);
        }

        return result;
    }
}
