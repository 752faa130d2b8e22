/*
 * Loads, merges and caches a teacher's lessons for one day. Each day is fetched with two requests
 * in sequence through ScheduleRepository: first the main appointment list, then the prolongation
 * appointments, whose items are appended after the main ones and renumbered. Main entries that
 * share lesson number, subject and start time are folded into one element holding several
 * appointments. Results are cached per yyyy-MM-dd day, and only a failure of the main request
 * makes the day fail.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.schedule;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.GpdGroup;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.GpdTeacherScheduleElem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherScheduleElem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.schedule.hanlders.GetScheduleHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TeacherScheduleRepository {

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected static TeacherScheduleRepository instance;

    protected ScheduleRepository scheduleRepository;
    protected Map<String, List<TeacherScheduleElem>> mScheduleMap;
    /**
     * Captured once at construction. The URL builders and parseGpdJson instead read the profile
     * from UserDataRepo on each call.
     */
    protected TeacherProfile profile;

    protected TeacherScheduleRepository() {
        scheduleRepository = ScheduleRepository.getInstance();
        mScheduleMap = new HashMap<>();
        profile = UserDataRepo.getInstance().getTeacherProfile();
    }

    /**
     * Lazily created on first call, and later calls return the same instance, including the
     * profile captured at that time.
     */
    public static TeacherScheduleRepository getInstance() {
        if (instance == null) {
            instance = new TeacherScheduleRepository();
        }
        return instance;
    }


    /**
     * A cache hit answers at once with onLoadingStop then success. A miss goes to loadDaySchedule,
     * which reports through the same listener.
     */
    public void getScheduleForDay(DateClass mDateClass, IScheduleDateListener listener) {
        LOG.info("");
        String mQueryToday = DateTimeUtil.format(mDateClass.toDate(), "yyyy-MM-dd");
        List<TeacherScheduleElem> array = mScheduleMap.get(mQueryToday);
        if (array == null) {
            loadDaySchedule(mDateClass, listener);
        } else {
            listener.onLoadingStop();
            listener.onReceiveDayScheduleSuccess(mDateClass, array);
        }
    }

    /**
     * Reads the cache only. The date must be in yyyy-MM-dd form to match a key, and a miss reports
     * fail.
     */
    public void getScheduleForDay(final String date, IScheduleListener listener) {
        LOG.info("");
        List<TeacherScheduleElem> array = mScheduleMap.get(date);
        if (array == null) {
            listener.onReceiveDayScheduleFail(date);
        } else {
            listener.onReceiveDayScheduleSuccess(date, array);
        }
    }

    protected String generateFullUrl(String mQueryToday) {
        UserDataRepo repo = UserDataRepo.getInstance();
        TeacherProfile profile = repo.getTeacherProfile();
        // There is no exception handling here, so a missing teacher profile throws to the caller
        // before any request is made. Start and end are the same day, so the request covers one
        // day.
        return profile.getTeachersSchedulersUrl() + "?start=" + mQueryToday
                + "&end=" + mQueryToday + "&embed=Topic,Homework,TargetHomework,Class,Meeting";
    }

    protected String generateGpdFullUrl(String mQueryToday) {
        TeacherProfile profile = UserDataRepo.getInstance().getTeacherProfile();
        // Requests the prolongation appointments for this teacher in this school over the same
        // single day.
        return URLSingleDb.getMainUrl() +
                "/v1/" + profile.getSchoolId() + "/Teacher/" + profile.getId() +
                "/Prolongation/Appointment?start=" + mQueryToday
                + "&end=" + mQueryToday;
    }


    /**
     * The prolongation request runs only after the main request succeeds, and its outcome never
     * turns the day into a failure.
     */
    public void loadDaySchedule(final DateClass mDateClass, final IScheduleDateListener listener) {
        String mQueryToday = DateTimeUtil.format(mDateClass.toDate(), "yyyy-MM-dd");

        scheduleRepository.loadDaySchedule(generateFullUrl(mQueryToday), mQueryToday, new GetScheduleHandler.Listener() {
            @Override
            public void onLoadingStart() {
                listener.onLoadingStart();
            }

            @Override
            public void onConnectionError(Throwable throwable) {
                // onLoadingStop is sent before the error because on this path the second request
                // never runs.
                listener.onLoadingStop();
                listener.onConnectionError(throwable);
            }

            @Override
            public void onReceiveDayScheduleSuccess(String date, JSONObject jsonObject) {
                LOG.info(date);
                // The same list object is extended, cached and delivered whatever the outcome of
                // the second request.
                final List<TeacherScheduleElem> mainItems = parseJson(jsonObject, mDateClass);
                scheduleRepository.loadDaySchedule(generateGpdFullUrl(date), date, new GetScheduleHandler.Listener() {
                    @Override
                    public void onLoadingStop() {
                        // On the success path, onLoadingStop reaches the caller only from this
                        // second request.
                        listener.onLoadingStop();
                    }

                    @Override
                    public void onConnectionError(Throwable throwable) {
                        // If the second request fails, the day still counts as a success with only
                        // the main lessons.
                        mScheduleMap.put(date, mainItems);
                        listener.onReceiveDayScheduleSuccess(mDateClass, mainItems);
                    }

                    @Override
                    public void onReceiveDayScheduleSuccess(String date, JSONObject jsonObject) {
                        LOG.info(date);
                        List<TeacherScheduleElem> gpdItems = parseGpdJson(jsonObject, mDateClass);
                        for (TeacherScheduleElem elem : gpdItems) {
                            mainItems.add(elem);
                            // Each appended item is numbered by the list size after adding it.
                            // With 4 main lessons and 2 prolongation items, the new items get
                            // numbers 5 and 6, whatever numbers they had before.
                            elem.setNumber(mainItems.size());
                        }
                        mScheduleMap.put(date, mainItems);
                        listener.onReceiveDayScheduleSuccess(mDateClass, mainItems);
                    }

                    @Override
                    public void onReceiveDayScheduleFail(String date) {
                        mScheduleMap.put(date, mainItems);
                        listener.onReceiveDayScheduleSuccess(mDateClass, mainItems);
                    }
                });
            }

            @Override
            public void onReceiveDayScheduleFail(String date) {
                // A failed main request is the only case reported as a day failure, and nothing is
                // cached for that day.
                listener.onLoadingStop();
                listener.onReceiveDayScheduleFail(mDateClass);
            }
        });
    }

    protected List<TeacherScheduleElem> parseJson(JSONObject jsonObject, DateClass mDateClass) {
        LOG.info("");
        List<TeacherScheduleElem> list = new ArrayList<>();
        try {
            JSONArray array = jsonObject.getJSONArray("Items");
            for (int i = 0, len = array.length(); i < len; i++) {
                // An entry that matches an element already built is added to it as an extra
                // appointment instead of becoming an element of its own.
                if (tryGrouping(array.getJSONObject(i), list)) {
                    continue;
                }
                TeacherScheduleElem item = new TeacherScheduleElem.Builder(array.getJSONObject(i), mDateClass).create();
                item.setDateClass(mDateClass);
                list.add(item);
            }
        } catch (Exception e) {
            LOG.error("", e);
        }
        // Grouping happens before sorting, and the final order is by getStartLessonServer
        // ascending. A parse error ends the loop but keeps the elements already built.
        Collections.sort(list, (lhs, rhs) -> lhs.getStartLessonServer().compareTo(rhs.getStartLessonServer()));
        return list;
    }

    protected List<TeacherScheduleElem> parseGpdJson(JSONObject jsonObject, DateClass mDateClass) {
        LOG.info("");
        List<TeacherScheduleElem> list = new ArrayList<>();
        try {
            JSONArray array = jsonObject.getJSONArray("Items");
            for (int i = 0, len = array.length(); i < len; i++) {
                GpdTeacherScheduleElem item = new GpdTeacherScheduleElem.Builder(array.getJSONObject(i), mDateClass).create();
                // The group is looked up by the item's prolongation ID in the current teacher
                // profile. With no match, the group is set to null and the lesson name stays as
                // built.
                GpdGroup gpdGroup = UserDataRepo.getInstance().getTeacherProfile().getGpdGroups().get(item.getProlongationID());
                item.setGroup(gpdGroup);
                if (gpdGroup != null) {
                    item.setLessonName(gpdGroup.getTitle());
                }
                list.add(item);
            }
        } catch (Exception e) {
            LOG.error("", e);
        }
        // This sort by number sets the order in which loadDaySchedule appends the items, and their
        // numbers are overwritten there.
        Collections.sort(list, new Comparator<TeacherScheduleElem>() {
            @Override
            public int compare(TeacherScheduleElem lhs, TeacherScheduleElem rhs) {
                if (lhs.getNumber() > rhs.getNumber()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        return list;
    }

    /**
     * Returns true only when an element already in the list has the same lesson number (0 when
     * LessonNumber is absent), the same subject and the same start time. The entry is then added
     * to the first such element. A missing Subject or StartTime throws, is logged and yields
     * false, so the caller builds the entry as a new element.
     */
    protected boolean tryGrouping(JSONObject jsonObject, List<TeacherScheduleElem> list) {
        LOG.info("");
        try {
            int number = jsonObject.optInt("LessonNumber", 0);
            String title = jsonObject.getString("Subject");
            String startTime = jsonObject.getString("StartTime");
            for (int i = 0; i < list.size(); i++) {
                TeacherScheduleElem item = list.get(i);
                if (item.getNumber() == number && item.getTitle().equals(title) && item.getStartTime().equals(startTime)) {
                    OneAppointment app = new OneAppointment.Builder(jsonObject).create();
                    list.get(i).addAppointment(app);
                    return true;
                }
            }
        } catch (Exception e) {
            LOG.error("", e);
        }
        return false;
    }

    // Clear all data;
    public void clearData() {
        LOG.info("");
        // Empties this day cache and the raw JSON cache in ScheduleRepository. The profile field
        // is kept.
        mScheduleMap.clear();
        scheduleRepository.clearData();
    }

    /**
     * Callbacks for the cache-only, string-keyed day lookup.
     */
    public interface IScheduleListener extends BaseApiListener {

        void onReceiveDayScheduleSuccess(String date, List<TeacherScheduleElem> scheduleList);

        void onReceiveDayScheduleFail(String date);
    }

    /**
     * Callbacks for DateClass-based day lookups, which report back the caller's DateClass.
     */
    public interface IScheduleDateListener extends BaseApiListener {

        void onReceiveDayScheduleSuccess(DateClass currentDate, List<TeacherScheduleElem> scheduleList);

        void onReceiveDayScheduleFail(DateClass currentDate);

    }


}
