/*
 * Rounds the average up and maps it to a grade symbol by band (1–3, 4–6, 7–9, 10–12); anything
 * below 1 or above 12 gives "-".
 */
package com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.rate_formatters;

public class JuniorRatesFormatter implements IRateFormatter{
    @Override
    public String format(double ariphmeticAverage) {
        // The ceiling makes 3.2 count as 4, so it lands in the 4–6 band.
        double roundedAverageRating = Math.ceil(ariphmeticAverage);

        if (roundedAverageRating < 1) {
            return "-";
        } else if (roundedAverageRating <= 3) {
            return "\u041f";
        } else if (roundedAverageRating <= 6) {
            return "C";
        } else if (roundedAverageRating <= 9) {
            return "\u0414";
        } else if (roundedAverageRating <= 12) {
            return "\u0412";
        } else {
            return "-";
        }
    }
}
