/*
 * Helpers for subject rates read from the local database: one counts a child's unseen rates, the
 * other fills in a rate's title and value from a lookup of rate values.
 */
package com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils;

import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.RateValueDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectRateDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectViewedTimeDbModel;

import java.util.List;
import java.util.Map;

public class MainUtil {

    /**
     * Counts the given child's rates that are in category 3 and not auto, skipping those whose
     * updateTime is no later than viewedTime.time. With viewedTime.time 100, a rate updated at 100
     * is skipped and one updated at 101 counts. A null rate list gives 0, and a null viewedTime
     * counts every matching rate.
     */
    public static int calculateNewRatesCount(
            List<SubjectRateDbModel> rates,
            SubjectViewedTimeDbModel viewedTime,
            int childId) {
        int newRatesCount = 0;

        if (rates != null) {
            for (SubjectRateDbModel rate : rates) {
                if (childId == rate.childId) {
                    if (rate.rateCategoryId == 3 && !rate.auto) {
                        if (viewedTime != null && viewedTime.time >= rate.updateTime) {
                            continue;
                        }

                        newRatesCount++;
                    }
                }
            }
        }

        return newRatesCount;
    }


    /**
     * Changes rate in place, using a map keyed first by category id and then by value id. An
     * unknown category leaves the rate unchanged. An unknown value leaves rate.rate alone and sets
     * the title to a fixed marker only when rate.isMissing is true.
     */
    public static void prepareRate( SubjectRateDbModel rate, Map<Integer, Map<Integer, RateValueDbModel>> rateValueMap) {
        Map<Integer, RateValueDbModel> categoryValuesMap = rateValueMap.get(rate.rateCategoryId);
        if (categoryValuesMap == null) return;
        RateValueDbModel rateValueDbModel = categoryValuesMap.get(rate.rateValueId);
        if (rateValueDbModel == null) {
            if (rate.isMissing) {
                rate.rateTitle = "Н";
            }
            return;
        }

        rate.rateTitle = rateValueDbModel.title;
        rate.rate = rateValueDbModel.value;
    }
}
