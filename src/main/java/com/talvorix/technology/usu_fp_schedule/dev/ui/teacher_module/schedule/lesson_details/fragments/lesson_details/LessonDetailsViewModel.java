/*
 * Backs a teacher's lesson-details screen: it reads the teacher profile and its selected schedule
 * element from UserDataRepo, loads each appointment's part, topics and columns through chained
 * asynchronous requests, and publishes them through LiveData. Loading follows a fixed order: every
 * part and its topics must succeed before columns are requested for each appointment, and only
 * when all columns arrive does viewStatus become SUCCESS. The rest of the class drives an online
 * lesson for the first appointment, creating, starting, stopping or cancelling it through either
 * the Zoom helper with hand-built URLs or MeetingsService, chosen per appointment by
 * isOldZoomLogic. Every request reports loading and connection errors into the one shared
 * viewStatus, while user-facing results go out as one-shot events.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.fragments.lesson_details;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.events.Event;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneColumn;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OnePart;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopic;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherScheduleElem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.appointment.AppointmentApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.appointment.handlers.GetPartsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.ColumnsApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.columns.handlers.GetColumnsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.meet.MeetingsService;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.meet.handlers.CheckPermissionsHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.meet.handlers.CreateMeetingHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.meet.handlers.DeleteMeetingHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.meet.handlers.GetMeetingUrlHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.meet.handlers.GetPermissionsUrlHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.meet.handlers.StartMeetingHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.meet.handlers.StopMeetingHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.zoom.ZoomApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.zoom.handlers.CancelZoomConferenceHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.zoom.handlers.CreateZoomConferenceHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.zoom.handlers.StartZoomConferenceHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.meeting.zoom.handlers.StopZoomConferenceHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.topics.TopicsApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.dtos.MeetingUrlModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.enums.MeetingStatus;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.SingleLiveEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.events.OpenZoomStreamEvent;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LessonDetailsViewModel extends ViewModel {

    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Shared by the initial data load and by every meeting action, so a meeting request's
     * onLoadingStop sets SUCCESS and a failure sets ERROR on the same screen state that the load
     * uses.
     */
    protected MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();

    protected MutableLiveData<String> title = new MutableLiveData<>();
    protected MutableLiveData<List<OneAppointment>> appointments = new MutableLiveData<>();
    /**
     * Mirrors mChoosedAppointment's meeting status; each handler first writes the status into the
     * appointment and then pushes it here, so the appointment and the observers stay in step.
     */
    protected MutableLiveData<MeetingStatus> meetingStatusValue = new MutableLiveData<>();

    /**
     * These events are backed by SingleLiveEvent so that a navigation, dialog, error text or
     * browser link is delivered once and is not replayed when an observer re-subscribes, for
     * example after a configuration change.
     */
    protected MutableLiveData<Event<OpenZoomStreamEvent>> openZoomStreamEvent = new SingleLiveEvent<>();
    protected SingleLiveEvent<Object> showNotHaveZoomAppDialogEvent = new SingleLiveEvent<>();
    protected MutableLiveData<Event<String>> textErrorEvent = new SingleLiveEvent<>();
    protected MutableLiveData<Event<String>> openLinkInBrowserEvent = new SingleLiveEvent<>();

    protected TopicsApiHelper topicsApiHelper = new TopicsApiHelper();
    protected ColumnsApiHelper columnsApiHelper = new ColumnsApiHelper();
    protected AppointmentApiHelper apiHelper = new AppointmentApiHelper();
    protected ZoomApiHelper zoomApiHelper = new ZoomApiHelper();
    protected MeetingsService meetingsService = new MeetingsService();

    protected TeacherProfile mTeacherProfile;
    protected TeacherScheduleElem mSheduleElem;
    protected OneAppointment mChoosedAppointment;

    /**
     * Counts appointments whose part and topics have both loaded; getParts resets it, and it is
     * compared against the appointment count to detect when the whole batch has finished.
     */
    protected int mPartsSuccessCount;

    /**
     * Reads the profile, the schedule element and the first appointment from UserDataRepo and
     * starts loading at once. If any step throws, including get(0) on an empty appointment list or
     * a null profile, the exception is only logged, loadData is never called and viewStatus keeps
     * no value.
     */
    public LessonDetailsViewModel() {
        try {
            mTeacherProfile = UserDataRepo.getInstance().getTeacherProfile();
            mSheduleElem = mTeacherProfile.getTeacherScheduleElem();
            // Only the first appointment is ever chosen; all meeting actions below act on this
            // one.
            mChoosedAppointment = mSheduleElem.getAppointments().get(0);
            loadData();
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    /**
     * Sets LOADING before any request so the screen shows progress, and pushes the title and
     * current meeting status immediately from data already in memory; the lists follow
     * asynchronously through getParts.
     */
    public void loadData() {
        viewStatus.setValue(ViewStatus.LOADING);
        title.setValue(mSheduleElem.getTitle());
        meetingStatusValue.setValue(mChoosedAppointment.getMeetingStatus());
        getParts();
    }

    /**
     * Sends one part request per appointment, all at once, and chains a topics request inside each
     * part success. The callbacks call LiveData.setValue, which must run on the main thread, so
     * the shared counter is only touched there. When the counter reaches the appointment count,
     * topics are grouped, the list is published and getColumns starts. If any part or topics
     * request fails, viewStatus becomes ERROR and the counter never reaches the total, so columns
     * are not requested. With an empty appointment list nothing is sent and the status stays
     * LOADING.
     */
    protected void getParts() {
        LOG.info("");
        // Reset on every call so a reload counts from zero rather than adding to the previous
        // batch.
        mPartsSuccessCount = 0;
        for (OneAppointment appointment : mSheduleElem.getAppointments()) {
            apiHelper.loadPart(appointment.getPartLink(), new GetPartsHandler.Listener() {
                @Override
                public void onReceivePartSuccess(OnePart onePart) {
                    LOG.info("");
                    // The part is stored before the topics request because getColumns later reads
                    // getOnePart().getColumnLink() for every appointment.
                    appointment.setOnePart(onePart);

                    // Topics are filtered by the appointment's group id as the partId query
                    // parameter; for example a topics URL ending in /Topics and group id 42 give
                    // /Topics?partId=42.
                    String topicsUrl = mTeacherProfile.getTopicsUrl() + "?partId=" + appointment.getGroupId();
                    topicsApiHelper.getTopics(topicsUrl, new TopicsApiHelper.ITopicLoadingListener() {
                        @Override
                        public void onReceiveTopicsSuccess(List<OneTopic> topics) {
                            LOG.info("");
                            appointment.setTopicsEvaible(topics);
                            mPartsSuccessCount++;

                            // Uses >= against the current list size, so the block runs once the
                            // last of the parallel topic responses arrives, whatever order they
                            // come back in.
                            if (mPartsSuccessCount >= mSheduleElem.getAppointments().size()) {
                                // Topics are grouped for all appointments only after every one has
                                // its topics, and before the list is published, so observers never
                                // see an ungrouped list.
                                for (OneAppointment appointment : mSheduleElem.getAppointments()) {
                                    appointment.groupingTopics();
                                }
                                appointments.setValue(mSheduleElem.getAppointments());
                                getColumns();
                            }
                        }

                        @Override
                        public void onReceiveTopicsFail() {
                            LOG.info("");
                            LessonDetailsViewModel.this.onConnectionError();
                        }
                    });
                }

                @Override
                public void onReceivePartFail() {
                    LOG.info("");
                    LessonDetailsViewModel.this.onConnectionError();
                }

                @Override
                public void onConnectionError(Throwable t) {
                    LessonDetailsViewModel.this.onConnectionError();
                }
            });
        }
    }

    /**
     * Requests columns for every appointment in parallel, once all parts are present. The
     * one-element array acts as a counter that the anonymous listeners can modify, because a
     * captured local must be effectively final. SUCCESS is set only when the count equals the
     * appointment count; for three appointments it is set on the third success, whatever order
     * they finish in. Any failure sets ERROR and SUCCESS is then never reached by this batch.
     */
    protected void getColumns() {
        LOG.info("");
        final int[] requestCount = {0};
        for (OneAppointment appointment : mSheduleElem.getAppointments()) {
            // getOnePart() is non-null here because this method is only called after every
            // appointment's part request has succeeded.
            columnsApiHelper.getColumns(appointment.getOnePart().getColumnLink(), new GetColumnsHandler.Listener() {
                @Override
                public void onReceiveColumnsSuccess(List<OneColumn> columns) {
                    requestCount[0]++;
                    appointment.getOnePart().setColumns(columns);
                    if (mSheduleElem.getAppointments().size() == requestCount[0]) {
                        viewStatus.setValue(ViewStatus.SUCCESS);
                    }
                }

                @Override
                public void onReceiveColumnsFail() {
                    LessonDetailsViewModel.this.onConnectionError();

                }

                @Override
                public void onConnectionError(Throwable t) {
                    LessonDetailsViewModel.this.onConnectionError();
                }
            });
        }
    }


    /**
     * onLoadingStart, onLoadingStop and onConnectionError are the three adapters that every
     * meeting listener below forwards to, translating request progress into viewStatus.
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


    /**
     * Creates a Zoom conference for the chosen appointment by posting its id to the main URL
     * joined with /v1/, the school id and /CreateMeet; for school id 7 the path is
     * /v1/7/CreateMeet.
     */
    public void onCreateZoomMeetingBtnClicked() {
        LOG.info("");
        String url = URLSingleDb.getMainUrl() + "/v1/" + mTeacherProfile.getSchoolId() + "/CreateMeet";
        zoomApiHelper.createAppointmentConference(url, mChoosedAppointment.getId(), new CreateZoomConferenceHandler.Listener() {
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
            public void onReceiveCreationSuccess(String streamName) {
                // Clears any MeetingsService meeting id and stores the Zoom stream name, so the
                // appointment holds only the Zoom data for the new meeting before Created is
                // published.
                mChoosedAppointment.setMeetId(null);
                mChoosedAppointment.setZoomStreamOptions(streamName);
                mChoosedAppointment.setMeetingStatus(MeetingStatus.Created);
                meetingStatusValue.setValue(mChoosedAppointment.getMeetingStatus());
            }

            @Override
            public void onReceiveCreationFailure() {
                LOG.info("");
                textErrorEvent.setValue(new Event<>(String.class,
                        "Виникли проблеми при створенні онлайн уроку Zoom"));
            }

        });
    }

    /**
     * Creates a meeting through MeetingsService in two steps: it first asks whether the teacher
     * has the required permissions. If so, it creates the meeting for the chosen appointment; if
     * not, it fetches a permissions URL and asks the screen to open it in a browser, and no
     * meeting is created on this call.
     */
    public void onCreateMeetMeetingBtnClicked() {
        LOG.info("");
        meetingsService.checkMeetPermissions(new CheckPermissionsHandler.Listener() {
            @Override
            public void onReceivePermissionFlagSuccess(boolean answer) {
                if (answer) {
                    meetingsService.createMeetMeeting(mTeacherProfile.getSchoolId(), mChoosedAppointment.getId(), new CreateMeetingHandler.Listener() {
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
                        public void onReceiveCreationSuccess(String meetId) {
                            // The reverse of the Zoom path: the stream options are cleared, the
                            // status is published as Created, and the returned meeting id is
                            // stored, so later start, stop and cancel calls act on the new
                            // meeting.
                            mChoosedAppointment.setZoomStreamOptions(null);
                            mChoosedAppointment.setMeetingStatus(MeetingStatus.Created);
                            meetingStatusValue.setValue(mChoosedAppointment.getMeetingStatus());
                            mChoosedAppointment.setMeetId(meetId);
                        }

                        @Override
                        public void onReceiveCreationFailure() {
                            LessonDetailsViewModel.this.LOG.info("");
                            LessonDetailsViewModel.this.textErrorEvent.setValue(new Event<>(String.class,
                                    "Виникли проблеми при створенні онлайн уроку"));
                        }
                    });

                } else {
                    meetingsService.getMeetPermissionsUrl(new GetPermissionsUrlHandler.Listener() {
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
                        public void onReceivePermissionsUrlSuccess(String url) {
                            // The screen is expected to open this URL so the teacher can grant the
                            // permissions; the next tap on create checks them again.
                            openLinkInBrowserEvent.setValue(new Event<>(String.class, url));
                        }

                        @Override
                        public void onReceivePermissionsUrlFailure() {
                            LOG.info("");
                            textErrorEvent.setValue(new Event<>(String.class,
                                    "Виникли проблеми при генерації посилання на перевірку дозволів для створення онлайн уроку"));
                        }
                    });
                }
            }

            @Override
            public void onReceivePermissionFlagFailure() {
                // Reached when the permission check itself fails, as opposed to a network error,
                // which goes through onConnectionError and sets viewStatus to ERROR.
                textErrorEvent.setValue(new Event<>(String.class,
                        "Виникли проблеми при перевірці дозволів на створення онлайн уроку"));
            }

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
        });
    }

    /**
     * Start, stop and cancel each branch on the appointment's isOldZoomLogic flag, sending
     * old-style appointments to the Zoom helper and the rest to MeetingsService.
     */
    public void onStartMeetingBtnClicked() {
        LOG.info("");
        if (mChoosedAppointment.isOldZoomLogic()) {
            onStartOldZoomMeeting();
        } else {
            onStartMeeting();
        }
    }

    public void onStopMeetingBtnClicked() {
        if (mChoosedAppointment.isOldZoomLogic()) {
            onStopOldZoomMeeting();
        } else {
            onStopMeeting();
        }
    }

    public void onCancelMeetingBtnClicked() {
        LOG.info("");
        if (mChoosedAppointment.isOldZoomLogic()) {
            onCancelOldZoomMeeting();
        } else {
            onCancelMeeting();
        }
    }


    public void onStartOldZoomMeeting() {
        LOG.info("");
        // The start URL carries the appointment id in its path, for example
        // /v1/7/Appointment/15/StartMeet for school 7 and appointment 15, so no id is passed
        // separately.
        String url = URLSingleDb.getMainUrl() + "/v1/" + mTeacherProfile.getSchoolId() + "/Appointment/" +
                mChoosedAppointment.getId() + "/StartMeet";

        zoomApiHelper.startAppointmentConference(url, new StartZoomConferenceHandler.Listener() {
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
            public void onReceiveStarterSuccess() {
                // Both the success and the failure callback of this request open the Zoom stream
                // and publish Started.
                openOldZoomStream();
                mChoosedAppointment.setMeetingStatus(MeetingStatus.Started);
                meetingStatusValue.setValue(mChoosedAppointment.getMeetingStatus());
            }

            @Override
            public void onReceiveStarterFailure() {
                openOldZoomStream();
                mChoosedAppointment.setMeetingStatus(MeetingStatus.Started);
                meetingStatusValue.setValue(mChoosedAppointment.getMeetingStatus());
            }
        });
    }

    /**
     * Starts a MeetingsService meeting in two requests: first it fetches the meeting URL model,
     * and only when its can_start flag is true does it send the start request. After a successful
     * start the meeting URL is opened with the user's token. When can_start is false no start
     * request is sent and the user is told to cancel and create a new online lesson.
     */
    private void onStartMeeting() {
        LOG.info("");
        meetingsService.getMeetingUrl(mTeacherProfile.getSchoolId(), mChoosedAppointment.getId(), new GetMeetingUrlHandler.Listener() {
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
                if (meetingUrlModel.can_start) {
                    meetingsService.startMeeting(mTeacherProfile.getSchoolId(), mChoosedAppointment.getId(), new StartMeetingHandler.Listener() {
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
                        public void onReceiveStarterSuccess() {
                            openMeetingApp(meetingUrlModel);
                            mChoosedAppointment.setMeetingStatus(MeetingStatus.Started);
                            meetingStatusValue.setValue(mChoosedAppointment.getMeetingStatus());
                        }

                        @Override
                        public void onReceiveStarterFailure(boolean needClearInfo) {
                            // needClearInfo marks a failure after which the stored meeting is
                            // treated as gone: the appointment becomes Canceled and loses its
                            // meeting id, so the screen can offer creating a new one; either way
                            // the error text is shown.
                            if (needClearInfo) {
                                mChoosedAppointment.setMeetingStatus(MeetingStatus.Canceled);
                                meetingStatusValue.setValue(mChoosedAppointment.getMeetingStatus());
                                mChoosedAppointment.setMeetId(null);
                            }
                            textErrorEvent.setValue(new Event<>(String.class, "Виникли проблеми при старті уроку"));
                        }
                    });
                } else {
                    textErrorEvent.setValue(new Event<>(String.class, "Ви не маєте дозволів на старт даного онлайн уроку." +
                            "\nСкасуйте поточний та створіть новий онлайн урок"));
                }
            }

            @Override
            public void onReceiveMeetingUrlFailure(boolean needClearInfo) {
                // Same clearing rule as the start failure above, applied when fetching the meeting
                // URL fails.
                if (needClearInfo) {
                    mChoosedAppointment.setMeetingStatus(MeetingStatus.Canceled);
                    meetingStatusValue.setValue(mChoosedAppointment.getMeetingStatus());
                    mChoosedAppointment.setMeetId(null);
                }
                textErrorEvent.setValue(new Event<>(String.class, "Виникли проблеми при старті уроку"));
            }
        });
    }

    /**
     * Opens the Zoom stream only if the Zoom app package is installed; otherwise it fires the
     * missing-app dialog event and returns without sending the stream event. Any exception while
     * building the event is logged, so the caller's status update still runs.
     */
    protected void openOldZoomStream() {
        LOG.info("");
        if (!Application.getInstance().isInstalledAppOnDevice("us.zoom.videomeetings")) {
            showNotHaveZoomAppDialogEvent.setValue(new Object());
            return;
        }

        try {
            openZoomStreamEvent.setValue(new Event<>(OpenZoomStreamEvent.class,
                    new OpenZoomStreamEvent(mChoosedAppointment, mTeacherProfile)));
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    /**
     * Appends the user's token as a query parameter to the meeting URL and sends it to be opened
     * in a browser; a URL U and token T become U?token=T. This assumes the URL has no query of its
     * own.
     */
    protected void openMeetingApp(MeetingUrlModel meetingUrlModel) {
        LOG.info("");
        String args = "?token=" + UserDataRepo.getInstance().getUserToken();
        openLinkInBrowserEvent.setValue(new Event<>(String.class, meetingUrlModel.url + args));
    }


    public void onStopOldZoomMeeting() {
        LOG.info("");
        // The old Zoom stop is identified by the appointment's stream name rather than its id, and
        // posts to the main URL joined with /v1/, the school id and /StopMeet.
        String url = URLSingleDb.getMainUrl() + "/v1/" + mTeacherProfile.getSchoolId() + "/StopMeet";
        zoomApiHelper.stopAppointmentConference(url, mChoosedAppointment.getStreamName(), new StopZoomConferenceHandler.Listener() {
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
            public void onReceiveStopSuccess() {
                mChoosedAppointment.setMeetingStatus(MeetingStatus.Stopped);
                meetingStatusValue.setValue(mChoosedAppointment.getMeetingStatus());
            }

            @Override
            public void onReceiveStopFailure() {
                LOG.info("");
                textErrorEvent.setValue(new Event<>(String.class,
                        "Виникли проблеми при відміні уроку"));
            }
        });
    }

    /**
     * Stops the MeetingsService meeting for the chosen appointment; success publishes Stopped, and
     * a failure with needClearInfo resets the appointment to Canceled without a meeting id before
     * the error text is shown.
     */
    public void onStopMeeting() {
        LOG.info("");
        meetingsService.stopMeeting(mTeacherProfile.getSchoolId(), mChoosedAppointment.getId(), new StopMeetingHandler.Listener() {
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
            public void onReceiveStopSuccess() {
                mChoosedAppointment.setMeetingStatus(MeetingStatus.Stopped);
                meetingStatusValue.setValue(mChoosedAppointment.getMeetingStatus());
            }

            @Override
            public void onReceiveStopFailure(boolean needClearInfo) {
                LOG.info("");
                if (needClearInfo) {
                    mChoosedAppointment.setMeetingStatus(MeetingStatus.Canceled);
                    meetingStatusValue.setValue(mChoosedAppointment.getMeetingStatus());
                    mChoosedAppointment.setMeetId(null);
                }
                textErrorEvent.setValue(new Event<>(String.class,
                        "Виникли проблеми при відміні уроку"));
            }
        });
    }

    public void onCancelOldZoomMeeting() {
        LOG.info("");
        // Cancels the old Zoom conference by appointment id; on success the returned stream name
        // replaces the stored stream options and the status becomes Canceled.
        String url = URLSingleDb.getMainUrl() + "/v1/" + mTeacherProfile.getSchoolId() + "/Stream/Cancel";
        zoomApiHelper.cancelAppointmentConference(url, mChoosedAppointment.getId(), new CancelZoomConferenceHandler.Listener() {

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
            public void onReceiveCancelingSuccess(String streamName) {
                mChoosedAppointment.setZoomStreamOptions(streamName);
                mChoosedAppointment.setMeetingStatus(MeetingStatus.Canceled);
                meetingStatusValue.setValue(mChoosedAppointment.getMeetingStatus());
            }

            @Override
            public void onReceiveCancelingFailure() {
                LOG.info("");
                textErrorEvent.setValue(new Event<>(String.class,
                        "Виникли проблеми при відміні уроку"));
            }
        });
    }

    /**
     * Deletes the MeetingsService meeting for the chosen appointment. On success the status is
     * published as Canceled and the meeting id is cleared; a failure with needClearInfo applies
     * the same reset, so in both cases the appointment ends without a meeting id, and only the
     * failure shows an error text.
     */
    public void onCancelMeeting() {
        LOG.info("");
        meetingsService.deleteMeeting(mTeacherProfile.getSchoolId(), mChoosedAppointment.getId(), new DeleteMeetingHandler.Listener() {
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
            public void onReceiveCancelingSuccess() {
                mChoosedAppointment.setMeetingStatus(MeetingStatus.Canceled);
                meetingStatusValue.setValue(mChoosedAppointment.getMeetingStatus());
                mChoosedAppointment.setMeetId(null);
            }

            @Override
            public void onReceiveCancelingFailure(boolean needClearInfo) {
                LOG.info("");
                if (needClearInfo) {
                    mChoosedAppointment.setMeetingStatus(MeetingStatus.Canceled);
                    meetingStatusValue.setValue(mChoosedAppointment.getMeetingStatus());
                    mChoosedAppointment.setMeetId(null);
                }
                textErrorEvent.setValue(new Event<>(String.class,
                        "Виникли проблеми при відміні уроку"));
            }
        });
    }
}
