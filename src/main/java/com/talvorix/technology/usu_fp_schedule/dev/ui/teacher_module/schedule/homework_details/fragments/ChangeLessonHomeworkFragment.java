/*
 * Lets a teacher create or edit one lesson's homework: pick a date and a topic, type a
 * description, attach files and save. The fragment holds no homework data itself. It forwards
 * clicks, text edits, spinner choices and picker results to ChangeLessonHomeworkViewModel, then
 * redraws itself from the LiveData values and events that the view model publishes. The call order
 * matters: onCreate obtains the view model, onCreateView inflates the layout and finds every view,
 * and onViewCreated subscribes the observers that write into those views. Attaching a file is a
 * round trip: the view model asks for the type sheet, the chosen item goes back to it, it fires a
 * photo, file, video or audio event, the fragment checks permissions and starts a picker, and
 * onActivityResult returns the picked URIs to the view model.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.homework_details.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneAppointmentTitle;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomeworkFile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneTopic;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.audio_recoder.ActivityAudioRecoderNew;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.spiner_adapter.BaseSpinnerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.listeners.IOnBackPressedListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.BaseFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicSheetAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.connections_error_dialog.ConnectionsErrorDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_dynamic_answers.DynamicActionsDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.preupload_file_adapter.PreviewFileModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.preupload_file_adapter.PreviewFilesForUploadAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.IFilesMessage;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.homework_details.adapters.swiped.SwipeHomeworkFilesAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.change_homework.new_logic.fragments.events.SelectionStatus;
import com.talvorix.technology.usu_fp_schedule.dev.ui.views.CustomSpinner;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Фрагмент для создания и редактирования домашнего задания занятия учителем.
 */
public class ChangeLessonHomeworkFragment extends BaseFragment implements IOnBackPressedListener {

    /**
     * Created with getClass(), so a subclass logs under its own runtime class name rather than
     * under this one.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Assigned in onCreate and used by every listener, observer and adapter here, so nothing that
     * touches it may run before onCreate.
     */
    protected ChangeLessonHomeworkViewModel viewModel;

    /**
     * Заголовок с названием предмета.
     */
    protected TextView title;

    /**
     * Контейнер для анимации загрузки данных для отображения.
     */
    protected View loadingContainer;

    /**
     * Выпадающий список со всеми доступными датами.
     */
    protected CustomSpinner dateSelector;

    /**
     * Текстовое поле для отображения возможной ошибки при выборе даты.
     */
    protected TextView dateSelectorError;

    /**
     * Список выбора темы.
     */
    protected CustomSpinner topicSelector;

    /**
     * Текст ошибки, если что-то пошло не так при выборе темы.
     */
    protected TextView topicSelectorError;

    /**
     * Поле ввода описания домашнего задания.
     */
    protected TextInputEditText homeworkDescription;

    /**
     * Список с файлами.
     */
    protected RecyclerView filesList;

    /**
     * Кнопка для прикрепления файлов к ДЗ.
     */
    protected Button attachFileBtn;

    /**
     * Контейнер для списка файлов.
     */
    protected View filesListContainer;

    /**
     * Контейнер с текстом, который показывается, когда прикреплённых файлов нет.
     */
    protected View emptyChildFilesTextContainer;

    /**
     * Нижний контейнер с кнопкой сохранения ДЗ, показывается при наличии изменений.
     */
    protected View bottomContainer;

    /**
     * Кнопка, после нажатия на которую сохраняются изменения дз.
     */
    protected Button saveChangesBtn;

    /**
     * Список разрешений доступа к файловой системе, нужных на текущей версии SDK.
     */
    protected final ArrayList<String> storagePermissions = new ArrayList<>();

    /**
     * Массив, в котором хранится разрешение доступа к аудио-записывающим функциям устройства.
     */
    protected final String[] audioPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Объект, который выдаёт диалоговое окно для выбора файла, а также определяет его состояние.
     */
    protected AlertDialog fileSelectionDialog;

    /**
     * Окно, которое показывается при ошибке загрузки данных.
     */
    protected AlertDialog connectionErrorDialog;

    /**
     * Диалоговое окно с подтверждением выхода без сохранения изменений.
     */
    protected AlertDialog saveChangesAlert;

    /**
     * Адаптер для списка файлов, которые хранятся в локальной памяти устройства
     * и готовится к отправке на сервер.
     */
    protected PreviewFilesForUploadAdapter mPreloadFilesAdapter;

    /**
     * Рекавклер для превью файлов, которые загружаются на сервер.
     */
    protected RecyclerView mFilesRecyclerView;

    /**
     * Контейнер для файлов, которые будут загружаться на сервер.
     */
    protected View filesForSendContainer;

    /**
     * Builds storagePermissions once, from the device SDK. On API 29 (Q) both WRITE and READ are
     * added, on API 31 only READ, and on API 33 or later none, so the list ends up empty.
     */
    public ChangeLessonHomeworkFragment() {
        // WRITE_EXTERNAL_STORAGE is asked for only on API 23 through 29 inclusive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q)
            storagePermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // READ_EXTERNAL_STORAGE is asked for on API 23 through 32 inclusive, so inside that range
        // the list is never empty. isStoragePermissionGranted checks the same range.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2)
            storagePermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment through ViewModelProviders.of(this), so the same instance and
        // its state survive a recreated view or a configuration change.
        viewModel = ViewModelProviders.of(this).get(ChangeLessonHomeworkViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LOG.info("");
        // The themed wrapper makes the layout's attributes resolve against the style returned by
        // StyleUtil.getStyle(), not against the hosting activity's theme.
        Context contextThemeWrapper = new ContextThemeWrapper(requireContext(), StyleUtil.getStyle());
        LayoutInflater lInflater = LayoutInflater.from(contextThemeWrapper);

        // Inflated with no parent and attachToRoot false. The fragment machinery attaches the
        // returned view later, so the container is not used here.
        View rootView = lInflater.inflate(R.layout.fragment_change_homework_new, null, false);

        // Views must be found before returning, because onViewCreated subscribes observers that
        // write into these fields straight away.
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so every view field is set. Observers bound to
        // getViewLifecycleOwner are dropped when the view is destroyed and subscribed again on a
        // new view, and LiveData then redelivers its current values to rebuild the screen.
        initModelViewObservables();
    }

    protected void initViews(View rootView) {
        View backBtn = rootView.findViewById(R.id.topbar_back);
        // The top-bar back arrow goes through the same onBackPressed as the hardware key, so the
        // view model decides between the exit alert and closing.
        backBtn.setOnClickListener(v -> onBackPressed());

        title = rootView.findViewById(R.id.fragmentTitle);
        loadingContainer = rootView.findViewById(R.id.loadingContainer);
        dateSelector = rootView.findViewById(R.id.dateSelector);
        // The date error text lives in the view with id absentSelectorError;
        // showDateSelectionError toggles it.
        dateSelectorError = rootView.findViewById(R.id.absentSelectorError);

        topicSelector = rootView.findViewById(R.id.themeSelector);
        topicSelectorError = rootView.findViewById(R.id.themeSelectorError);

        filesList = rootView.findViewById(R.id.attachedFilesList);
        filesListContainer = rootView.findViewById(R.id.attachedFilesListContainer);

        emptyChildFilesTextContainer = rootView.findViewById(R.id.emptyChildFilesTextContainer);
        attachFileBtn = rootView.findViewById(R.id.attachFileBtn);
        attachFileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does not open anything itself. The view model answers through
                // getFileTypeSelectionEvent, which leads to showSelectFileForAttachmentView.
                viewModel.onAddFilesBtnClicked();
            }
        });

        homeworkDescription = rootView.findViewById(R.id.homeworkDescription);
        // The watcher reports only the final text; the before and on hooks are left empty on
        // purpose.
        homeworkDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // Sends the full text on every edit. A programmatic setText in setDescriptionText
                // also fires this, so restored text reaches the view model as well.
                viewModel.onDescriptionTextWasChanged(text);
            }
        });

        filesForSendContainer = rootView.findViewById(R.id.filesForSendContainer);
        mFilesRecyclerView = rootView.findViewById(R.id.filesForSendRecyclerView);

        bottomContainer = rootView.findViewById(R.id.bottomContainer);
        saveChangesBtn = rootView.findViewById(R.id.saveChangesBtn);
        saveChangesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving is left to the view model; the outcome comes back as view-status, change
                // or close events.
                viewModel.onSaveChangeBtnClicked();
            }
        });
    }

    /**
     * Метод, который инициализирует живые данные.
     */
    protected void initModelViewObservables() {
        // The payload is a ViewStatus that drives the loading overlay and, on ERROR, the
        // connection-error dialog.
        viewModel.getViewStatus().observe(getViewLifecycleOwner(), event -> showProcessView(event.getPayload()));
        viewModel.getSubjectText().observe(getViewLifecycleOwner(),subjectTitle -> setSubjectTitle(subjectTitle));
        // The payload carries both the full date list and the currently chosen entry; a new
        // spinner adapter is built on every emission.
        viewModel.getInitDatesEvent().observe(getViewLifecycleOwner(), event -> initDateSelector(event.getPayload().getTitles(),
                event.getPayload().getSelectedTitle()));
        viewModel.getShareEvent().observe(getViewLifecycleOwner(), event -> showSharingView(event.getPayload()));
        viewModel.getInitTopicsEvent().observe(getViewLifecycleOwner(), event -> initTopicsSelector(event.getPayload().getTopics(),
                event.getPayload().getSelectedTopic()));
        // setDescriptionText ignores null or empty values, so this observer can fill the field but
        // never clear it.
        viewModel.getDescriptionText().observe(getViewLifecycleOwner(), descriptionText -> setDescriptionText(descriptionText));
        viewModel.getHomeworkFiles().observe(getViewLifecycleOwner(), files -> initFilesRecycler(files));
        // The payload may be null, and then the bottom bar and button text stay as they are.
        viewModel.getChangeHomeWorkEvent().observe(getViewLifecycleOwner(), event -> {
            if (event.getPayload() != null){
                // With no pending changes the bar is GONE, so the save button cannot be reached
                // until the view model reports a change.
                int visibility = event.getPayload().isHasChange() ? View.VISIBLE: View.GONE;
                bottomContainer.setVisibility(visibility);
                // The same button reads "create" for a new homework and "save changes" for an
                // existing one.
                int btnBtnText = event.getPayload().isNewHomework() ? R.string.create_text : R.string.save_changes;
                saveChangesBtn.setText(btnBtnText);
            }
        });
        // The first step of the attach chain: it shows the type sheet, whose choice goes back to
        // the view model through the listener passed to the dialog.
        viewModel.getFileTypeSelectionEvent().observe(getViewLifecycleOwner(), event -> showSelectFileForAttachmentView());
        // The next four events are the view model's answer to the chosen type; each opens its own
        // picker or recorder.
        viewModel.getFileSelectionEvent().observe(getViewLifecycleOwner(), event -> openFilesGalleryView());
        viewModel.getPhotoSelectionEvent().observe(getViewLifecycleOwner(), event -> openImageGalleryView());
        viewModel.getVideoSelectionEvent().observe(getViewLifecycleOwner(), event -> openVideosGalleryView());
        viewModel.getAudioRecordEvent().observe(getViewLifecycleOwner(), event -> openAudioRecordView());
        // Fires with the current list of local files waiting for upload; it feeds the horizontal
        // preview strip.
        viewModel.getFilesForSend().observe(getViewLifecycleOwner(), files -> initFilesForSendView(files));
        // The payload is the URI of a buffered file the user tapped; it opens the remove popup.
        viewModel.getForRemoveFileFromBuffer().observe(getViewLifecycleOwner(), event -> showAlertForRemoveFileFromBuffer(event.getPayload()));
        viewModel.getDateSelectionStatusEvent().observe(getViewLifecycleOwner(), event -> showDateSelectionError(event.getPayload()));
        viewModel.getTopicSelectionStatusEvent().observe(getViewLifecycleOwner(), event -> showTopicSelectionError(event.getPayload()));
        viewModel.getExitAlertEvent().observe(getViewLifecycleOwner(), event -> showExitAlert());
        // Finishes the whole hosting activity, not just this fragment.
        viewModel.getCloseEvent().observe(getViewLifecycleOwner(), event -> requireActivity().finish());
        // Application.openFile receives the payload and the context; how it opens the file is
        // decided there.
        viewModel.getOpenFileEvent().observe(getViewLifecycleOwner(), event -> Application.openFile(event.getPayload(), requireContext()));
        viewModel.getLoadFileEvent().observe(getViewLifecycleOwner(), event -> downloadFile(event.getPayload()));
        viewModel.getShowImagesEvent().observe(getViewLifecycleOwner(), event -> showImageFiles(event.getPayload().getFiles(), event.getPayload().getSelectedFile()));
        // These last three are public fields of the view model rather than getters. Progress is
        // matched to an adapter item by absolute path.
        viewModel.fileUploadingProgressEvent.observe(getViewLifecycleOwner(), event -> updateFileUploadingProgress(event.getPayload().getPercent(), event.getPayload().getAbsolutePath()));
        // The observed value is passed straight in as the item position, without the getPayload
        // unwrapping the other observers use.
        viewModel.changeUploadFileStateEvent.observe(getViewLifecycleOwner(), event -> onChangeUploadFileState(event));
        // Only warns with a long toast; nothing here removes or rejects the file.
        viewModel.isBigFileEvent.observe(getViewLifecycleOwner(), event -> Toast.makeText(getContext(), R.string.some_files_is_too_long, Toast.LENGTH_LONG).show());
    }

    /**
     * При нажатии на аппаратную кнопку "Назад".
     * Передаёт обработку во viewModel.
     */
    @Override
    public boolean onBackPressed() {
        // The view model decides whether to show the exit alert or to close, and answers through
        // getExitAlertEvent or getCloseEvent.
        LOG.info("");
        viewModel.onBackPressed();
        // Always false, whatever the view model decides; closing happens only through those
        // events.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes are logged before processing so that a swallowed failure below can still be
        // traced.
        LOG.info(" requestCode --> " + requestCode);
        LOG.info(" resultCode --> " + resultCode);

        try {
            // Any exception thrown while reading the picker result is logged and dropped, so a
            // malformed result from another app cannot crash the screen.
            processedActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    /**
     * Обрабатывает результат выбора файлов пользователем.
     */
    protected void processedActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is processed; RESULT_CANCELED is just logged, and any other result code
        // is ignored silently.
        if (resultCode == Activity.RESULT_OK) {
            // A successful result without an intent carries nothing to read, so it returns before
            // the switch.
            if (data == null) {
                LOG.info("onActivityResult: DATA == NULL!!!");
                return;
            }
            switch (requestCode) {
                // Code 200 is the one openImageGalleryView passes to Matisse; 203 shares this
                // multi-URI branch.
                case 200:
                case 203:
                    LOG.info("");
                    List<Uri> uris = new ArrayList<>();

                    // A result from Matisse's album yields a list of up to ten URIs. For any other
                    // result, the intent's single data URI becomes a one-item list.
                    if (Matisse.obtainResult(data) != null)// проверяем прошли ли мы через наш альбом
                        uris = Matisse.obtainResult(data);// записываем результат
                    else
                        uris.add(data.getData());// записываем результат
                    // The view model always receives a list here, even for a single pick.
                    viewModel.onMultiFilesSelected(uris);
                    break;
                // Code 201 is shared by the file chooser, the video picker and the audio recorder,
                // so every source has to fit this one decoding path.
                case 201:
                    LOG.info("");
                    String filePath = data.getStringExtra("fileUri");
                    LOG.info("requestCode == ONE_FILE_PICK_CODE");
                    LOG.info("path: " + filePath);

                    Uri uri = null;
                    if (filePath != null && !filePath.isEmpty())
                        uri = Uri.fromFile(new File(filePath));
                    else {
                        uri = data.getData();
                        if (uri == null) {
                            filePath = data.getStringExtra("output");
                            if (filePath != null && !filePath.isEmpty())
                                uri = Uri.parse(filePath);
                        }
                    }
                    // The uri is still null if none of the three sources was present, and it is
                    // passed on as is.
                    viewModel.onOneFileSelected(uri);
                    break;
                // Code 321 is accepted on purpose and does nothing.
                case 321:
                    break;
                default:
                    LOG.error("default: requestCode: " + requestCode);
            }
            // Runs after every RESULT_OK result, whether or not a case handled it.
            LOG.error("onActivityResult: requestCode: " + requestCode);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            LOG.info("Canceled");
        }
    }

    /**
     * При разрешении пользователем доступа к файловой системе или аудио-записывающим функциям устройства.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        LOG.info("");
        // requestCode is not checked. Storage and audio requests both use 332, so any denial leads
        // to the same message.
        permissionProcessing(grantResults);
    }

    /**
     * Если пользователь не дал хотя бы одно из разрешений — показывает
     * сообщение об отсутствии разрешений.
     *
     * @param grantResults данные о принятом пользователем решении.
     */
    protected void permissionProcessing(int[] grantResults) {
        LOG.info("");
        // Starts as granted. The first denied entry flips it and stops the loop. An empty
        // grantResults array, as from an interrupted request, leaves it true and shows nothing.
        boolean isGranted = true;
        for (int permissionGrantResult : grantResults) {
            if (permissionGrantResult != PackageManager.PERMISSION_GRANTED) {
                // пользователь не дал разрешения
                isGranted = false;
                break;
            }
        }
        // Only a denial gets feedback. A grant does not reopen the picker or recorder, so the user
        // has to tap attach again.
        if (!isGranted)
            showNotHavePermissionsView();
    }

    /**
     * Проверяет, имеет ли разрешение приложение на запись/чтение файлов во внутреннюю и внешнюю память.
     *
     * @return {@code true} - разрешение на запись/чтение файлов во внутреннюю и внешнюю память предоставлено;
     * {@code false} - разрешение на запись/чтение файлов во внутреннюю и внешнюю память не предоставлено и его необходимо запросить.
     */
    public boolean isStoragePermissionGranted() {
        LOG.info("");
        // Outside API 23 to 32 it returns true without checking. That matches the constructor,
        // which adds nothing on older or newer systems.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            Activity requireActivity = requireActivity();

            // Проверяет, выданы ли все разрешения из storagePermissions.
            boolean allGetPermissionStatus = true;

            // Every entry has to be granted; the loop stops at the first one the activity reports
            // as not granted.
            for (String permission : storagePermissions) {
                boolean isPermissionGranted = requireActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                if (!isPermissionGranted) {
                    allGetPermissionStatus = false;
                    break;
                }
            }

            // The result is just allGetPermissionStatus.
            if (allGetPermissionStatus) {//если все разрешения пользователя получены
                return true;
            } else
                return false;
        } else { //если версия SDK устройства ниже 23-ей или выше 32-ой
            return true;
        }
    }

    /**
     * Copies the list into an array because requestPermissions takes String[]. It is reached only
     * on API 23 to 32, where the list holds at least READ.
     */
    protected void requestStoragePermissions() {
        String[] storagePermissionsArray = new String[storagePermissions.size()];
        storagePermissions.toArray(storagePermissionsArray);
        // Requested through the fragment, so the answer comes back to onRequestPermissionsResult
        // here rather than to the activity.
        requestPermissions(storagePermissionsArray, 332);
    }

    /**
     * Проверяет, получено ли разрешение на аудио-запись.
     *
     * @return {@code true}, если разрешение получено (или версия SDK ниже 23-ей), иначе {@code false}.
     */
    public boolean isAudioPermissionGranted(){
        LOG.info("");
        // There is no upper SDK bound: RECORD_AUDIO stays a runtime permission on every version
        // from API 23 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean allGetPermissionStatus = true;

            Activity requireActivity = requireActivity();
            for (String permission : audioPermissions) {
                boolean isPermissionGranted = requireActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                if (!isPermissionGranted) {
                    allGetPermissionStatus = false;
                    break;
                }
            }

            if (allGetPermissionStatus) {//если все разрешения пользователя получены
                return true;
            } else
                return false;
        } else { //если версия SDK устройства ниже 23-ей
            return true;
        }
    }

    /**
     * Вызывает системный метод для запроса разрешения на запись аудио.
     */
    protected void requestAudioPermissions(){
        // Uses the same request code 332 as the storage request, so permissionProcessing cannot
        // tell the two apart.
        requestPermissions(audioPermissions, 332);
    }

    public void setSubjectTitle(String title){
        LOG.info("");
        // this.title is needed because the parameter shadows the field.
        this.title.setText(title);
    }

    /**
     * Метод для настройки выпадающего списка.
     * @param titles список всех доступных дат.
     * @param selectedTitle выбранная в данный момент дата.
     */
    public void initDateSelector(List<OneAppointmentTitle> titles, OneAppointmentTitle selectedTitle){
        LOG.info("");
        CustomSpinner spinner = dateSelector;
        // BaseSpinnerAdapter calls the generator below for each closed-spinner row; drop-down rows
        // use the layout set afterwards.
        BaseSpinnerAdapter<OneAppointmentTitle> adapter = new BaseSpinnerAdapter<>(requireContext(),
                R.layout.spinner_item_text_with_error_new,
                titles,
                new BaseSpinnerAdapter.IViewItemGenerator<OneAppointmentTitle>() {
                    @Override
                    public View bindItemData(OneAppointmentTitle item, View convertView) {
                        // A "-" entry is shown as is. Any other title goes to
                        // DateTimeUtil.getPrintDateWithDayOfWeek for display. Titles must not be
                        // null, since equals is called on them.
                        String text = "";
                        if (!item.getTitle().equals("-"))
                            text = DateTimeUtil.getPrintDateWithDayOfWeek(item.getTitle());
                        else
                            text = "-";
                        ((TextView) convertView.findViewById(R.id.text1)).setText(text);
                        return convertView;
                    }
                });

        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item_text);
        // The adapter gets the same style as the inflated layout, so the spinner rows match the
        // screen theme.
        adapter.setViewTheme(StyleUtil.getStyle());
        spinner.setAdapter(adapter);

        // indexOf relies on OneAppointmentTitle's equals. A selected title that is null or not in
        // the list gives -1.
        int currentItem = titles.indexOf(selectedTitle);
        spinner.setSelection(currentItem);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Guards against an empty list, where titles.get(i) would throw. Otherwise the
                // date at the spinner position goes to the view model.
                if (!titles.isEmpty())
                    viewModel.onDateSelected(titles.get(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Ошибка при выборе даты.
     * @param status вариант ошибки.
     */
    protected void showDateSelectionError(SelectionStatus status){
        // Switching on a null status throws, so the view model must always send a SelectionStatus.
        switch (status){
            // An empty date list and a wrong choice show different texts in the same error view.
            case EMPTY_LIST:
                dateSelectorError.setVisibility(View.VISIBLE);
                dateSelectorError.setText(R.string.empty_date_list_text);
                // setError marks the view with the error state on top of the visible text.
                dateSelectorError.setError("");
                break;
            case INCORRECT_SELECTION:
                dateSelectorError.setVisibility(View.VISIBLE);
                dateSelectorError.setText(R.string.incorrect_data_selected_text);
                dateSelectorError.setError("");
                break;
            // Every other status, including a valid choice, hides the error line.
            default:
                dateSelectorError.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Метод для настройки списка для выбора темы занятия.
     * @param topics список всех доступных тем.
     * @param selectedTopic выбранная в данный момент тема.
     */
    protected void initTopicsSelector(List<OneTopic> topics, OneTopic selectedTopic){
        LOG.info("");
        CustomSpinner spinner = topicSelector;
        // Built like the date spinner, but it shows topic titles directly instead of formatting
        // them as dates.
        BaseSpinnerAdapter<OneTopic> adapter = new BaseSpinnerAdapter<>(requireContext(),
                R.layout.spinner_item_text_with_error_new,
                topics,
                new BaseSpinnerAdapter.IViewItemGenerator<OneTopic>() {
                    @Override
                    public View bindItemData(OneTopic item, View convertView) {
                        String text = "";
                        // Both branches show the title unchanged. As with dates, a null title
                        // would throw here.
                        if (!item.getTitle().equals("-"))
                            text = item.getTitle();
                        else
                            text = "-";
                        ((TextView) convertView.findViewById(R.id.text1)).setText(text);
                        return convertView;
                    }
                });

        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item_text);
        adapter.setViewTheme(StyleUtil.getStyle());
        spinner.setAdapter(adapter);
        // indexOf relies on OneTopic's equals; a missing or null selection gives -1.
        int currentItem = topics.indexOf(selectedTopic);
        spinner.setSelection(currentItem);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The empty-list guard prevents an out-of-range get when no topics are available.
                if (!topics.isEmpty())
                    viewModel.onTopicSelected(topics.get(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Отображает ошибку выбора темы занятия.
     * @param status вариант ошибки.
     */
    protected void showTopicSelectionError(SelectionStatus status){
        // Mirrors showDateSelectionError; a null status throws.
        switch (status){
            // Only the text differs from the date case: it uses the empty-topics string.
            case EMPTY_LIST:
                topicSelectorError.setVisibility(View.VISIBLE);
                topicSelectorError.setText(R.string.empty_topics_list_text);
                topicSelectorError.setError("");
                break;
            case INCORRECT_SELECTION:
                topicSelectorError.setVisibility(View.VISIBLE);
                topicSelectorError.setText(R.string.incorrect_data_selected_text);
                topicSelectorError.setError("");
                break;
            // Any status other than the two error cases hides the topic error.
            default:
                topicSelectorError.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Подставляет во ввод описания предыдущее описание ДЗ.
     * @param descriptionText предыдущее описание ДЗ.
     */
    public void setDescriptionText(String descriptionText){
        LOG.info("");
        // Null or empty values are skipped, so whatever the user has typed is left in place.
        if (descriptionText == null || descriptionText.isEmpty())
            return;
        // This fires the text watcher, which echoes the same text back to
        // onDescriptionTextWasChanged.
        homeworkDescription.setText(descriptionText);
    }

    /**
     * Метод, который создаёт и настраивает список с файлами.
     *
     * @param files файлы.
     */
    protected void initFilesRecycler(List<OneHomeworkFile> files){
        LOG.info("");
        // files must not be null. A non-empty list shows a three-column grid, and an empty list
        // shows the placeholder text instead.
        if (!files.isEmpty()){
            filesList.setLayoutManager(new GridLayoutManager(getContext(), 3));
            // A new adapter is built on every emission and gets the view model as its callback for
            // file actions.
            SwipeHomeworkFilesAdapter filesAdapter = new SwipeHomeworkFilesAdapter(files, viewModel);
            filesList.setAdapter(filesAdapter);

            emptyChildFilesTextContainer.setVisibility(View.GONE);
            filesListContainer.setVisibility(View.VISIBLE);
        }
        else{
            emptyChildFilesTextContainer.setVisibility(View.VISIBLE);
            filesListContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Вызывает меню позволяющее выбрать какой тип файла прикрепить.
     *
     * @see #openVideosGalleryView()
     * @see #openImageGalleryView()
     * @see #openCameraView()
     * @see #openFilesGalleryView()
     */
    public void showSelectFileForAttachmentView() {
        LOG.info("");
        List<DynamicItem> items = new ArrayList<>();
        // On API 33 and later photos and documents share one entry with id 5, giving three
        // entries. Older systems list photo (1), video (3), audio (4) and document (5) separately.
        if (Build.VERSION.SDK_INT >= 33){
            items.add(new DynamicItem(getString(R.string.add_photo_or_document_text), 5));
            items.add(new DynamicItem(getString(R.string.add_video_text), 3));
            items.add(new DynamicItem(getString(R.string.add_audio_text), 4));
        }
        else {
            items.add(new DynamicItem(getString(R.string.add_photo_text), 1));
            items.add(new DynamicItem(getString(R.string.add_video_text), 3));
            items.add(new DynamicItem(getString(R.string.add_audio_text), 4));
            items.add(new DynamicItem(getString(R.string.add_document_text), 5));
        }

        DynamicSheetAdapter adapter = new DynamicSheetAdapter();
        adapter.setStyleId(StyleUtil.getStyle());
        adapter.setItems(items);

        // The view model is passed to the dialog, so the chosen item's id goes to it directly and
        // not to this fragment.
        DynamicActionsDialogFragment dialogFragment = new DynamicActionsDialogFragment(requireContext(), Application.getInstance().isDarkMode(),
                "", adapter, viewModel);

        dialogFragment.setAttentionText(requireContext().getString(R.string.select_file_type_text));
        // Kept in a field so the shown dialog stays reachable after this method returns.
        fileSelectionDialog = dialogFragment.buildDialog();
        fileSelectionDialog.show();
    }

    /**
     * Вызывает фото-альбом устройства, чтобы добавить фото(я) во входящие данные.
     */
    public void openImageGalleryView() {
        LOG.info("");
        // Without storage access this only sends the permission request; the gallery opens on a
        // later tap once access is granted.
        if (isStoragePermissionGranted()) {
            Set<MimeType> mimeTypes = MimeType.ofImage();
            // Matisse shows images only, with up to ten numbered picks and no original-size
            // option. Its result comes back with code 200 into the multi-URI branch.
            Matisse.from(this)
                    .choose(mimeTypes)
                    .originalEnable(false)
                    .countable(true)
                    .maxSelectable(10)
                    .gridExpectedSize(200)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new GlideEngine())
                    .showPreview(false)
                    .forResult(200);
        } else {
            requestStoragePermissions();
        }
    }

    /**
     * Вызывает проводник файлов, чтобы добавить файл(ы) во входящие данные.
     */
    public void openFilesGalleryView() {
        LOG.info("");
        // Like the other pickers, it asks for permission instead of opening when access is
        // missing.
        if (isStoragePermissionGranted()) {
            //вызывает меню выбора файла
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // The chooser with an empty title lets the user pick which app serves the file; its
            // result comes back as 201.
            startActivityForResult(Intent.createChooser(intent, ""), 201);
        } else {
            requestStoragePermissions();
        }
    }

    /**
     * Вызывает выбор видео на устройстве, чтобы добавить видео во входящие данные.
     */
    public void openVideosGalleryView() {
        LOG.info("");
        if (isStoragePermissionGranted()) {
            //вызывает меню выбора видео
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            // Starts the intent directly, without a chooser, asking for a single video; its result
            // also arrives as 201.
            startActivityForResult(intent, 201);
        } else {
            requestStoragePermissions();
        }
    }

    // TODO: Доделать отображение фото камеры!!!

    /**
     * Заготовка для вызова камеры устройства; пока только пишет в лог.
     */
    public void openCameraView() {
        LOG.info("");
    }

    /**
     * Вызов активности для записи аудио сообщения.
     */
    protected void openAudioRecordView(){
        LOG.info("");
        // The recorder needs only RECORD_AUDIO; storage access is not checked for this path.
        boolean isAudioPermission = isAudioPermissionGranted();
        if (isAudioPermission) {
            Intent intent = new Intent(requireContext(), ActivityAudioRecoderNew.class);
            // The recorder returns through the shared 201 path, where the "fileUri" or "output"
            // extras are read.
            startActivityForResult(intent, 201);
        } else {
            requestAudioPermissions();
        }
    }

    /**
     * Подготавливает и инициализирует список файлов для загрузки на сервер.
     * @param files спсок файлов для загрузки.
     */
    public void initFilesForSendView(List<PreviewFileModel> files){
        LOG.info("");
        // The adapter and layout manager are set up once; later emissions reuse this adapter.
        if (mPreloadFilesAdapter == null) {
            mPreloadFilesAdapter = new PreviewFilesForUploadAdapter(this.viewModel);
            mFilesRecyclerView.setAdapter(mPreloadFilesAdapter);
            mFilesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            // On the first call the list goes to both setItems and setNewItems; later calls use
            // only setNewItems.
            mPreloadFilesAdapter.setItems(files);
        }
        // и устанавливаем новые данные
        mPreloadFilesAdapter.setNewItems(files);
        // The strip is hidden whenever nothing is waiting for upload.
        filesForSendContainer.setVisibility(files.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Обновляет отображение файла, добавленного для дальнейшей загрузки на сервер.
     *
     * @param itemPosition позиция файла в списке.
     */
    public void onChangeUploadFileState(int itemPosition){
        LOG.info("");
        // State changes that arrive before the first buffered-file list are ignored, because the
        // adapter does not exist yet.
        if (mPreloadFilesAdapter != null)
            mPreloadFilesAdapter.notifyItemChanged(itemPosition);
    }

    /**
     * Обновляет прогресс загрузки файла на сервер.
     *
     * @param percent      текущий процент загрузки.
     * @param absolutePath путь к файлу, который в данный момент загружается на сервер.
     */
    public void updateFileUploadingProgress(int percent, String absolutePath){
        // Progress is passed by absolute path, so the adapter itself has to find the matching
        // item.
        LOG.info("");
        // Like the state update, it does nothing until initFilesForSendView has built the adapter.
        if (mPreloadFilesAdapter != null)
            mPreloadFilesAdapter.updateUploadingFileProgress(percent, absolutePath);
    }

    /**
     * Holds the open remove popup so its button listeners can close it; it is set back to null
     * after each click.
     */
    protected android.app.AlertDialog mPopupRemoveBufFile;
    protected View mAlertView;
    protected android.app.AlertDialog mAlertDialog;

    /**
     * Просмотр превью файла и его удаление.
     * Вызывается всплывающее окно.
     *
     * @param uri адрес файла.
     */
    public void showAlertForRemoveFileFromBuffer(Uri uri){
        LOG.info("");
        // The popup uses the platform android.app.AlertDialog, not the AppCompat one used for the
        // other dialogs.
        android.app.AlertDialog.Builder mAlertBuilder = new android.app.AlertDialog.Builder(requireContext());
        View alertView = LayoutInflater.from(requireContext()).inflate(R.layout.popup_remove_buf_img_new, null, false);

        ViewFlipper viewFlipper = alertView.findViewById(R.id.popup_flip);
        ImageView previewImage = alertView.findViewById(R.id.popup_img);

        RelativeLayout confirmButton = alertView.findViewById(R.id.material_button_comfirm);
        RelativeLayout cancelButton = alertView.findViewById(R.id.material_button_cancel);

        // With an unknown MIME type the method returns before building anything, so no popup
        // appears for that file.
        String type = Application.getInstance().getMimeType(uri);

        if (type == null) // тип файла не определён
            return;

        // Only images get a preview; for other types the flipper stays on its first child.
        if (type.startsWith("image/")) {// если это картинка - покажем превью
            // showNext is called only when the image child is not already showing, so a second
            // showNext never moves past it.
            if (viewFlipper.getCurrentView().getId() != R.id.popup_img)
                viewFlipper.showNext();
            Glide.with(requireContext()).load(uri).into(previewImage);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file leaves the view model's buffer first; the preview strip then updates
                // through getFilesForSend.
                viewModel.removeFileFromBuffer(uri);
                // Closes the popup through the field, which still points at the dialog created
                // below.
                mPopupRemoveBufFile.cancel();
                // после клика - закрываем поп-ап
                mPopupRemoveBufFile = null;
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the popup; the buffer is not touched.
                mPopupRemoveBufFile.cancel();
                // после клика - закрываем поп-ап
                mPopupRemoveBufFile = null;
            }
        });
        mAlertBuilder.setView(alertView);
        // Stored before show so both listeners can reach it. A second popup opened before the
        // first is closed would replace the reference.
        mPopupRemoveBufFile = mAlertBuilder.create();
        mPopupRemoveBufFile.show();
    }

    /**
     * Показывает индикатор загрузки, а при ошибке — окно с ошибкой.
     * @param status текущее состояние загрузки данных.
     */
    public void showProcessView(ViewStatus status) {
        // Only LOADING shows the overlay; ERROR hides it and then opens the error dialog.
        int progressVisibility = status == ViewStatus.LOADING ? View.VISIBLE : View.GONE;
        loadingContainer.setVisibility(progressVisibility);
        if (status == ViewStatus.ERROR)
            showErrorView();
    }

    protected void showErrorView() {
        LOG.info("");
        // The anonymous listener overrides nothing, so the dialog's buttons have no effect in this
        // fragment.
        ConnectionsErrorDialogFragment dialogFragment = new ConnectionsErrorDialogFragment(requireContext(), Application.getInstance().isDarkMode(), new YesNoDialogListener() {
        });
        dialogFragment.setAttentionText(getString(R.string.attention_text));
        dialogFragment.setYesBtnText(getString(R.string.button_ok));
        // Kept in a field like the other dialogs; each ERROR status builds and shows a new one.
        connectionErrorDialog = dialogFragment.buildDialog();
        connectionErrorDialog.show();
    }

    /**
     * Альертовское окно с подтверждением действия для выхода из фрагмента и диалога.
     */
    public void showExitAlert() {
        // Yes finishes the activity and drops the unsaved changes; No only closes the dialog and
        // leaves the screen as it is.
        YesNoDialogFragment dialogFragment = new YesNoDialogFragment(requireContext(), Application.getInstance().isDarkMode(),
                getString(R.string.exit_without_saving_text),
                new YesNoDialogListener() {
                    @Override
                    public void onYesBtnClicked() { // "Да"
                        requireActivity().finish();
                    }

                    @Override
                    public void onNoBtnClicked() { // "Нет"
                    }
                });

        dialogFragment.setAttentionText(getString(R.string.attention_text));
        dialogFragment.setDescriptionText(getString(R.string.has_some_change_text));

        // The built dialog is kept in saveChangesAlert before it is shown.
        saveChangesAlert = dialogFragment.buildDialog();
        saveChangesAlert.show();
    }

    /**
     * Отображает список с файлами.
     *
     * @param files список доступных файлов.
     * @param selectedFile файл, который был выбран перед открытием активности.
     */
    public void showImageFiles(List<IFilesMessage.File> files,
                               IFilesMessage.File selectedFile){
        LOG.info("");
        // The whole file list and the tapped file go to Application, which opens the slider
        // starting at that file.
        Application.getInstance().openFileSliderActivity(requireContext(), files, selectedFile);
    }

    /**
     * Открывает выбранный пользователем файл.
     *
     * @param downloadLink ссылка на загрузку файла.
     */
    public void downloadFile(String downloadLink) {
        // A null or malformed link throws in Uri.parse; the outer catch turns that into the same
        // "no app" toast.
        LOG.info(downloadLink);
        try{
            Uri webpage = Uri.parse(downloadLink);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Bundle bundle = new Bundle();
            intent.setData(webpage);
            // The API key and user token go into a header bundle rather than into the URL.
            String apiKey = URLSingleDb.getApiKey();
            bundle.putString("Api-key", apiKey);
            String token = UserDataRepo.getInstance().getUserToken();
            bundle.putString("X-Auth-Token", token);

            //FLAG_ACTIVITY_NO_HISTORY | FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_MULTIPLE_TASK | FLAG_ACTIVITY_NEW_DOCUMENT
            intent.addFlags(0x58080000);

            // Browser.EXTRA_HEADERS asks a receiving browser to send the bundle as HTTP headers;
            // apps that do not read it just get the plain URL.
            intent.putExtra(Browser.EXTRA_HEADERS, bundle);
            Intent activityChooser = Intent.createChooser(intent, getString(R.string.select_action_type_text));
            // The inner catch covers startActivity failing, for example when no app can handle the
            // chooser.
            try {
                startActivity(activityChooser);
            } catch (Exception e) {
                LOG.error("", e);
                Toast.makeText(requireContext(),
                        requireContext().getString(R.string.not_found_programs_for_file_open), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), getString(R.string.not_found_programs_for_file_open), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Метод, который создаёт системное окно,
     * где можно выбрать каким образом поделиться данными.
     * @param file файл, который будет отправлен.
     */
    public void showSharingView(File file){
        LOG.info("");
        // Sharing is done entirely by Application.shareFile, with the hosting activity as context.
        Application.getInstance().shareFile(file, requireActivity());
    }
}
