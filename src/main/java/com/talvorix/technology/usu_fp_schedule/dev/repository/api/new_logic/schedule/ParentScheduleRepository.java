/*
 * Loads, caches and merges a parent's view of the chosen child's schedule, one day at a time or
 * over a date range. A day is fetched through ScheduleRepository, parsed from its Items array into
 * number-sorted elements, and stored in mScheduleMap under its yyyy-MM-dd string, so later
 * requests for that day are answered from memory. The period methods build the list of days, turn
 * each day into a Single that reads memory and/or the network, and report one merged list. Each
 * period is reported through ISchedulePeriodListener, and the first failing day reports a failure
 * instead. clearData empties both this cache and the raw JSON cache in ScheduleRepository.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.schedule;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentScheduleElement;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.schedule.hanlders.GetScheduleHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParentScheduleRepository {

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected static ParentScheduleRepository instance;

    protected ScheduleRepository scheduleRepository;
    /**
     * Keyed by the day formatted as yyyy-MM-dd and holding the parsed, number-sorted lessons for
     * that day. Entries are added only after a successful load, so a day whose load failed is
     * requested again next time.
     */
    protected Map<String, List<ParentScheduleElement>> mScheduleMap;

    protected ParentScheduleRepository() {
        scheduleRepository = ScheduleRepository.getInstance();
        mScheduleMap = new HashMap<>();
    }

    /**
     * Lazily creates the shared instance on first call, and every later call returns that same
     * object. The cache is therefore shared by all callers until clearData.
     */
    public static ParentScheduleRepository getInstance() {
        if (instance == null) {
            instance = new ParentScheduleRepository();
        }
        return instance;
    }


    /**
     * A cache hit answers at once with onLoadingStop then success and issues no request. A miss
     * goes to loadScheduleForDay, which reports through the same listener.
     */
    public void getScheduleForDay(DateClass mDateClass, IScheduleDateListener listener) {
        LOG.info("");
        String mQueryToday = DateTimeUtil.format(mDateClass.toDate(), "yyyy-MM-dd");
        List<ParentScheduleElement> array = mScheduleMap.get(mQueryToday);
        if (array == null) {
            loadScheduleForDay(mDateClass, listener);
        } else {
            listener.onLoadingStop();
            listener.onReceiveDayScheduleSuccess(mDateClass, array);
        }
    }

    /**
     * Reads the cache only and never loads. The date must be in the same yyyy-MM-dd form used as
     * the key, or the lookup misses and the fail callback fires.
     */
    public void getScheduleForDay(final String date, IScheduleListener listener) {
        LOG.info("");
        List<ParentScheduleElement> array = mScheduleMap.get(date);
        if (array == null) {
            listener.onReceiveDayScheduleFail(date);
        } else {
            listener.onReceiveDayScheduleSuccess(date, array);
        }
    }

    protected String generateFullUrl(String mQueryToday) {
        try {
            UserDataRepo repo = UserDataRepo.getInstance();
            // Start and end are the same day, so the request covers exactly one day. If the
            // profile or chosen child cannot be read, the exception is logged and an empty string
            // is returned and used as the URL.
            return repo.getParentProfile().getChoosedChild().getAppointmentLink() +
                    "?start=" + mQueryToday + "&end=" + mQueryToday
                    + "&embed=Topic,Homework,TargetHomework,Teacher";
        } catch (Exception e) {
            LOG.error("", e);
            return "";
        }
    }

    /**
     * Fetches one day through ScheduleRepository and turns its string-dated callbacks into
     * DateClass ones. Loading and connection events are passed straight through to the listener.
     */
    public void loadScheduleForDay(final DateClass mDateClass, final IScheduleDateListener listener) {
        LOG.info("");
        String date = DateTimeUtil.format(mDateClass.toDate(), "yyyy-MM-dd");
        scheduleRepository.loadDaySchedule(generateFullUrl(date), date, new GetScheduleHandler.Listener() {
            @Override
            public void onLoadingStart() {
                listener.onLoadingStart();
            }

            @Override
            public void onLoadingStop() {
                listener.onLoadingStop();
            }

            @Override
            public void onConnectionError(Throwable throwable) {
                listener.onConnectionError(throwable);
            }

            @Override
            public void onReceiveDayScheduleSuccess(String date, JSONObject jsonObject) {
                LOG.info(date);
                // The parsed list is cached under the date string the handler reports back, which
                // is the one formatted above. This happens before the listener sees the list.
                List<ParentScheduleElement> list = parseJson(jsonObject, mDateClass);
                mScheduleMap.put(date, list);
                listener.onReceiveDayScheduleSuccess(mDateClass, list);
            }

            @Override
            public void onReceiveDayScheduleFail(String date) {
                // A failure is not cached, so a later getScheduleForDay goes to the network again.
                listener.onReceiveDayScheduleFail(mDateClass);
            }
        });
    }

    protected List<ParentScheduleElement> parseJson(JSONObject jsonObject, DateClass mDateClass) {
        LOG.info("");
        List<ParentScheduleElement> list = new ArrayList<>();
        try {
            // A missing Items array or a bad entry throws into the catch below, which ends the
            // loop. Items built before the failure are kept and still sorted, and with no items
            // the result is an empty list.
            JSONArray array = jsonObject.getJSONArray("Items");
            LOG.info(" array --> " + array);
            for (int i = 0, len = array.length(); i < len; i++) {
                ParentScheduleElement item = new ParentScheduleElement.Builder(array.getJSONObject(i), mDateClass).create();
                item.setDateClass(mDateClass);
                list.add(item);
            }
        } catch (Exception e) {
            LOG.error("", e);
        }
        // Sorts by ascending lesson number, so the listener receives the day in lesson order.
        Collections.sort(list, new Comparator<ParentScheduleElement>() {
            @Override
            public int compare(ParentScheduleElement lhs, ParentScheduleElement rhs) {
                if (lhs.getNumber() > rhs.getNumber()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        return list;
    }

    // Clear all data;
    public void clearData() {
        LOG.info("");
        // Empties this cache and the raw JSON cache in ScheduleRepository. A load still in
        // progress can refill mScheduleMap when it succeeds.
        mScheduleMap.clear();
        scheduleRepository.clearData();
    }


    /**
     * For each day in the inclusive range, tries memory first and then the network, and reports
     * one merged list once every day has produced a value.
     */
    public void getScheduleForPeriod(final DateClass startDate, final DateClass endDate, ISchedulePeriodListener listener) {
        LOG.info(String.format("%s - %s", startDate.getDataStr(), endDate.getDataStr()));
        List<DateClass> dates = generateDatesForPeriod(startDate, endDate);

        listener.onLoadingStart();

        // fromArray with the single list argument emits the whole list as one item, and flatMap
        // then splits it into one DateClass per day.
        Observable.fromArray(dates)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(dateClasses -> Observable.fromIterable(dateClasses))
                .map(new Function<DateClass, Single<List<ParentScheduleElement>>>() {
                    @Override
                    public Single<List<ParentScheduleElement>> apply(DateClass dateClass) throws Exception {
                        // concat subscribes to the network source only after the memory source
                        // completes, and first stops at the first non-empty list. A non-empty
                        // cached day therefore makes no request, while an uncached or empty cached
                        // day is fetched. If neither source yields a non-empty list, the day
                        // contributes an empty list.
                        return Observable.concat(getScheduleFromMemory(dateClass), getScheduleFromNetwork(dateClass))
                                .filter(profileOption -> profileOption != null)
                                .filter(profile -> !profile.isEmpty())
                                .first(new ArrayList<ParentScheduleElement>());
                    }
                })
                .toList()
                .subscribe(singleObservables -> {
                    List<ParentScheduleElement> result = new ArrayList<>();
                    // A two-element array lets the lambdas mutate the counters; success is delivered
                    // only when every day has reported, so an empty period means it never fires. The
                    // first day ending in error reports the fail instead.
                    final int[] stack = {0, 0};
                    for (Single<List<ParentScheduleElement>> item : singleObservables) {
                        item.subscribe((timeRangeValues) -> {
                            // Lists are appended in the order the days succeed, and the merged
                            // list is not re-sorted by date.
                            result.addAll(timeRangeValues);
                            stack[0]++;
                            if (stack[0] == singleObservables.size()) {
                                listener.onLoadingStop();
                                listener.onReceivePeriodScheduleSuccess(startDate, endDate, result);
                            }
                        }, throwable -> {
                            LOG.error("", throwable);
                            if (stack[1]++ == 0) {
                                listener.onLoadingStop();
                                listener.onReceivePeriodScheduleFail(startDate, endDate);
                            }
                        });
                    }
                });
    }


    /**
     * Follows the same flow as getScheduleForPeriod but uses the network only. Every day is
     * requested again even if it is cached, and each success still refreshes mScheduleMap through
     * loadScheduleForDay.
     */
    public void loadScheduleForPeriod(final DateClass startDate, final DateClass endDate, ISchedulePeriodListener listener) {
        LOG.info(String.format("%s - %s", startDate.getDataStr(), endDate.getDataStr()));
        List<DateClass> dates = generateDatesForPeriod(startDate, endDate);

        listener.onLoadingStart();

        Observable.fromArray(dates)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(dateClasses -> Observable.fromIterable(dateClasses))
                .map(new Function<DateClass, Single<List<ParentScheduleElement>>>() {
                    @Override
                    public Single<List<ParentScheduleElement>> apply(DateClass dateClass) throws Exception {
                        // A day that loads successfully but is empty ends as the default empty
                        // list, while a failed load makes that day's Single fail.
                        return getScheduleFromNetwork(dateClass)
                                .filter(profileOption -> profileOption != null)
                                .filter(profile -> !profile.isEmpty())
                                .first(new ArrayList<ParentScheduleElement>());
                    }
                })
                .toList()
                .subscribe(singleObservables -> {
                    List<ParentScheduleElement> result = new ArrayList<>();
                    final int[] stack = {0, 0};
                    for (Single<List<ParentScheduleElement>> item : singleObservables) {
                        item.subscribe((timeRangeValues) -> {
                            result.addAll(timeRangeValues);
                            stack[0]++;
                            if (stack[0] == singleObservables.size()) {
                                listener.onLoadingStop();
                                listener.onReceivePeriodScheduleSuccess(startDate, endDate, result);
                            }
                        }, throwable -> {
                            LOG.error("", throwable);
                            if (stack[1]++ == 0) {
                                listener.onLoadingStop();
                                listener.onReceivePeriodScheduleFail(startDate, endDate);
                            }
                        });
                    }
                });
    }

    /**
     * Builds every day from start to end inclusive, comparing year first and then day of year, and
     * stepping one day at a time. For example, days 3 to 5 of one year give three entries, and a
     * start after the end gives an empty list. Across a year boundary, the smaller year keeps the
     * loop running until the end year's day is passed.
     */
    private List<DateClass> generateDatesForPeriod(DateClass mStartDate, DateClass mEndDate) {
        LOG.info(String.format("%s - %s", mStartDate.getDataStr(), mEndDate.getDataStr()));
        Calendar currentDate = mStartDate.toCalendar();
        Calendar endDate = mEndDate.toCalendar();
        List<DateClass> dates = new ArrayList<>();
        while (currentDate.get(Calendar.YEAR) < endDate.get(Calendar.YEAR) ||
                (currentDate.get(Calendar.YEAR) == endDate.get(Calendar.YEAR) &&
                        currentDate.get(Calendar.DAY_OF_YEAR) <= endDate.get(Calendar.DAY_OF_YEAR))) {
            dates.add(new DateClass(currentDate));
            currentDate.add(Calendar.DAY_OF_YEAR, 1);
        }
        return dates;
    }

    /**
     * Adapts loadScheduleForDay's callbacks to an Observable. A success emits the list and
     * completes, while a fail or connection error becomes onError. The load starts on each
     * subscription, not when this method is called.
     */
    private Observable<List<ParentScheduleElement>> getScheduleFromNetwork(DateClass mDateClass) {
        LOG.info(mDateClass.getDataStr());
        return Observable.create(subscriber -> {

            loadScheduleForDay(mDateClass, new IScheduleDateListener() {
                @Override
                public void onReceiveDayScheduleSuccess(DateClass date, List<ParentScheduleElement> scheduleList) {
                    LOG.info(date.getDataStr());
                    subscriber.onNext(scheduleList);
                    subscriber.onComplete();
                }

                @Override
                public void onReceiveDayScheduleFail(DateClass date) {
                    LOG.error(date.getDataStr());
                    // The fail callback carries no throwable, so a generic exception is created.
                    // The period methods turn this error into onReceivePeriodScheduleFail.
                    subscriber.onError(new Exception("Data loading error"));
                }

                @Override
                public void onConnectionError(Throwable throwable) {
                    LOG.error("", throwable);
                    subscriber.onError(throwable);
                    subscriber.onComplete();
                }
            });

        });
    }

    private Observable<List<ParentScheduleElement>> getScheduleFromMemory(DateClass mDateClass) {
        LOG.info("");
        return Observable.create(e -> {
            // The lookup runs on subscription, so it sees the cache as it is when concat reaches
            // this source.
            String date = DateTimeUtil.format(mDateClass.toDate(), "yyyy-MM-dd");
            List<ParentScheduleElement> list = mScheduleMap.get(date);
            // RxJava does not allow null items; an uncached day simply emits nothing
            if (list != null) {
                e.onNext(list);
            }
            e.onComplete();
        });
    }


    /**
     * Callbacks for the cache-only, string-keyed day lookup.
     */
    public interface IScheduleListener extends BaseApiListener {

        void onReceiveDayScheduleSuccess(String date, List<ParentScheduleElement> scheduleList);

        void onReceiveDayScheduleFail(String date);

    }

    /**
     * Callbacks for the DateClass-based day lookups, which report back the same DateClass the
     * caller passed in.
     */
    public interface IScheduleDateListener extends BaseApiListener {

        void onReceiveDayScheduleSuccess(DateClass currentDate, List<ParentScheduleElement> scheduleList);

        void onReceiveDayScheduleFail(DateClass currentDate);

    }


    /**
     * Callbacks for period loads, which echo back the requested start and end dates.
     */
    public interface ISchedulePeriodListener extends BaseApiListener {

        void onReceivePeriodScheduleSuccess(DateClass startDate, DateClass endDate, List<ParentScheduleElement> scheduleList);

        void onReceivePeriodScheduleFail(DateClass startDate, DateClass endDate);

    }


}
