/*
 * Loads one subject's rates for the parent's chosen child from the local database and hands them
 * to the view grouped by month, together with month, semester and year averages. loadData starts
 * an asynchronous chain: rate value records are read and grouped, then the subject with its rates,
 * averages and last viewed time is fetched, and onReceiveRates builds the per-month models.
 * setSubjectId must be called before loadData, because the subject query reads the subjectId
 * field. After the view is filled, the subject's viewed time is rewritten to now, and that time
 * decides which rates count as new on the next load.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistic_for_one_lesson_new.presenter;

import com.google.gson.Gson;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.MonthStatisticRatesModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.StatisticRateModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetAllModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IGetByIdModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.base.daos.IInsertModelListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.AbstractDatabaseHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.enums.PeriodType;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.RateAvgDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.RateValueDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectAllInfoDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectRateDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.database.new_logic.main_database.models.SubjectViewedTimeDbModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistic_for_one_lesson_new.ILessonStatisticView;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.MainUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LessonStatisticPresenter extends AbstractLessonStatisticPresenter<ILessonStatisticView> {
    /**
     * Slots in every two-element average array: index 0 is the current period and index 1 the
     * previous one.
     */
    public static final int CURRENT_INDEX = 0;
    public static final int PREV_INDEX = 1;


    Logger LOG = LoggerFactory.getLogger(this.getClass());


    protected int subjectId;

    /**
     * Averages held as {current, previous}, where -1 means no value; these initial values are what
     * the view gets when nothing was computed.
     */
    protected float[] montAvgRates = {-1,-1};
    protected float[] semesterAvgRates = {-1,-1};
    protected float[] yearAvgRates = {-1,-1};


    protected Map<Integer, Map<Integer, RateValueDbModel>> rateValueMap = new HashMap<>();  // <RateCategoryId, <RateValueId, RateValueDbModel>>
    protected int mRequestCount = 0;

    /**
     * Database helper taken from the application once, at construction.
     */
    protected AbstractDatabaseHelper databaseHelper = Application.getInstance().getDatabaseHelper();

    protected HashMap<Integer, MonthStatisticRatesModel> monthRatesMap = new HashMap<>();
    protected ParentProfile mParentProfile;

    protected Child mChoosedChild;
    /**
     * Reads the profile and the chosen child once, and every later load queries the child captured
     * here.
     */
    public LessonStatisticPresenter() {
        mParentProfile = UserDataRepo.getInstance().getParentProfile();
        mChoosedChild = mParentProfile.getChoosedChild();

    }


    @Override
    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    @Override
    public void loadData(){
        LOG.info("");


        loadRateValuesFromDb(mChoosedChild);

    }


    /**
     * First step of the chain: reads all rate value records for the child's school and the child,
     * groups them by category id and then value id, and passes the grouping to loadChildRates from
     * inside the callback.
     */
    protected void loadRateValuesFromDb(Child child){
        LOG.debug("");
        databaseHelper.getRateValueTableHelper().getAllBySchoolIdAndChildId(child.getSchoolId(), child.getId(), new IGetAllModelListener<RateValueDbModel>() {
            @Override
            public void onReceiveAll(List<RateValueDbModel> rateValueDbModels) {
                // A fresh map per load keeps records from an earlier load out of the new grouping;
                // a repeated value id within one category keeps the last record read.
                rateValueMap = new HashMap<>();
                Map<Integer, RateValueDbModel> valueMap;
                for (RateValueDbModel rateValue : rateValueDbModels) {
                    valueMap = rateValueMap.get(rateValue.rateCategoryID);
                    if (valueMap == null) valueMap =  new HashMap<>();

                    valueMap.put(rateValue.valueId, rateValue);
                    rateValueMap.put(rateValue.rateCategoryID, valueMap);

                }
                loadChildRates(child, rateValueMap);


            }
        });
    }

    /**
     * Second step: fetches the subject with its rates, averages and viewed time for the child and
     * subjectId, then runs each rate through MainUtil.prepareRate with the grouped values before
     * onReceiveRates builds the models.
     */
    protected void loadChildRates(Child child, Map<Integer, Map<Integer, RateValueDbModel>> rateValueMap) {
        LOG.debug("");

        databaseHelper.getSubjectTableHelper().getAllSubjectInfo(child.getId(), subjectId, new IGetByIdModelListener<SubjectAllInfoDbModel>() {
            @Override
            public void onReceiveById(SubjectAllInfoDbModel subjectAllInfoDbModel) {
                LOG.info("");
                // With no subject record the chain ends here, so the view is never filled and the
                // viewed time is not touched.
                if(subjectAllInfoDbModel == null){
                    LOG.error("SubjectAllInfoDbModel is null");
                    return;
                }

                if(subjectAllInfoDbModel.rates !=  null){
                    for(SubjectRateDbModel rate : subjectAllInfoDbModel.rates){
                        MainUtil.prepareRate(rate,rateValueMap);
                    }
                }

                onReceiveRates(subjectAllInfoDbModel);
            }
        } );

    }


    protected void onReceiveRates(SubjectAllInfoDbModel subjectWithRatesAndAvgDbModel){
        LOG.debug("");
        // A missing subject returns before any view call or viewed time update; missing rates
        // return after only the title is shown.
        if(subjectWithRatesAndAvgDbModel.subject == null) return;
        getView().setSubjectTitle(subjectWithRatesAndAvgDbModel.subject.title);


        if(subjectWithRatesAndAvgDbModel.rates == null) return;
        // Pre-filling months from the academic year start up to now makes months without rates
        // appear as empty entries.
        monthRatesMap = createEmptyMonth();
        SubjectViewedTimeDbModel viewedTimeDbModel = subjectWithRatesAndAvgDbModel.viewedTime;

        for(SubjectRateDbModel rate : subjectWithRatesAndAvgDbModel.rates){
            // Rates that belong to a different child than the subject record are ignored.
            if(subjectWithRatesAndAvgDbModel.subject.childId != rate.childId) continue;
            // only rates of categories 2 and 3 are shown
            if(rate.rateCategoryId != 3 &&  rate.rateCategoryId != 2){
                try {
                    LOG.error("Have rate from another category" + new Gson().toJson(rate));
                } catch (Exception e) {
                    LOG.error("",e);
                }
               continue;
            }
            // Rates with an empty title and automatic rates are dropped before a model is built.
            if(rate.rateTitle.isEmpty()) continue;
            // Any exception while building one rate is logged, and the loop moves on to the next
            // rate.
            try {
                if(rate.auto) continue;

                StatisticRateModel r = new StatisticRateModel();
                r.setId(rate.id);
                r.setRateValueId(rate.rateValueId);
                r.setTitle(rate.rateTitle);

                if(rate.rateTitle.isEmpty()){
                    LOG.info("");
                }
                // A rate counts as new when the subject was never viewed or its updateTime is
                // later than the stored view time, which updateLastViewedSubjectInfo writes in
                // seconds.
                if(viewedTimeDbModel == null) {
                    r.setIsNew(true);
                }else{
                    r.setIsNew(viewedTimeDbModel.time < rate.updateTime);
                }
                r.setRateType(rate.rateType);
                r.setRate(rate.rate);
                r.setRateCategoryId(rate.rateCategoryId);

                r.setTopicId(rate.topicId);
                r.setTopicTitle(rate.topicTitle);

                r.setSubjectId(rate.subjectId);
                r.setSubjectTitle(rate.subjectTitle);

                r.setDate(new DateClass(rate.date));
                r.setSummary(rate.summary);
                r.setMissing(rate.isMissing);
                r.setAuto(rate.auto);

                // Rates are grouped by month number; a month missing from the pre-filled map gets
                // a model built from this rate's date.
                int month = r.getDate().getMonth();

                MonthStatisticRatesModel ms = monthRatesMap.get(month);
                if (ms == null) {
                    ms = new MonthStatisticRatesModel(r.getDate());
                }
                // Summary rates are kept apart from ordinary rates inside the month model.
                if (r.isSummary()) {
                    ms.addSummaryRate(r);
                } else{
                    if(!r.isAuto()){
                        ms.addRate(r);
                    }
                }
                monthRatesMap.put(month, ms);
            } catch (Exception e) {
                LOG.error("",e);
            }
        }

        List<MonthStatisticRatesModel>  monthRates = new ArrayList<>(monthRatesMap.values());

        // Negating compareTo reverses the DateClass order, so computeMonthAvgRate reads the first
        // two entries as the current and previous month.
        Collections.sort(monthRates, new Comparator<MonthStatisticRatesModel>() {
            @Override
            public int compare(MonthStatisticRatesModel o1, MonthStatisticRatesModel o2) {
                return -o1.getDateClass().compareTo(o2.getDateClass());
            }
        });


        if(!monthRates.isEmpty()){
            // Integer.MIN_VALUE marks that no month holds a rate. Otherwise rateCat ends as the
            // category of the first rate in the last non-empty month in this sorted order, and the
            // value records of that category go to the view with the months.
            int rateCat = Integer.MIN_VALUE;
            for(MonthStatisticRatesModel model : monthRates){
                if(model.getRates().isEmpty()) continue;

                rateCat = model.getRates().get(0).getRateCategoryId();

            }

            if(rateCat != Integer.MIN_VALUE){
                Map<Integer, RateValueDbModel> rateValueMap = this.rateValueMap.get(rateCat);
                getView().setMonthRates(monthRates, rateValueMap);

            }else{
                getView().setMonthRates(monthRates);
                getView().showAvgRatesView(true);
            }
            // Of the two categories kept above, only category 3 turns the average views on.
            getView().showAvgRatesView(rateCat >= 3);
        }

        // Both averages are computed and sent to the view even when no month holds a rate.
        computeMonthAvgRate(monthRates);
        computeSemesterAndYearRates(subjectWithRatesAndAvgDbModel);


        // With no stored record, a new one is created whose id joins the child and subject ids;
        // for example, child 12 and subject 7 give "12_7".
        if(viewedTimeDbModel == null) {
            viewedTimeDbModel = new SubjectViewedTimeDbModel();
            viewedTimeDbModel.childId = subjectWithRatesAndAvgDbModel.subject.childId;
            viewedTimeDbModel.subjectId = subjectWithRatesAndAvgDbModel.subject.subjectId;
            viewedTimeDbModel.id = String.format("%d_%d", viewedTimeDbModel.childId, viewedTimeDbModel.subjectId );
        }
        updateLastViewedSubjectInfo(viewedTimeDbModel);



    }

    /**
     * Sets the view time to the current epoch time in seconds and inserts the record; success and
     * failure are only logged, and nothing is reported to the view.
     */
    protected void updateLastViewedSubjectInfo(SubjectViewedTimeDbModel viewedTimeDbModel){
        LOG.debug("");

        viewedTimeDbModel.time = TimeUnit.MILLISECONDS.toSeconds((new Date()).getTime());

        databaseHelper.getSubjectViewedTimeTableHelper().insert(viewedTimeDbModel, new IInsertModelListener<SubjectViewedTimeDbModel>() {
            @Override
            public void insertSuccess() {
                LOG.debug("");
            }

            @Override
            public void insertFail() {
                LOG.debug("");
            }
        });

    }


    /**
     * Builds one empty month model per month, from September of the year given by the child's
     * academic period 0 up to the current month, keyed by Calendar month index 0 to 11.
     */
    protected HashMap<Integer, MonthStatisticRatesModel> createEmptyMonth() {
        HashMap<Integer, MonthStatisticRatesModel> mSemesterRates = new HashMap<>();
        MonthStatisticRatesModel ms;
        Calendar now = Calendar.getInstance();
        Calendar monthT = Calendar.getInstance();
        // academic year starts on September 1st
        monthT.set(
                Calendar.YEAR,
                mParentProfile.getChoosedChild().getAcademicPeriod(0)
        );
        monthT.set(Calendar.MONTH, 8);
        monthT.set(Calendar.DAY_OF_MONTH, 1);
        // The do-while makes at least one month even if now is before the start. For a current
        // date in mid-November it puts keys 8, 9 and 10, then stops once the next start, December
        // 1, is not before now.
        do{
            try {
                LOG.debug("Current month:"+now.get(Calendar.MONTH));
                LOG.debug("Month for statistic: "+monthT.get(Calendar.MONTH));
                ms = new MonthStatisticRatesModel(monthT);
                mSemesterRates.put((monthT.get(Calendar.MONTH)), ms);
            } catch (Exception e) {
                LOG.error("",e);
            }
            monthT.add(Calendar.MONTH, 1);
        }while (now.after(monthT));
        return mSemesterRates;


    }


    /**
     * Takes the first sorted month as current; the previous slot gets the second month, or repeats
     * the current one when there is only one month. If the current average is -1 the previous slot
     * keeps its old value, and an empty list leaves both slots unchanged.
     */
    protected void computeMonthAvgRate(List<MonthStatisticRatesModel> monthRates) {
        LOG.debug("");
        if(monthRates.size() != 0){
            montAvgRates[CURRENT_INDEX] = (float) monthRates.get(CURRENT_INDEX).getAvgSmall();
            if(montAvgRates[CURRENT_INDEX] != -1){
                if(monthRates.size() == 1){
                    montAvgRates[PREV_INDEX] = (float) monthRates.get(CURRENT_INDEX).getAvgSmall();
                }else{
                    montAvgRates[PREV_INDEX] = (float) monthRates.get(PREV_INDEX).getAvgSmall();
                }
            }
        }
        getView().initMonthAvgRates(montAvgRates);
    }

    /**
     * Collects this child's year and semester averages keyed by semesterValue and turns each map
     * into a {current, previous} pair. Without avgRates the arrays keep their earlier values, and
     * the view still receives both arrays.
     */
    protected void computeSemesterAndYearRates(SubjectAllInfoDbModel subjectResult){
        LOG.debug("");
        if (subjectResult.avgRates != null) {
            // Reverse key order puts the highest semesterValue first, so it becomes the current
            // entry.
            SortedMap<Integer, Double> yearAvgData = new TreeMap<>(Collections.<Integer>reverseOrder());
            SortedMap<Integer, Double> semesterAvgData = new TreeMap<>(Collections.<Integer>reverseOrder());
            for (RateAvgDbModel avgModel : subjectResult.avgRates) {
                PeriodType type = PeriodType.getByIndex(avgModel.periodType);
                switch (type) {
                    case YEAR_TYPE:
                        //Если средний бал относится к текущему запросу
                        if(subjectResult.subject.childId == avgModel.childId)
                            yearAvgData.put(avgModel.semesterValue, avgModel.rateValue);
                        break;
                    case SEMESTER_TYPE:
                        if(subjectResult.subject.childId == avgModel.childId)
                            semesterAvgData.put(avgModel.semesterValue, avgModel.rateValue);
                        break;
                    default:
                        break;
                }
            }
            semesterAvgRates = rateMapToRateArray(semesterAvgData);
            yearAvgRates = rateMapToRateArray(yearAvgData);

        }

        getView().initSemesterAvgRates(semesterAvgRates);
        getView().initYearAvgRates(yearAvgRates);
    }



    /**
     * Copies the first two map values into {current, previous}, defaulting to -1. For a
     * reverse-ordered map {1: 4.5, 2: 3.8}, the values come as 3.8 then 4.5, giving {3.8, 4.5}; a
     * single entry gives {value, -1}.
     */
    protected float[] rateMapToRateArray(SortedMap<Integer, Double> rateMap){
        LOG.debug("");
        float[] result = {-1,-1};
        try {
            List<Double> rates = new ArrayList<>(rateMap.values());
            if(rates.size() >=1){
                result[CURRENT_INDEX] = new Float(rates.get(CURRENT_INDEX));
                if(rates.size() >= 2){
                    result[PREV_INDEX] = new Float((rates.get(PREV_INDEX)));
                }
            }
        } catch (Exception e) {
            LOG.error("",e);
        }

        return result;
    }



}
