/*
 * Backs one page of a teacher's day schedule: setDate fixes the day, and loadData or
 * loadDataForThisDate ask TeacherScheduleRepository for it with this object as the callback. The
 * repository's callbacks drive the LiveData fields: the list on success, and LOADING, SUCCESS or
 * ERROR in viewStatus. Timeline clicks either emit openScheduleEvent or, for GPD items, open a
 * Flutter route and send the appointment over a MethodChannel. When Flutter later calls
 * "update_appointment", the affected day is reloaded. setDate must come before any load, because
 * every load passes mDateClass.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.schedule_pager.mvvm.fragments;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.GpdTeacherScheduleElem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.GpdTopic;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherScheduleElem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.schedule.TeacherScheduleRepository;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.SingleLiveEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.schedule_pager.adapters.TeacherScheduleTimeLineAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.FlutterRoutes;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TeacherDayScheduleViewModel extends ViewModel implements TeacherScheduleTimeLineAdapter.IListener, TeacherScheduleRepository.IScheduleDateListener {

    protected Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * Created on the first GPD click and reused after that; sendAppointmentToGPD reads it without
     * a null check, so it only runs after onItemClicked has built it.
     */
    protected MethodChannel gpdMethodChannel;
    protected TeacherScheduleRepository scheduleRepository = TeacherScheduleRepository.getInstance();
    /**
     * The day this model shows; null until setDate is called, then used by both load paths and
     * compared against dates coming back from Flutter.
     */
    protected DateClass mDateClass;
    /**
     * Read once when the model is built; the topic handlers change the map inside this profile
     * object.
     */
    protected TeacherProfile profile = UserDataRepo.getInstance().getTeacherProfile();

    public MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();
    public MutableLiveData<Boolean> showEmptyDataView = new MutableLiveData<>();
    /**
     * SingleLiveEvent is used for the two navigation fields so that one click gives one
     * navigation.
     */
    public MutableLiveData<TeacherScheduleElem> openScheduleEvent = new SingleLiveEvent<>();
    public MutableLiveData<TeacherScheduleElem> openGpdScheduleEvent = new SingleLiveEvent<>();
    public MutableLiveData<List<TeacherScheduleElem>> scheduleList = new MutableLiveData<>();

    public void setDate(DateClass dateClass) {
        LOG.info("");
        this.mDateClass = dateClass;

    }

    public void loadData() {
        LOG.info("");

        loadDataForThisDate(false);
    }

    /**
     * true calls the repository's loadDaySchedule and false calls getScheduleForDay, both for
     * mDateClass with this model as the listener.
     */
    public void loadDataForThisDate(boolean isRefresh) {
        LOG.info("");
        if (isRefresh) {
            updateSchedule();
        } else loadSchedule();
    }


    protected void loadSchedule() {
        LOG.info("");
        scheduleRepository.getScheduleForDay(mDateClass, this);
    }

    protected void updateSchedule() {
        LOG.info("");
        scheduleRepository.loadDaySchedule(mDateClass, this);
    }

    /**
     * Only the list is published here; viewStatus is moved separately by onLoadingStart and
     * onLoadingStop.
     */
    @Override
    public void onReceiveDayScheduleSuccess(DateClass forDate, List<TeacherScheduleElem> schedule) {
        LOG.info(DateTimeUtil.toServerDateString(forDate.toDate()));
        scheduleList.setValue(schedule);
    }

    @Override
    public void onReceiveDayScheduleFail(DateClass forDate) {
        onReceiveDayScheduleFail(DateTimeUtil.toServerDateString(forDate.toDate()));
    }

    /**
     * Shared by the DateClass overload, which first formats the date with
     * DateTimeUtil.toServerDateString.
     */
    public void onReceiveDayScheduleFail(String day) {
        LOG.error(day);
        viewStatus.setValue(ViewStatus.ERROR);

    }

    @Override
    public void onLoadingStart() {
        LOG.info("");
        viewStatus.setValue(ViewStatus.LOADING);
    }

    @Override
    public void onLoadingStop() {
        LOG.info("");
        viewStatus.setValue(ViewStatus.SUCCESS);
    }

    @Override
    public void onConnectionError(Throwable t) {
        LOG.info("");
        viewStatus.setValue(ViewStatus.ERROR);
    }


    @Override
    public void onItemClicked(TeacherScheduleElem item) {
        LOG.info("");

        // Cancelled or replaced lessons ignore the click entirely: no event is emitted.
        if (!item.isCanceled() && !item.getReplacement())
            if (item instanceof GpdTeacherScheduleElem) {
                // Route first, then the event, then configs, then the delayed appointment, so
                // Flutter has the route and teacher configs before the appointment arrives.
                Application.getInstance().sendFlutterRoute("/gpd_accounting");

                openGpdScheduleEvent.setValue(item);

                TeacherProfile teacher = UserDataRepo.getInstance().getTeacherProfile();

                if (gpdMethodChannel == null) {
                    // Bound to the binary messenger of the Application's Flutter engine under
                    // FlutterRoutes.GPD_METHOD_FLUTTER_CHANNEL_NAME.
                    gpdMethodChannel = new MethodChannel(Application.getInstance().getFlutterEngine().getDartExecutor().getBinaryMessenger(), FlutterRoutes.GPD_METHOD_FLUTTER_CHANNEL_NAME);
                }

                Application.getInstance().sendConfigs(teacher);
                // give Flutter time to open the route before sending the appointment
                Observable.timer(300, TimeUnit.MILLISECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(l -> {
                            // The cast holds because this lambda is only created inside the
                            // GpdTeacherScheduleElem branch; it runs on the main thread after the
                            // 300 ms timer fires.
                            sendAppointmentToGPD((GpdTeacherScheduleElem) item);
                        });


                // Installed again on every GPD click, replacing the previous handler on the same
                // channel; only "update_appointment" does anything, and other method names fall
                // through the switch.
                gpdMethodChannel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
                    @Override
                    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                        LOG.info(String.format("method:%s\\n data:%s\\n", call.method, call.arguments));
                        switch (call.method) {
                            case "update_appointment":
                                onUpdateAppointment(call.arguments);
                                break;

                        }
                    }
                });
            } else openScheduleEvent.setValue(item);

    }

    /**
     * The JSON carries "date" plus the group's title as "title" and its id as "prolongationId". It
     * is sent as a string argument of the "/gpd_accounting" method. A JSONException is only
     * logged, so the keys added before the failure are still sent.
     */
    public void sendAppointmentToGPD(GpdTeacherScheduleElem dayScheduleElem) {
        JSONObject json = new JSONObject();
        try {
            json.put("date", dayScheduleElem.getDate());
            json.put("title", dayScheduleElem.getGroup().getTitle());
            json.put("prolongationId", dayScheduleElem.getGroup().getId());
        } catch (JSONException e) {
            LOG.error("", e);
        }
        String params = json.toString();
        LOG.info(String.format("method:%s\\n data:%s\\n", "/gpd_accounting", params));
        gpdMethodChannel.invokeMethod("/gpd_accounting", params);

    }


    /**
     * Appends the topic parsed from the JSON string to the list stored under its prolongationId in
     * the profile's topic map, creating the list when none exists. A bad cast or bad JSON is
     * logged and ignored.
     */
    private void onCreateTopic(Object arguments) {
        LOG.info("");
        try {
            String args = (String) arguments;
            JSONObject json = new JSONObject(args);

            GpdTopic topic = new GpdTopic.Builder(json).create();
            List<GpdTopic> topics = profile.getGpdGroupTopics().get(topic.getProlongationId());
            if (topics == null) {
                topics = new ArrayList<>();
            }
            topics.add(topic);
            profile.getGpdGroupTopics().put(topic.getProlongationId(), topics);

        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    /**
     * Replaces a topic by id: the last list entry with a matching id is removed, then the new
     * topic is appended, so an updated topic moves to the end of its list.
     */
    private void onUpdateTopic(Object arguments) {
        LOG.info("");
        try {
            String args = (String) arguments;
            JSONObject json = new JSONObject(args);

            GpdTopic topic = new GpdTopic.Builder(json).create();
            List<GpdTopic> topics = profile.getGpdGroupTopics().get(topic.getProlongationId());
            if (topics == null) {
                topics = new ArrayList<>();
            } else {
                GpdTopic topicFromList = null;
                for (GpdTopic topicInList : topics) {
                    if (topicInList.getId() == topic.getId()) {
                        topicFromList = topicInList;
                    }
                }
                topics.remove(topicFromList);
            }
            topics.add(topic);
            profile.getGpdGroupTopics().put(topic.getProlongationId(), topics);

        } catch (Exception e) {
            LOG.error("", e);
        }

    }

    /**
     * The argument is a date string. If it is the day on screen, updateSchedule reloads it through
     * this model's own callbacks; any other day is loaded with a listener that only logs.
     */
    private void onUpdateAppointment(Object arguments) {
        LOG.info("");
        try {
            String args = (String) arguments;
            DateClass dateClass = new DateClass(args);
            if (dateClass.toDate().equals(mDateClass.toDate())) {
                updateSchedule();
            } else {
                TeacherScheduleRepository.getInstance().loadDaySchedule(dateClass, new TeacherScheduleRepository.IScheduleDateListener() {
                    @Override
                    public void onReceiveDayScheduleSuccess(DateClass forDate, List<TeacherScheduleElem> schedule) {
                        LOG.info("");
                    }

                    @Override
                    public void onReceiveDayScheduleFail(DateClass forDate) {
                        LOG.info("");
                    }
                });
            }

        } catch (Exception e) {
            LOG.error("", e);
        }
    }

}
