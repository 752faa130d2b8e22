/*
 * Shows the average with one decimal, e.g. 4.25 as "4.3"; the separator follows the default
 * locale.
 */
package com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.rate_formatters;

public class HighRatesFormatter implements IRateFormatter {
    @Override
    public String format(double ariphmeticAverage) {
        return String.format("%.1f", ariphmeticAverage);
    }
}
