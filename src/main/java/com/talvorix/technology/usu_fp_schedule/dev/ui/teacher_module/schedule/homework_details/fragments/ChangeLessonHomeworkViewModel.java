/*
 * Drives a teacher screen that edits an existing homework or creates a new one for a lesson. The
 * constructor takes the teacher profile, appointment and homework from shared singletons and calls
 * loadData, which fills the subject, topic picker, description and file list, then resolves the
 * target-date list from the profile cache or the network. Topic, date and description edits and
 * picked file uris accumulate in fields that isHaveChanges compares against the stored homework.
 * Saving runs create or update first, then sendSelectedFiles uploads every buffered uri at once,
 * compressing images first. The screen closes only after the last upload succeeds or when there is
 * nothing to upload.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.homework_details.fragments;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.events.Event;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointment;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointmentTitle;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomework;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomeworkFile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OnePart;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopic;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.appointment.AppointmentApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.appointment.handlers.GetAppointmentTitleHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.homework.HomeworkApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.homework.handlers.CreateHomeworkHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.homework.handlers.DeleteHomeworkFileHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.homework.handlers.GetHomeworkFilesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.homework.handlers.SendHomeworkFileHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.homework.handlers.UpdateHomeworkHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.AbstractFileStorageHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.listeners.IFileDownloadingListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_dynamic_answers.DynamicActionsDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.preupload_file_adapter.EUploadStatus;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.preupload_file_adapter.IPreloadItemListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.preupload_file_adapter.PreviewFileModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.IFilesMessage;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.homework_details.adapters.swiped.HomeworkFileSwipedViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.change_homework.new_logic.fragments.events.HaveChangesEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.change_homework.new_logic.fragments.events.SelectionStatus;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.change_homework.new_logic.fragments.events.SetHomeworkDateEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.change_homework.new_logic.fragments.events.SetHomeworkTopicEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.change_homework.new_logic.fragments.events.ShowImagesEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.homework_details.fragments.events.UploadingProgressEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.repo.HomeworkRepo;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.FilterUtil;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;

public class ChangeLessonHomeworkViewModel extends ViewModel implements HomeworkFileSwipedViewHolder.IHomeworkFileSwipedListener, GetAppointmentTitleHandler.Listener, DynamicActionsDialogListener<DynamicItem<Integer>>, CreateHomeworkHandler.Listener, UpdateHomeworkHandler.Listener, IPreloadItemListener, DeleteHomeworkFileHandler.Listener, GetHomeworkFilesHandler.Listener {

    /**
     * Logger named after the runtime class, so a subclass logs under its own name.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * Resolves uris to files, checks size and mime type, and downloads remote files for the
     * opening, sharing and uploading paths below.
     */
    protected AbstractFileStorageHelper fileStorageHelper = Application.getInstance().getFileStorageHelper();
    protected AppointmentApiHelper appointmentApiHelper = new AppointmentApiHelper();
    protected HomeworkApiHelper apiHelper = new HomeworkApiHelper();
    /**
     * Uris picked for upload but not yet sent. A non-empty buffer counts as a change, entries
     * leave it on upload success or explicit removal, and a compressed image replaces its source
     * uri at the same position.
     */
    protected List<Uri> mBufUri = new ArrayList<>();

    /**
     * Target appointment chosen in the date picker; null means nothing or the placeholder is
     * chosen.
     */
    protected OneAppointmentTitle mChoosedTitle;
    /**
     * Topic chosen in the topic picker; null means nothing or the placeholder is chosen.
     */
    protected OneTopic mChoosedTopic;

    protected MutableLiveData<String> subjectText = new MutableLiveData<>();
    protected MutableLiveData<Event<ViewStatus>> viewStatus = new MutableLiveData<>();
    protected MutableLiveData<Event<SetHomeworkDateEvent>> initDatesEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<SelectionStatus>> dateSelectionStatusEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<SetHomeworkTopicEvent>> initTopicsEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<SelectionStatus>> topicSelectionStatusEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<HaveChangesEvent>> changeHomeWorkEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<File>> shareFileEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<Object>> fileTypeSelectionEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<Object>> fileSelectionEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<Object>> photoSelectionEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<Object>> videoSelectionEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<Object>> audioRecordEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<Object>> isBigFileEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<UploadingProgressEvent>> fileUploadingProgressEvent = new MutableLiveData<>();
    /**
     * Holds an index into preloadItems for the entry whose upload status was just changed by the
     * upload callbacks in sendFile.
     */
    protected MutableLiveData<Integer> changeUploadFileStateEvent = new MutableLiveData<>();

    protected MutableLiveData<Event<ShowImagesEvent>> showImagesEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<File>> openFileEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<String>> loadFileEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<Object>> exitAlertEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<Object>> closeEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<Uri>> forRemoveFileFromBuffer = new MutableLiveData<>();
    protected MutableLiveData<String> descriptionText = new MutableLiveData<>();
    protected MutableLiveData<List<OneHomeworkFile>> homeworkFiles = new MutableLiveData<>();
    protected MutableLiveData<List<PreviewFileModel>> filesForSend = new MutableLiveData<>();

    /**
     * Preview entries rebuilt from mBufUri by initFilesForSendView; the upload callbacks look
     * entries up here by file path.
     */
    protected List<PreviewFileModel> preloadItems;
    protected HomeworkRepo repo = HomeworkRepo.getInstance();

    /**
     * Edited description as reported by the view. generateHomeworkJson always sends this value, so
     * whatever it holds at save time replaces the stored description.
     */
    protected String newDescriptionText = "";

    protected final Tiny compressor = Tiny.getInstance();
    protected Tiny.BitmapCompressOptions compressionOptions = new Tiny.BitmapCompressOptions();
    /**
     * Target width in pixels applied to the compression options before each image compression.
     */
    protected final int MAX_IMAGE_WIDTH = 1280;
    /**
     * In-flight upload calls keyed by the uri passed to sendFile, so removeFileFromBuffer can
     * cancel one; the success and failure callbacks drop their entry.
     */
    protected Map<Uri, Call<ResponseBody>> callMap = new HashMap<>();

    protected TeacherProfile mTeacherProfile;
    protected OneAppointment mChoosedAppointment;
    protected OneHomework mHomework;

    /**
     * Needs HomeworkRepo to already hold an appointment and a homework, since loadData
     * dereferences both right away. LOADING is posted first and stays until onAppointmentsGetted
     * posts SUCCESS.
     */
    public ChangeLessonHomeworkViewModel() {
        mTeacherProfile = UserDataRepo.getInstance().getTeacherProfile();
        mChoosedAppointment = repo.getAppointment();
        mHomework = repo.getHomework();
        viewStatus.setValue(new Event<>(ViewStatus.class, ViewStatus.LOADING));
        loadData();
    }

    public LiveData<String> getSubjectText() {
        return subjectText;
    }

    public LiveData<Event<File>> getShareEvent() {
        return shareFileEvent;
    }

    public LiveData<Event<ViewStatus>> getViewStatus() {
        return viewStatus;
    }

    public LiveData<Event<SetHomeworkDateEvent>> getInitDatesEvent() {
        return initDatesEvent;
    }

    public LiveData<Event<SelectionStatus>> getDateSelectionStatusEvent() {
        return dateSelectionStatusEvent;
    }

    public LiveData<Event<SetHomeworkTopicEvent>> getInitTopicsEvent() {
        return initTopicsEvent;
    }

    public LiveData<Event<SelectionStatus>> getTopicSelectionStatusEvent() {
        return topicSelectionStatusEvent;
    }

    public LiveData<Event<HaveChangesEvent>> getChangeHomeWorkEvent() {
        return changeHomeWorkEvent;
    }

    public LiveData<Event<Object>> getFileTypeSelectionEvent() {
        return fileTypeSelectionEvent;
    }

    public LiveData<Event<Object>> getFileSelectionEvent() {
        return fileSelectionEvent;
    }

    public LiveData<Event<Object>> getPhotoSelectionEvent() {
        return photoSelectionEvent;
    }

    public LiveData<Event<Object>> getVideoSelectionEvent() {
        return videoSelectionEvent;
    }

    public LiveData<Event<Object>> getAudioRecordEvent() {
        return audioRecordEvent;
    }

    public LiveData<Event<ShowImagesEvent>> getShowImagesEvent() {
        return showImagesEvent;
    }

    public LiveData<Event<File>> getOpenFileEvent() {
        return openFileEvent;
    }

    public LiveData<Event<String>> getLoadFileEvent() {
        return loadFileEvent;
    }

    public LiveData<Event<Object>> getExitAlertEvent() {
        return exitAlertEvent;
    }

    public LiveData<Event<Object>> getCloseEvent() {
        return closeEvent;
    }

    public LiveData<Event<Uri>> getForRemoveFileFromBuffer() {
        return forRemoveFileFromBuffer;
    }

    public LiveData<String> getDescriptionText() {
        return descriptionText;
    }

    public LiveData<List<OneHomeworkFile>> getHomeworkFiles() {
        return homeworkFiles;
    }

    public LiveData<List<PreviewFileModel>> getFilesForSend() {
        return filesForSend;
    }

    /**
     * Everything except the date list comes synchronously from the cached homework; the date list
     * may arrive later through the network callback.
     */
    public void loadData() {
        subjectText.setValue(mChoosedAppointment.getSubject());
        initTopics();
        descriptionText.setValue(mHomework.getDescription());
        homeworkFiles.setValue(mHomework.getFiles());
        getAppointmentsForHomeworkNew();
    }

    /**
     * Preselects the topic whose id equals the homework's topic id; if none matches, mChoosedTopic
     * keeps its previous value. The published list is the appointment's topics with a placeholder
     * at index 0, for example topics A and B become "-", A, B.
     */
    protected void initTopics() {
        if (mChoosedAppointment.getTopics() != null) {
            for (OneTopic topicItem : mChoosedAppointment.getTopics()) {
                if (topicItem.getId() == mHomework.getTopicId()) {
                    mChoosedTopic = topicItem;
                    break;
                }
            }
        }

        List<OneTopic> topics = new ArrayList<>();
        if (mChoosedAppointment.getTopics() != null) {
            topics.addAll(mChoosedAppointment.getTopics());
        }
        // placeholder entry shown when no topic is chosen
        OneTopic t = new OneTopic();
        // Integer.MIN_VALUE marks the placeholder; onTopicSelected treats this id as "no topic".
        t.setId(Integer.MIN_VALUE);
        t.setTitle("-");
        topics.add(0, t);
        initTopicsEvent.setValue(new Event<>(SetHomeworkTopicEvent.class, new SetHomeworkTopicEvent(topics, mChoosedTopic)));
    }

    /**
     * Requests the homework with its files embedded; without a self link nothing is requested, and
     * the reply arrives in onLoadFilesSuccess or onLoadFilesFail.
     */
    protected void getFiles() {
        if (mHomework.getSelfLink() == null)
            return;
        String embed = mHomework.getSelfLink() + "?embed=File";
        String str = "6 embed";
        Log.d(str, embed);
        apiHelper.getHomeworkFiles(embed, this);
    }

    /**
     * Passes the raw reply, with its "Id" (0 if absent), to the teacher schedule element. When
     * "Embed" has a non-null "Files" array, the homework's file list is replaced by a new list
     * parsed one element at a time; otherwise the existing files stay. A missing "Embed" object
     * makes getJSONObject throw out of this method.
     */
    @Override
    public void onLoadFilesSuccess(JSONObject jsonObject) throws Exception {
        int id = jsonObject.optInt("Id", 0);
        JSONObject embed = jsonObject.getJSONObject("Embed");
        mTeacherProfile.getTeacherScheduleElem().setDataInHomework(id, jsonObject);
        if (!embed.isNull("Files")) {
            JSONArray files = embed.getJSONArray("Files");
            mHomework.setFiles(new ArrayList<>());
            for (int j = 0; j < files.length(); j++) {
                JSONObject fileJson = files.getJSONObject(j);
                mHomework.addFileJson(fileJson);
            }
        }
        homeworkFiles.setValue(mHomework.getFiles());
    }

    @Override
    public void onLoadFilesFail() {
        viewStatus.setValue(new Event<>(ViewStatus.class, ViewStatus.ERROR));
    }

    /**
     * Tries three sources in order: the profile's cached appointments for the homework's part and
     * date, an empty list when the appointment has no part, and finally a network request for the
     * part's appointments across the academic year.
     */
    protected void getAppointmentsForHomeworkNew() {
        LOG.info("");

        // A failing cache lookup is logged and handled like an empty result, so it falls through
        // to the part check and the request.
        List<OneAppointmentTitle> list = null;
        try {
            list = mTeacherProfile.getAppointmentPartModel().getAppointmentsInPart(mHomework.getPartId(), new DateClass(mHomework.getDate()));
        } catch (Exception e) {
            LOG.error("", e);
        }

        if (list != null && list.size() > 0) {
            onAppointmentsGetted(list);
            return;
        }

        OnePart part = mChoosedAppointment.getOnePart();
        // A homework whose appointment has no part gets an empty date list, and no request
        // is made.
        if (part == null) {
            ArrayList<OneAppointmentTitle> dates = new ArrayList<>();
            onAppointmentsGetted(dates);
            return;
        }

        // Range runs from the first of July of the year from getAcademicYear(0) to the first of
        // July of the year from getAcademicYear(1), with topics embedded.
        String url = part.getAppointmentsLink() +
                "?start=" +
                mTeacherProfile.getAcademicYear(0) +
                "-07-01&end=" +
                mTeacherProfile.getAcademicYear(1) +
                "-" +
                "7-1&embed=Topic";
        Log.d("7 embed", url);

        // Clearing the titles while the request is pending makes checkChanges skip its event and
        // onDateSelected report EMPTY_LIST until the reply arrives.
        mHomework.setTitles(null);
        appointmentApiHelper.getAppointmentTitles(url, this);
    }

    /**
     * Caches the whole reply under the homework's part id, then queries the cache by the
     * homework's date the same way as the first path, so only that filtered subset reaches the
     * picker. If the query throws, null is passed on and the picker gets only the placeholder.
     */
    @Override
    public void onReceiveAppointmentTitleSuccess(List<OneAppointmentTitle> result) {
        LOG.info("");
        mTeacherProfile.getAppointmentPartModel().addListAppointment(mHomework.getPartId(), result);
        List<OneAppointmentTitle> t = null;
        try {
            t = mTeacherProfile.getAppointmentPartModel().getAppointmentsInPart(mHomework.getPartId(), new DateClass(mHomework.getDate()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        onAppointmentsGetted(t);
    }

    @Override
    public void onReceiveAppointmentTitleFail() {
        viewStatus.setValue(new Event<>(ViewStatus.class, ViewStatus.ERROR));
    }

    /**
     * Stores the list as the homework's titles and preselects the entry whose id equals the
     * homework's target id. A null list yields a picker holding only "-". SUCCESS is posted before
     * the date event, ending the LOADING state set in the constructor.
     */
    public void onAppointmentsGetted(List<OneAppointmentTitle> dates) {
        LOG.info("");
        mHomework.setTitles(dates);
        if (mHomework.getTitles() != null && mHomework.getTitles().size() > 0) {
            for (OneAppointmentTitle date : mHomework.getTitles()) {
                if (date.getId() == mHomework.getTargetId()) {
                    mChoosedTitle = date;
                    break;
                }
            }
        }
        List<OneAppointmentTitle> titles = new ArrayList<>();
        if (dates != null) {
            titles.addAll(dates);
        }
        // placeholder entry shown when no date is chosen
        OneAppointmentTitle title = new OneAppointmentTitle();
        // Integer.MIN_VALUE marks the placeholder; onDateSelected treats this id as "no date".
        title.setId(Integer.MIN_VALUE);
        title.setTitle("-");
        titles.add(0, title);
        viewStatus.setValue(new Event<>(ViewStatus.class, ViewStatus.SUCCESS));
        initDatesEvent.setValue(new Event<>(SetHomeworkDateEvent.class, new SetHomeworkDateEvent(titles, mChoosedTitle)));
    }

    /**
     * With unsaved changes the view is asked to confirm exit; otherwise it is told to close
     * directly.
     */
    public void onBackPressed() {
        LOG.info("");
        if (isHaveChanges()) {
            exitAlertEvent.setValue(new Event<>(Object.class, new Object()));
        } else {
            closeEvent.setValue(new Event<>(Object.class, new Object()));
        }
    }

    /**
     * The choice is cleared first, so it is set again only for a real entry. An empty or missing
     * date list gives EMPTY_LIST, the placeholder gives INCORRECT_SELECTION with no choice,
     * anything else gives OK. The change state is updated before the status is posted.
     */
    public void onDateSelected(OneAppointmentTitle selectedDate) {
        LOG.info("");
        SelectionStatus status = SelectionStatus.OK;
        mChoosedTitle = null;
        if (mHomework.getTitles() != null && !mHomework.getTitles().isEmpty()) {
            if (selectedDate.getId() != Integer.MIN_VALUE) {
                mChoosedTitle = selectedDate;
            } else {
                status = SelectionStatus.INCORRECT_SELECTION;
            }
        } else {
            status = SelectionStatus.EMPTY_LIST;
        }
        checkChanges();
        dateSelectionStatusEvent.setValue(new Event<>(SelectionStatus.class, status));
    }

    /**
     * Same three outcomes as onDateSelected, tested against the appointment's topic list:
     * EMPTY_LIST, INCORRECT_SELECTION for the placeholder, or OK with the topic kept.
     */
    public void onTopicSelected(OneTopic selectedTopic) {
        LOG.info("");
        SelectionStatus status = SelectionStatus.OK;
        mChoosedTopic = null;
        if (mChoosedAppointment.getTopics() != null && !mChoosedAppointment.getTopics().isEmpty()) {
            if (selectedTopic.getId() != Integer.MIN_VALUE) {
                mChoosedTopic = selectedTopic;
            } else {
                status = SelectionStatus.INCORRECT_SELECTION;
            }
        } else {
            status = SelectionStatus.EMPTY_LIST;
        }
        checkChanges();
        topicSelectionStatusEvent.setValue(new Event<>(SelectionStatus.class, status));
    }

    public void onDescriptionTextWasChanged(String text) {
        newDescriptionText = text;
        checkChanges();
    }

    /**
     * No event is posted at all while either picker list is missing or empty, even when the
     * description or the file buffer changed.
     */
    protected void checkChanges() {
        if (mChoosedAppointment.getTopics() == null || mChoosedAppointment.getTopics().isEmpty() || mHomework.getTitles() == null || mHomework.getTitles().isEmpty())
            return;

        boolean isHaveChanges = isHaveChanges();

        changeHomeWorkEvent.setValue(new Event<>(HaveChangesEvent.class, new HaveChangesEvent(isHaveChanges, isNewHomework())));
    }

    /**
     * A new homework without both a topic and a date never reports changes, whatever else was
     * edited. Otherwise any of these counts: a changed description, a chosen date or topic whose
     * id differs from the stored one, or pending files. For example, stored target 10 and chosen
     * 12 gives true; a cleared choice alone gives false.
     */
    protected boolean isHaveChanges() {
        boolean isHaveChanges = isDescriptionChanged();
        if (isNewHomework() && (mChoosedTopic == null || mChoosedTitle == null)) {
            return false;
        }
        if (mChoosedTitle != null) {
            isHaveChanges = isHaveChanges || (mHomework.getTargetId() != mChoosedTitle.getId());
        }
        if (mChoosedTopic != null) {
            isHaveChanges = isHaveChanges || (mHomework.getTopicId() != mChoosedTopic.getId());
        }
        isHaveChanges = isHaveChanges || (!mBufUri.isEmpty());
        return isHaveChanges;
    }

    /**
     * A null stored description always counts as changed, because equals returns false for null.
     */
    protected boolean isDescriptionChanged() {
        return !newDescriptionText.equals(mHomework.getDescription());
    }

    public void onAddFilesBtnClicked() {
        LOG.info("");
        fileTypeSelectionEvent.setValue(new Event<>(Object.class, new Object()));
    }

    /**
     * Files over the storage helper's size limit are skipped and reported by a single event,
     * however many there are; the rest are appended in order. The same uri picked twice is
     * buffered twice. A null list only rechecks changes.
     */
    public void onMultiFilesSelected(List<Uri> list) {
        LOG.info("");
        boolean isBigFile = false;
        if (list != null) {
            for (Uri uri : list) {
                boolean isBigEnable = fileStorageHelper.isBigFile(uri);
                if (isBigEnable) {
                    isBigFile = true;
                    continue;
                }
                mBufUri.add(uri);
            }
            initFilesForSendView();
        }
        checkChanges();

        if (isBigFile) {
            isBigFileEvent.setValue(new Event<>(Object.class, new Object()));
        }
    }

    /**
     * A file over the size limit is reported and not buffered; a null uri only rechecks changes.
     */
    public void onOneFileSelected(Uri uri) {
        LOG.info("");
        if (uri != null) {
            if (fileStorageHelper.isBigFile(uri)) {
                isBigFileEvent.setValue(new Event<>(Object.class, new Object()));
            } else {
                mBufUri.add(uri);
                initFilesForSendView();
            }
        }
        checkChanges();
    }

    /**
     * Creates new preview models on every call, so upload statuses set on earlier models are
     * dropped. Uris that resolve to no file are left out, so preview indices can differ from
     * buffer indices.
     */
    protected void initFilesForSendView() {
        preloadItems = new ArrayList<>();
        for (Uri uri : mBufUri) {
            File file = fileStorageHelper.getFileByUri(uri);
            if (file != null) {
                preloadItems.add(new PreviewFileModel(file.getAbsolutePath()));
            }
        }
        filesForSend.setValue(preloadItems);
    }

    /**
     * Maps the preview's path back to the first matching buffered uri and only emits it; removal
     * itself is done by removeFileFromBuffer, which takes that uri.
     */
    @Override
    public void onRemovePreloadItemClick(PreviewFileModel model) {
        LOG.info("");
        for (Uri uri : mBufUri) {
            File file = fileStorageHelper.getFileByUri(uri);
            if (file != null && file.getPath().equals(model.getFilePath())) {
                forRemoveFileFromBuffer.setValue(new Event<>(Uri.class, uri));
                break;
            }
        }
    }

    @Override
    public void onPreloadItemClick(PreviewFileModel model) {

    }

    /**
     * An image opens the gallery over all image files of the current list, with the one whose path
     * equals the clicked url preselected (the last match wins, or null if none). Any other file
     * opens only if a local copy exists; otherwise nothing happens.
     */
    @Override
    public void onItemClick(OneHomeworkFile file) {
        LOG.info("");
        if (file.getMimeType().contains("image")) {
            List<IFilesMessage.File> allImages = FilterUtil.filtrateImagesFiles(homeworkFiles.getValue());
            IFilesMessage.File selectedImage = null;
            for (IFilesMessage.File item : allImages) {
                if (item.getFilePath().equals(file.getUrl())) {
                    selectedImage = item;
                }
            }
            if (allImages.size() != 0) {
                showImagesEvent.setValue(new Event<>(ShowImagesEvent.class, new ShowImagesEvent(allImages, selectedImage)));
            }
            return;
        }

        Uri uri = fileStorageHelper.getLocalFileUriByUrl(file.getUrl());
        if (uri != null) {
            openFileEvent.setValue(new Event<>(File.class, fileStorageHelper.getFileByUri(uri)));
        }
    }

    /**
     * Shows loading and asks the server to delete the file through the homework's remove action;
     * the list changes only in onFileRemoveSuccess.
     */
    @Override
    public void onRemoveBtnClicked(OneHomeworkFile fileItem) {
        LOG.info("");
        String url = mHomework.getActionRemoveFile();
        viewStatus.setValue(new Event<>(ViewStatus.class, ViewStatus.LOADING));
        apiHelper.deleteHomeworkFile(url, fileItem, this);
    }

    /**
     * Hands the url to the system downloader; no status is posted.
     */
    @Override
    public void saveFile(OneHomeworkFile fileItem) {
        LOG.info("");
        this.fileStorageHelper.downloadFileWithSystemDownloader(fileItem.getUrl());
    }

    /**
     * A local copy is shared at once. Otherwise the file is downloaded and, on success, looked up
     * again by url in local storage instead of using the file passed to the callback. Exceptions
     * thrown while starting the download are only logged.
     */
    @Override
    public void share(final OneHomeworkFile fileItem) {
        LOG.info("");
        try {
            if (fileStorageHelper.hasFileInLocalStorage(fileItem.getUrl())) {
                File localFile = this.fileStorageHelper.getLocalFileByUrl(fileItem.getUrl());
                if (localFile != null) {
                    shareFileEvent.setValue(new Event<>(File.class, localFile));
                    return;
                }
            }

            fileStorageHelper.downloadFile(fileItem.getUrl(), new IFileDownloadingListener() {

                @Override
                public void onLoadingStart() {
                    viewStatus.setValue(new Event<>(ViewStatus.class, ViewStatus.LOADING));
                }

                @Override
                public void onFileLoadingSuccess(File file) {
                    LOG.info("");
                    viewStatus.setValue(new Event<>(ViewStatus.class, ViewStatus.SUCCESS));
                    if (fileStorageHelper.hasFileInLocalStorage(fileItem.getUrl())) {
                        File localFile = ChangeLessonHomeworkViewModel.this.fileStorageHelper.getLocalFileByUrl(fileItem.getUrl());
                        if (localFile != null) {
                            shareFileEvent.setValue(new Event<>(File.class, localFile));
                        }
                    }
                }

                @Override
                public void onFileLoadingFail(String error, Uri localUri) {
                    viewStatus.setValue(new Event<>(ViewStatus.class, ViewStatus.ERROR));
                    LOG.info(String.format("File :%s", localUri.getPath()));
                    LOG.info(error);
                }

                @Override
                public void onConnectionError(Throwable t) {
                    viewStatus.setValue(new Event<>(ViewStatus.class, ViewStatus.ERROR));
                }
            });
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    /**
     * Removes the item from the homework's list by equality and publishes that same list instance
     * again.
     */
    @Override
    public void onFileRemoveSuccess(OneHomeworkFile removedItem) {
        LOG.info("");
        viewStatus.setValue(new Event<>(ViewStatus.class, ViewStatus.SUCCESS));
        mHomework.getFiles().remove(removedItem);
        homeworkFiles.setValue(mHomework.getFiles());
    }

    @Override
    public void onFileRemoveFail(OneHomeworkFile fileItem) {
        viewStatus.setValue(new Event<>(ViewStatus.class, ViewStatus.ERROR));
    }

    /**
     * Click and long click on a file-type entry lead to the same action.
     */
    @Override
    public void onItemClick(DynamicItem<Integer> key) {
        LOG.info("");
        onChooseFileType(key.getData());
    }

    @Override
    public void onItemLongClick(DynamicItem<Integer> key) {
        LOG.info("");
        onChooseFileType(key.getData());
    }

    /**
     * Maps the entry's data to a picker event: 5 files, 1 photos, 3 video, 4 audio recording. Any
     * other code, such as 2, does nothing.
     */
    public void onChooseFileType(int actionCode) {
        LOG.info("");
        switch (actionCode) {
            case 5:
                fileSelectionEvent.setValue(new Event<>(Object.class, new Object()));
                break;
            case 1:
                photoSelectionEvent.setValue(new Event<>(Object.class, new Object()));
                break;
            case 3:
                videoSelectionEvent.setValue(new Event<>(Object.class, new Object()));
                break;
            case 4:
                audioRecordEvent.setValue(new Event<>(Object.class, new Object()));
                break;
        }
    }

    public void onSaveChangeBtnClicked() {
        LOG.info("");
        if (isNewHomework()) {
            createNewHomework();
        } else {
            updateHomework();
        }
    }

    /**
     * An id of -1 marks a homework not yet created; after creation onHomeworkCreatedSuccess
     * replaces mHomework with the server's object.
     */
    protected boolean isNewHomework() {
        return mHomework.getId() == -1;
    }

    /**
     * With no topic or date chosen and the description unchanged, the update request is skipped
     * and only the buffered files are sent. Any chosen value, even one equal to the stored id,
     * sends a full update first.
     */
    protected void updateHomework() {
        if (mChoosedTopic == null
                && !isDescriptionChanged()
                && mChoosedTitle ==  null) {
            sendSelectedFiles();
        } else {
            JSONObject homeworkObj = generateHomeworkJson();
            apiHelper.updateHomework(mHomework.getActionUpdateHomework(), homeworkObj, this);
        }
    }

    /**
     * Takes target id, topic title and target date from the server reply but the description from
     * the local edit, then continues with the uploads.
     */
    @Override
    public void onHomeworkUpdateSuccess(OneHomework homework) {
        LOG.info("");
        mHomework.setTargetId(homework.getTargetId());
        mHomework.setTopicTitle(homework.getTopicTitle());
        mHomework.setTargetDate(homework.getTargetDate());
        mHomework.setDescription(newDescriptionText);
        sendSelectedFiles();
    }

    @Override
    public void onHomeworkUpdateFail() {
        viewStatus.setValue(new Event<>(ViewStatus.class,ViewStatus.ERROR));
    }


    /**
     * Returns without any event when the topic or date is missing; isHaveChanges is false in that
     * case too.
     */
    protected void createNewHomework() {
        if (mChoosedTopic == null || mChoosedTitle == null) {
            return;
        }
        JSONObject homeworkObj = generateHomeworkJson();
        apiHelper.createHomework(mChoosedAppointment.getAssignHomework(), homeworkObj, this);
    }

    /**
     * TopicId and TargetAppointmentId are left out when nothing is chosen; Description is always
     * present. For example topic 7, no date and text "Read" give
     * {"TopicId":7,"Description":"Read"}.
     */
    protected JSONObject generateHomeworkJson() {
        JSONObject json = new JSONObject();
        try {
            if (mChoosedTopic != null) {
                json.put("TopicId", mChoosedTopic.getId());
            }
            if (mChoosedTitle != null) {
                json.put("TargetAppointmentId", mChoosedTitle.getId());
            }
            json.put("Description", newDescriptionText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The created homework inherits the loaded date list and is added to the appointment;
     * replacing mHomework makes the following uploads use the new homework's upload action.
     */
    @Override
    public void onHomeworkCreatedSuccess(OneHomework homework) {
        homework.setTitles(mHomework.getTitles());
        mChoosedAppointment.addHomework(homework);
        this.mHomework = homework;
        sendSelectedFiles();
    }

    @Override
    public void onHomeworkCreatedFail() {
        viewStatus.setValue(new Event<>(ViewStatus.class,ViewStatus.ERROR));
    }

    /**
     * Null uris are dropped first. With nothing left, the homework is handed to the repo and the
     * screen closes. Otherwise all uploads start together, images through compression; closing
     * then waits for onReceiveUploadFileSuccess to empty the buffer.
     */
    public void sendSelectedFiles() {
        LOG.info("");
        List<Uri> newUri = new ArrayList<>();

        for (Uri uri : mBufUri) {
            if (uri != null) {
                newUri.add(uri);
            }
        }

        mBufUri = newUri;

        if (mBufUri.isEmpty()) {
            repo.sendUpdateWithComplete(mHomework);
            viewStatus.setValue(new Event<>(ViewStatus.class, ViewStatus.SUCCESS));
            closeEvent.setValue(new Event<>(Object.class, new Object()));
            return;
        }

        for (Uri uri : mBufUri) {
            String mimeType = fileStorageHelper.getMimeType(uri);
            if (mimeType != null && mimeType.contains("image")) {
                compressImageFile(uri);
            } else {
                sendFile(uri);
            }
        }
    }

    /**
     * Falls back to uploading the original when the uri resolves to no file or compression fails.
     * On success the bitmap is written as JPEG at quality 100 into a media-dir file named from the
     * text before the first dot and the last extension, so "a.b.png" becomes "a_compressed.png",
     * and that file is uploaded instead.
     */
    protected void compressImageFile(final Uri fileUri) {
        LOG.info("");
        compressionOptions.width = MAX_IMAGE_WIDTH;
        final File sourceImage = fileStorageHelper.getFileByUri(fileUri);
        if (sourceImage == null) {
            sendFile(fileUri);
            return;
        }
        final String sourceImagePath = sourceImage.getPath();
        compressor.source(sourceImagePath)
                .asBitmap()
                .withOptions(compressionOptions)
                .compress(new BitmapCallback() {
                    @Override
                    public void callback(boolean isSuccess, Bitmap bitmap, Throwable t) {
                        Uri resultImageUri = fileUri;
                        if (isSuccess) {
                            try {
                                String[] nameParts = sourceImage.getName().split("\\.");
                                String newFileName = nameParts[0] + "_compressed." + nameParts[nameParts.length - 1];
                                File destFile = fileStorageHelper.createFileInMediaDir(newFileName);

                                // The compressed bitmap is written only when the helper reports
                                // the destination file as existing; otherwise the original uri is
                                // uploaded.
                                if (destFile.exists()) {
                                    String destFilePath = destFile.getPath();
                                    FileOutputStream out = new FileOutputStream(destFilePath);
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    LOG.info(String.format("Compressed file %s to file %s", sourceImagePath, destFilePath));
                                    Uri compressedUri = Uri.fromFile(destFile);
                                    if (compressedUri != null) {
                                        //Заменяем URI сжатого файла на очередном месте
                                        try {
                                            // Inserting at the old index and then removing the
                                            // source keeps buffer order. If the source uri is no
                                            // longer buffered, indexOf returns -1, the insert
                                            // throws, and the original uri is uploaded.
                                            int indexOfUri = mBufUri.indexOf(fileUri);
                                            mBufUri.add(indexOfUri, compressedUri);
                                            mBufUri.remove(fileUri);
                                            resultImageUri = compressedUri;
                                        } catch (Exception e) {
                                            LOG.error("", e);
                                        }

                                    }
                                }
                            } catch (IOException e) {
                                LOG.error("", e);
                            }
                        } else {
                            LOG.error("", t);
                        }
                        sendFile(resultImageUri);
                    }
                });
    }

    /**
     * Starts one upload and stores its call under the given uri so it can be cancelled. The start
     * and failure callbacks find the preview entry whose path equals the uploaded file's path, set
     * its status and post its index; an entry is found only when the paths are equal.
     */
    protected void sendFile(Uri fileUri) {
        LOG.info(String.format("position %d file %s", mBufUri.indexOf(fileUri), fileUri.toString()));
        String url = mHomework.getActionUploadFile();
        Call<ResponseBody> call = apiHelper.sendHomeworkFile(url, fileUri, new SendHomeworkFileHandler.Listener() {
            @Override
            public void onLoadingStart() {
                LOG.info("");
                File uploadingFile = fileStorageHelper.getFileByUri(fileUri);
                for (int i = 0; i < preloadItems.size(); i++) {
                    PreviewFileModel item = preloadItems.get(i);
                    if (uploadingFile.getPath().equals(item.getFilePath())) {
                        item.setStatus(EUploadStatus.START);
                        changeUploadFileStateEvent.setValue(i);
                        break;
                    }
                }
            }

            // Only the first returned file is used; an empty reply leaves the uri in the buffer,
            // so the screen does not close.
            @Override
            public void onFileUploadSuccess(Uri fileUri, List<OneHomeworkFile> files) {
                LOG.error("");
                callMap.remove(fileUri);
                if (!files.isEmpty()) {
                    onReceiveUploadFileSuccess(files.get(0), fileUri);
                }
            }

            @Override
            public void onFileUploadFail(Uri fileUri) {
                LOG.error("");
                callMap.remove(fileUri);
                File unUploadingFile = fileStorageHelper.getFileByUri(fileUri);
                for (int i = 0; i < preloadItems.size(); i++) {
                    PreviewFileModel item = preloadItems.get(i);
                    if (unUploadingFile.getPath().equals(item.getFilePath())) {
                        item.setStatus(EUploadStatus.ERROR);
                        changeUploadFileStateEvent.setValue(i);
                        break;
                    }
                }
            }
        });
        callMap.put(fileUri, call);
    }

    /**
     * Drops the uploaded uri, rebuilds the previews and appends the new file to the homework's
     * list. Because uploads run in parallel, whichever upload empties the buffer hands the
     * homework to the repo and closes the screen.
     */
    public void onReceiveUploadFileSuccess(OneHomeworkFile file, Uri uri) {
        LOG.info(String.format("File for remove %s", uri.toString()));
        try {
            mBufUri.remove(uri);
        } catch (Exception e){
            LOG.error("", e);
        }
        initFilesForSendView();
        homeworkFiles.setValue(mHomework.getFiles());
        mHomework.getFiles().add(file);
        if (mBufUri.isEmpty()) {
            repo.sendUpdateWithComplete(mHomework);
            viewStatus.setValue(new Event<>(ViewStatus.class, ViewStatus.SUCCESS));
            closeEvent.setValue(new Event<>(Object.class, new Object()));
        }
    }

    public void onReceiveUploadFileFail() {
        LOG.error("");
    }

    /**
     * Cancels the uri's in-flight upload if one exists, removes its first occurrence from the
     * buffer, then refreshes the previews and the change state.
     */
    public void removeFileFromBuffer(Uri uri) {
        LOG.info("");
        Call<ResponseBody> call = callMap.get(uri);
        if (call != null) {
            call.cancel();
        }
        mBufUri.remove(uri);
        initFilesForSendView();
        checkChanges();
    }
}
