/*
 * Turns an average rating into the text shown for it.
 */
package com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.rate_formatters;

public interface IRateFormatter {
    String format(double ariphmeticAverage);
}
