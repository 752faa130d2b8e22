/*
 * Builds the lesson details screen for a parent or child account from the schedule element and
 * appointment chosen in the parent profile, read once in the constructor. loadData fills LiveData
 * for the title, teacher avatar, topics, rates, homeworks, test status and meeting status.
 * Homework file lists load asynchronously, one request per homework with a self link, and a shared
 * counter decides when the combined list is published. Meeting status comes from the appointment
 * at start and later from stream-status broadcasts for this lesson. The meeting button either
 * passes a join URL from stored Zoom options to the view or asks MeetingsService for a URL and
 * appends the user token.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.lesson_details.fragments;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.events.Event;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DisplayParams;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.OneAppointmentParent;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.OneRateParent;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentScheduleElement;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.homework.HomeworkHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.GetHomeworkFilesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomework;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomeworkFile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopic;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.meet.MeetingsService;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.meet.handlers.GetMeetingUrlHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.dtos.MeetingUrlModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.enums.MeetingStatus;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.enums.OldMeetingStatus;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.SingleLiveEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.lesson_details.adapters.LessonHomeworksAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.lesson_details.events.LessonTitleEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.lesson_details.events.TeacherAvatarEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.receivers.StreamStatusReceiver;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.repo.HomeworkRepo;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.FilterUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the stream-status receiver listener to get live status broadcasts, and the homework
 * adapter listener to react when a homework is tapped.
 */
public class LessonDetailsViewModel extends ViewModel
        implements StreamStatusReceiver.Listener,
        LessonHomeworksAdapter.IHomeworkListener {
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    public MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();
    public MutableLiveData<String> title = new MutableLiveData<>();
    public MutableLiveData<List<OneTopic>> topicsData = new MutableLiveData<>();
    public MutableLiveData<Integer> testStatusData = new MutableLiveData<>();
    public MutableLiveData<String> testData = new SingleLiveEvent<>();
    public MutableLiveData<MeetingStatus> meetingStatusData = new MutableLiveData<>();
    public MutableLiveData<String> streamData = new SingleLiveEvent<>();
    protected MutableLiveData<Event<String>> textErrorEvent = new SingleLiveEvent<>();
    protected MutableLiveData<Event<String>> openLinkInBrowserEvent = new SingleLiveEvent<>();
    public MutableLiveData<List<OneHomework>> homeworksData = new MutableLiveData<>();
    public MutableLiveData<List<OneRateParent>> ratesData = new MutableLiveData<>();
    public MutableLiveData<Event<LessonTitleEvent>> titleData = new MutableLiveData<>();
    public MutableLiveData<Event<TeacherAvatarEvent>> teacherAvatarData = new MutableLiveData<>();

    public MutableLiveData<Event<Object>> showHomeworkViewEvent = new SingleLiveEvent<>();

    public SingleLiveEvent<Object> showNotHaveZoomAppDialogEvent = new SingleLiveEvent<>();




    /**
     * Each view model instance creates its own helper and meetings service, used for the homework
     * file requests and the meeting URL request.
     */
    protected HomeworkHelper homeworkHelper = new HomeworkHelper();
    protected MeetingsService meetingsService = new MeetingsService();


    /**
     * These three fields are set once in the constructor. If that lookup fails they stay null, and
     * every later method assumes it succeeded.
     */
    protected ParentProfile mParentProfile;
    protected ParentScheduleElement mSheduleElem;

    protected OneAppointmentParent appointment;

    /**
     * CONSTRUCTOR
     */
    public LessonDetailsViewModel(){
        // Any exception, whether in the lookup or in loadData, is logged and swallowed, so the
        // view model is still created. LiveData values set before the failure keep their values.
        try {
            mParentProfile = UserDataRepo.getInstance().getParentProfile();
            mSheduleElem = mParentProfile.getChoosedSchedule();
            appointment = mSheduleElem.getChoosedAppointment();

            // loadData calls setValue, which LiveData allows only on the main thread, so the view
            // model must be constructed there.
            loadData();
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    /**
     * Steps run in this order: title, topics, rates, homeworks (async), stream status, then test
     * status. Calling it again adds no more placeholder rates, because placeholders added by the
     * first call now match their topics by id.
     */
    public void loadData() {
        LOG.info("");
        initTitle();

        prepareTopics();
        prepareRates();
        prepareHomeworks();
        checkStreamStatus();
        testStatusData.setValue(appointment.getTestStatus());
    }

    /**
     * Reads the appointment through mSheduleElem rather than the appointment field. The teacher
     * name goes into both the avatar event and the title event.
     */
    private void initTitle() {
        LOG.info("");
        OneAppointmentParent oneAppointment = mSheduleElem.getChoosedAppointment();
        DisplayParams teacherDp = oneAppointment.getTeacherDisplayParams();
        String teacherName = teacherDp.getNicknameOrFullName();
        String photoUrl = teacherDp.getPhotoUri();
        teacherAvatarData.setValue(new Event(TeacherAvatarEvent.class, new TeacherAvatarEvent(photoUrl, teacherName)));
        titleData.setValue(new Event(LessonTitleEvent.class, new LessonTitleEvent(mSheduleElem.getClassRoom(), teacherName)));
    }

    /**
     * Publishes the appointment's topic list itself, not a copy.
     */
    protected void prepareTopics() {
        LOG.info("");

        List<OneTopic> topics = mSheduleElem.getChoosedAppointment().getTopics();

        for (OneTopic oneTopic : topics) {
            String title = oneTopic.getTitle();
        }
        topicsData.setValue(topics);
    }

    /**
     * For each topic with no rate of the same topic id, appends a placeholder rate with a null
     * title, unless an earlier topic has the same title. Example: topics [id1 "Math", id2 "Math",
     * id3 "Read"] and one rate for id1; id2 is skipped because id1 already has "Math", and id3
     * gets a placeholder with topicId 3 and topicTitle "Read".
     */
    protected void prepareRates() {
        LOG.info("");
        List<OneTopic> topics = appointment.getTopics();
        List<OneRateParent> rates = appointment.getRateParents();

        for (int aIdx = 0; aIdx < topics.size(); aIdx++) {
            OneTopic topic = topics.get(aIdx);

            OneRateParent oneRate = null;
            for (OneRateParent or : rates) {
                if(topic.getId() == or.getTopicId()){
                    oneRate = or;
                    break;
                }
            }
            // The search loop breaks on the first match, so oneRate stays null only when no rate
            // carries this topic id.
            if(oneRate == null){
                // Add an empty rate only for the first topic with this title
                boolean isTopicExistInTopicsArrayByIdx = false;
                // Stops at the first earlier topic with an equal title. Objects.equals treats two
                // null titles as equal.
                for (int bIdx = 0; bIdx < aIdx && !isTopicExistInTopicsArrayByIdx; bIdx++) {
                    OneTopic checkedTopic = topics.get(bIdx);
                    isTopicExistInTopicsArrayByIdx = Objects.equals(checkedTopic.getTitle(), topic.getTitle());
                }
                if(!isTopicExistInTopicsArrayByIdx){
                    OneRateParent oneRateParent = new OneRateParent();
                    oneRateParent.setTopicId(topic.getId());
                    oneRateParent.setTopicTitle(topic.getTitle());
                    oneRateParent.setTitle(null);

                    // Appends to the list returned by getRateParents, and the same getter is read
                    // again below for the dedup step.
                    rates.add(oneRateParent);
                }
            }
        }

        // Publishes the deduplicated, non-auto rates rather than the full list built above.
        List<OneRateParent> uniqueTopicsRates = createUniqueTopicsRates(appointment.getRateParents());
        ratesData.setValue(uniqueTopicsRates);
    }
    /**
     * Target homeworks come first, then regular ones, in a new list. If no homework has a
     * non-empty self link, no request starts and this method never sets homeworksData.
     */
    protected void prepareHomeworks() {
        LOG.info("");

        List<OneHomework> _homeworks = new ArrayList<>();
        _homeworks.addAll(appointment.getTargetHomeworks());
        _homeworks.addAll(appointment.getHomeworks());
        final List<OneHomework> homeworks = _homeworks;

        // A one-element array lets the anonymous listeners change a counter shared by all
        // requests. It rises in onLoadingStart and falls in each outcome, and the list is
        // published when it returns to zero.
        int[] requestsCount = {0};
        for (OneHomework homework : homeworks) {
            if (homework.getSelfLink() != null && !homework.getSelfLink().isEmpty()) {
                /**
                 * Get files list for one homework.
                 */
                final OneHomework mHomework = homework;
                // The query string asks for the files to be embedded in the homework response.
                homeworkHelper.getHomeworkFiles( homework.getSelfLink() + "?embed=File",
                        new GetHomeworkFilesHandler.Listener() {
                            @Override
                            public void onLoadingStart() {
                                viewStatus.setValue(ViewStatus.LOADING);
                                requestsCount[0] ++;
                            }

                            @Override
                            public void onConnectionError(Throwable t) {
                                // A connection error sets ERROR and lowers the counter, so the
                                // list is still published once all requests have finished.
                                viewStatus.setValue(ViewStatus.ERROR);
                                requestsCount[0]--;
                                if(requestsCount[0] == 0){
                                    homeworksData.setValue(homeworks);
                                }
                            }

                            @Override
                            public void onReceiveHomeworkFilesSuccess(List<OneHomeworkFile> homeworkFiles) {
                                LOG.info("");
                                // mHomework and homework are the same object. The files must be
                                // set before the count is computed, because
                                // checkUserHomeworkFilesCount reads getFiles.
                                mHomework.setFiles(homeworkFiles);
                                homework.setFilesCount(checkUserHomeworkFilesCount(homework));
                                requestsCount[0]--;
                                if(requestsCount[0] == 0){
                                    viewStatus.setValue(ViewStatus.SUCCESS);
                                    homeworksData.setValue(homeworks);

                                }
                            }

                            @Override
                            public void onReceiveHomeworkFilesFail() {
                                // A failed response leaves this homework's files unchanged but
                                // still counts as finished. If it is the last request, the status
                                // ends as SUCCESS.
                                LOG.error("");
                                requestsCount[0]--;
                                if(requestsCount[0] == 0){
                                    viewStatus.setValue(ViewStatus.SUCCESS);
                                    homeworksData.setValue(homeworks);
                                }
                            }
                }   );
            }
        }
    }


    /**
     * Starts from the stored files count as a fallback. If anything throws, that value is
     * returned; otherwise the count is the total size of the two lists FilterUtil fills for the
     * chosen child.
     */
    protected int checkUserHomeworkFilesCount(OneHomework homework) {
        LOG.info("");
        int count = homework.getFilesCount();

        try {
            ParentProfile profile = UserDataRepo.getInstance().getParentProfile();

            String childId;
            try {
                // String concatenation turns the child id into a String. If no child can be read,
                // the empty string is passed to the filter instead.
                childId = "" + profile.getChoosedChild().getId();
            } catch (Exception e) {
                LOG.error("", e);
                childId = "";
            }

            List<OneHomeworkFile> myFiles = new ArrayList<>();
            List<OneHomeworkFile> otherFiles = new ArrayList<>();
            FilterUtil
                    .filtrateHomeworkFiles(childId, homework.getFiles(), otherFiles, myFiles);


            count = myFiles.size() + otherFiles.size();

        } catch (Exception e) {
            LOG.error("", e);
        }
        return count;
    }

    /**
     * Every rate with a non-null title is kept, even several for one topic. A null-title
     * placeholder is kept only if no rate already kept has its topic id. Example: [topic 5 titled,
     * topic 5 null, topic 7 null] keeps the first and third.
     */
    protected List<OneRateParent> createUniqueTopicsRates(List<OneRateParent> rates) {
        LOG.info("");
        List<OneRateParent> resultArray = new ArrayList<>();

        for (OneRateParent rate: rates) {
            if(rate.getTitle() != null) {
                resultArray.add(rate);
                continue;
            }

            boolean isTopicExistInResultArray = false;
            for (OneRateParent oneRate: resultArray) {
                isTopicExistInResultArray = oneRate.getTopicId() == rate.getTopicId();
                if(isTopicExistInResultArray) {
                    break;
                }
            }

            if (!isTopicExistInResultArray) {
                resultArray.add(rate);
            }
        }

        // The rates returned are the unique rates whose isAuto is false, in input order. An
        // exception part way through returns the rates collected up to that point.
        List<OneRateParent> callScheduleRates = new ArrayList<>();
        try{
            for (OneRateParent rate: resultArray) {
                if(rate.isAuto() == false){
                    callScheduleRates.add(rate);
                }
            }
        } catch (Exception e){ }

        return  callScheduleRates;
    }


    /**
     * The initial meeting status is taken from the appointment only when the current user profile
     * is a child. Otherwise meetingStatusData stays unset until a broadcast arrives.
     */
    private void checkStreamStatus() {
        if (UserDataRepo.getInstance().getCurrentUserProfile().isChild()) {
            setMeetingStatus(appointment.getMeetingStatus());

        }
    }

    /**
     * Stores the tapped homework in the HomeworkRepo singleton, with null as the first argument,
     * and subscribes to its updates. The show-homework event is fired only after the subscription
     * is set up.
     */
    @Override
    public void onHomeworkChoose(OneHomework homework) {
        LOG.info("");
        HomeworkRepo homeworkRepo = HomeworkRepo.getInstance();
        homeworkRepo.setData(null, homework);
        homeworkRepo.subscribeOnUpdate(new Observer<OneHomework>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(OneHomework oneHomework) {
                LOG.info("");
                try {
                    List<OneHomework> list = homeworksData.getValue();
                    homeworksData.setValue(list);
                } catch (Exception e) {
                    LOG.error("", e);
                }
            }

            @Override
            public void onError(Throwable e) {
                LOG.error("", e);

            }

            @Override
            public void onComplete() {
                LOG.info("");

            }
        });

        showHomeworkViewEvent.setValue(new Event(Object.class, new Object()));

    }

    /**
     * Publishes the appointment's test id as it is, so the view receives whatever getTestId
     * returns.
     */
    public void onTestBtnClicked() {
        LOG.info("");

        String testId = appointment.getTestId();

        testData.setValue(testId);
    }



    @Override
    public void updateStreamStatus(int sheduleId, int oldStreamStatus) {
        // Unlike checkStreamStatus, this path does not test whether the user is a child. The
        // numeric old status is mapped to OldMeetingStatus first, then converted to MeetingStatus.
        LOG.info(String.format("sheduleId:%s streamStatus:%d", sheduleId, oldStreamStatus));

        // -1 for either value means "no data", and such broadcasts are ignored, as are those of
        // other lessons.
        boolean isValidSheduleId = sheduleId != -1 && sheduleId == mSheduleElem.getId();
        boolean isValidLiveStatus = oldStreamStatus != -1;
        if(isValidSheduleId && isValidLiveStatus) {
            OldMeetingStatus oldStatus = OldMeetingStatus.findByValue(oldStreamStatus);
            MeetingStatus streamStatus = MeetingStatus.fromOldMeetingStatus(oldStatus);
            setMeetingStatus(streamStatus);
        }
    }


    private void setMeetingStatus(MeetingStatus streamStatus) {
        meetingStatusData.setValue(streamStatus);
    }

    /**
     * The appointment's flag picks the flow: the stored Zoom join URL, or a meeting URL fetched
     * from the server.
     */
    public void onMeetingBtnClicked() {

        if(appointment.isOldZoomLogic()){
            openOldZoomMeeting();
        } else {
            onStartMeeting();
        }

    }

    /**
     * Checks that the Zoom package is installed before using the join URL. Malformed JSON or a
     * missing joinUrl key throws, and the exception is logged without publishing anything.
     */
    private void openOldZoomMeeting() {
        boolean isInstalledZoom = Application.getInstance().isInstalledAppOnDevice("us.zoom.videomeetings");
        if(isInstalledZoom){
            try {

                JSONObject jsonStreamOptions = new JSONObject(appointment.getZoomStreamOptions());
                String joinUrl = jsonStreamOptions.getString("joinUrl");

                streamData.setValue(joinUrl);
            } catch (Exception e){
                LOG.error("", e);
            }

        } else {
            showNotHaveZoomAppDialogEvent.setValue(new Object());
        }
    }


    /**
     * Asks for the meeting URL by school id and appointment id, and maps the loading and
     * connection callbacks onto viewStatus through the helpers below.
     */
    private void onStartMeeting() {
        LOG.info("");
        meetingsService.getMeetingUrl(appointment.getSchoolId(), appointment.getId(),
                new GetMeetingUrlHandler.Listener() {
                    @Override
                    public void onLoadingStart() {
                        LessonDetailsViewModel.this.onLoadingStart();
                    }

                    @Override
                    public void onLoadingStop() {
                        LessonDetailsViewModel.this.onLoadingStop();
                    }

                    @Override
                    public void onConnectionError(Throwable t) {
                        LessonDetailsViewModel.this.onConnectionError();
                    }

                    @Override
                    public void onReceiveMeetingUrlSuccess(MeetingUrlModel meetingUrlModel) {
                        LOG.info("");
                        // The token is added with a leading "?", so this expects the returned URL
                        // to carry no query string of its own.
                        String token = "?token=" + UserDataRepo.getInstance().getUserToken();

                        String fullUrl = meetingUrlModel.url + token;
                        openLinkInBrowserEvent.setValue(new Event<>(String.class, fullUrl));
                    }

                    @Override
                    public void onReceiveMeetingUrlFailure(boolean is401Error) {
                        // The same fixed message is shown whether or not the failure is a 401.
                        textErrorEvent.setValue(new Event<>(String.class, "Виникли проблеми при відкриті уроку"));
                    }
                });
    }

    /**
     * These three helpers set viewStatus for the meeting URL request. onConnectionError is public,
     * so other classes can call it too.
     */
    protected void onLoadingStart() {
        viewStatus.setValue(ViewStatus.LOADING);
    }

    protected void onLoadingStop() {
        viewStatus.setValue(ViewStatus.SUCCESS);
    }

    public void onConnectionError() {
        viewStatus.setValue(ViewStatus.ERROR);
    }
}
