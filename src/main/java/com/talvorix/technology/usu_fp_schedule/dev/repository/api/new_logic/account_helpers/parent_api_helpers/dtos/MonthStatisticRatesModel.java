/*
 * Holds one month's rate statistics: a date, per-item rates, summary rates and two averages. avg
 * is only stored, while avgSmall is computed lazily from rates on first read.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonthStatisticRatesModel {

    /**
     * -1 means not set; for avgSmall any negative value makes the getter recompute.
     */
    protected double avg = -1;
    protected double avgSmall = -1;

    protected DateClass dateClass;
    protected List<StatisticRateModel> rates = new ArrayList<>();
    protected List<StatisticRateModel> ratesSummery = new ArrayList<>();

    public MonthStatisticRatesModel(DateClass dateClass){
        this.dateClass = new DateClass(dateClass);
    }

    public MonthStatisticRatesModel(Calendar calendar){
        this.dateClass = new DateClass(calendar);
    }

    public DateClass getDateClass(){
        return dateClass;
    }

    public List<StatisticRateModel> getRates(){
        return rates;
    }
    public void setRates(List<StatisticRateModel> rateModels){
        rates = rateModels;
    }

    public List<StatisticRateModel> getRatesSummery(){
        return ratesSummery;
    }
    public void addSummaryRate(StatisticRateModel rateModel){
        ratesSummery.add(rateModel);
    }

    public void addRate(StatisticRateModel rateModel){
        rates.add(rateModel);
    }

    public double getAvg(){
        return avg;
    }

    public void setAvg(double avg){
        this.avg = avg;
    }

    /**
     * Once a non-negative value is cached, rates added later are not reflected until setAvgSmall
     * is given a negative value.
     */
    public double getAvgSmall(){
        if (avgSmall < 0){
            calcAvgSmall();
        }

        return this.avgSmall;
    }

    public void setAvgSmall(double avgSmall) {
        this.avgSmall = avgSmall;
    }


    /**
     * Averages only positive rates, e.g. 4, 0 and 5 give 9 / 2 = 4.5; with no positive rate
     * avgSmall stays negative and is recomputed on each read.
     */
    protected void calcAvgSmall(){
        int i = 0;
        double count = 0;
        for (StatisticRateModel rateModel : rates){

            if (rateModel.getRate() > 0) {

                count += (double)rateModel.getRate();
                i++;
            }

        }

        if (i > 0){

            double iDouble = (double)i;
            avgSmall = count / iDouble;

        }
    }


    /**
     * Returns the first day of the stored month; the time of day comes unchanged from the calendar
     * of dateClass.
     */
    public Date toDate(){

        Calendar calendar = dateClass.toCalendar();
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        return calendar.getTime();
    }

}
