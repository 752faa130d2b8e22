/*
 * Shared values: a permission request code, the placeholder for an empty selector entry, the top
 * rate value and a one-decimal number format.
 */
package com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils;

public class Constants {
    public static final int PERMISSION_REQUEST_CODE = 332;

    public static final String EMPTY_SELECTOR_ITEM = "-";
    public static final int MAX_RATE_VALUE = 12;

    public static final String FLOAT_FORMAT = "%.1f";
}
