/*
 * Shows one homework's date, title, description and teacher files, plus the child's answer text
 * and the child's attached files, and lets the user attach, preview, upload, remove, download,
 * open and share files. The fragment only displays things: the presenter it creates decides what
 * happens, receiving every click, text edit, back press and picker result and calling back through
 * IHomeworkDetailsView to fill views and show dialogs. Picker results come back by request code
 * and are turned into URIs for the presenter. The presenter is attached in the constructor and
 * detached in onDestroy.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.homework_details;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ShareCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputEditText;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomework;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomeworkFile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.InternalFileStorageHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.listeners.IOnActivityResultListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.listeners.IOnBackPressedListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.BaseFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicSheetAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_dynamic_answers.DynamicActionsDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.preupload_file_adapter.PreviewFileModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.preupload_file_adapter.PreviewFilesForUploadAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.homework_details.adapters.not_swiped.HomeworkFilesAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.homework_details.adapters.swiped.SwipeHomeworkFilesAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.homework_details.presenter.AbstractHomeworkDetailsPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.homework_details.presenter.HomeworkDetailsPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Also receives back presses and activity results forwarded to it through IOnBackPressedListener
 * and IOnActivityResultListener, and sends both on to the same presenter path as its own
 * callbacks.
 */
public class HomeworkDetailsFragment extends BaseFragment implements IHomeworkDetailsView,
        IOnBackPressedListener, IOnActivityResultListener {

    /**
     * Request codes must stay distinct, because processedActivityResult picks its branch by code
     * alone. The file picker and the video picker both use ONE_FILE_PICK_CODE, so their results
     * are handled the same way.
     */
    public static final int ONE_FILE_PICK_CODE = 201;
    /**
     * Used by the Matisse image picker. It shares one result branch with ONE_IMG_PICK_CODE, so
     * both always arrive at the presenter as a list of URIs.
     */
    public static final int MULTI_BUF_IMG_PICK_CODE = 200;
    public static final int ONE_IMG_PICK_CODE = 203;
    public static final int REQUEST_CODE_PHOTO = 321;

    /**
     * Uses getClass, so a subclass logs under its own class name and not under this one.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Storage permissions this device needs at runtime, filled once in the constructor from the
     * SDK level. The same list is both checked in isStoragePermissionGranted and requested by the
     * attach button.
     */
    protected final ArrayList<String> permissions = new ArrayList<>();

    /**
     * Sends the system back event to the presenter and ignores its boolean answer, unlike the
     * toolbar back button, which uses that answer.
     */
    protected OnBackPressedCallback backPressedListener = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            mPresenter.onBackPressed();
        }
    };

    protected AppCompatImageView shareButton;

    protected TextInputEditText childAnswerField;

    /**
     * Typed to the abstract presenter so subclasses can work through the same contract. It is set
     * in the constructor, so it is never null while views exist.
     */
    protected AbstractHomeworkDetailsPresenter<IHomeworkDetailsView> mPresenter;

    protected TextView homeworkDescription;
    protected TextView homeworkTitle;
    protected RecyclerView teacherFilesList;
    protected RecyclerView childFilesList;
    protected PreviewFilesForUploadAdapter mPreloadFilesAdapter;
    protected View teacherFilesContainer;
    protected TextView toolBarTitle;
    protected View childFilesCard;
    protected View childAnswerCard;
    protected View attachFileBtn;
    protected RecyclerView mFilesRecyclerView;
    protected View filesForSendContainer;
    protected View loadingContainer;
    protected View saveChangesContainer;
    protected View emptyChildFilesTextContainer;
    protected View swipeActionInfo;
    protected AlertDialog saveChangesAlert;
    protected AlertDialog fileSelectionDialog;

    /**
     * Holds the remove-file popup only while it is on screen. Both of its buttons cancel it and
     * set this back to null.
     */
    protected android.app.AlertDialog mPopupRemoveBufFile;
    protected boolean isHavePermits;

    /**
     * The presenter exists before onCreateView, so view callbacks can use it right away. Example
     * of the permission ranges: on API 28 both write and read are added, on API 31 only read, and
     * on API 33 or below 23 the list stays empty.
     */
    public HomeworkDetailsFragment() {
        mPresenter = new HomeworkDetailsPresenter();
        mPresenter.onAttach(this);

         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Inflates with a theme wrapper, so the layout takes the style chosen by StyleUtil and not the
     * activity's theme. Because no parent is passed, the container plays no part in the root's
     * layout parameters.
     */
    @SuppressLint("RestrictedApi")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.info("");
        int style = StyleUtil.getStyle();

        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(inflater.getContext(), style);
        inflater = LayoutInflater.from(contextThemeWrapper);
        View view = inflater.inflate(R.layout.fragment_show_one_homework_parent_new, null, false);

        setupView(view);

        // Registers the hosting activity with Application before any presenter callback can need
        // it, such as openFile or the file slider.
        Application.getInstance().setWorkActivity(requireActivity());

        // Sets the process-wide default locale to "uk" for the whole app, not just this screen, so
        // later formatting everywhere uses it.
        Locale locale = new Locale("uk");
        try {
            Locale.setDefault(locale);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setupBackButton(view);

        return view;
    }

    /**
     * The presenter is told the view is ready on every start, not once, so it may fill the screen
     * again after the fragment returns from the background.
     */
    @Override
    public void onStart() {
        LOG.info("");
        super.onStart();
        mPresenter.onViewCreated();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LOG.info("");
        permissionProcessing(grantResults);
    }

    /**
     * One denied entry is enough to show the no-permission view. If everything is granted nothing
     * happens, and the user must tap attach again to go on.
     */
    protected void permissionProcessing(@NonNull int[] grantResults) {
        LOG.info("");
        for (int grantResult : grantResults) {
            boolean isHaveAccept = grantResult == PackageManager.PERMISSION_GRANTED;
            if (!isHaveAccept) {
                showNotHavePermissionsView();
                return;
            }
        }
    }

    /**
     * On API levels below 23 or above 32 no runtime storage permission is needed, so it returns
     * true at once. Otherwise it fails on the first permission in the list that is not granted.
     */
    public boolean isStoragePermissionGranted() {
        LOG.info("");
        boolean isHaveRuntimePermits = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2;
        if (!isHaveRuntimePermits) {
            Activity context = requireActivity();
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Returns whatever the presenter decides, which lets the presenter stop the back event, for
     * example to ask about unsaved changes first.
     */
    @Override
    public boolean onBackPressed() {
        return mPresenter.onBackPressed();
    }

    /**
     * Any exception from a detached fragment or a finished activity is logged and dropped, so a
     * late close from the presenter does not crash.
     */
    @Override
    public void closeView() {
        try {
            requireActivity().onBackPressed();
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Detaches the presenter so its later callbacks do not reach a destroyed view.
     */
    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDetach();
        }

        super.onDestroy();
    }

    /**
     * Binds every view field and wires each click and text edit to the presenter. It must run
     * before any presenter callback that touches these fields.
     */
    void setupView(@NonNull View allView) {
        LOG.info("");
        homeworkTitle = allView.findViewById(R.id.homeworkTitle);
        homeworkDescription = allView.findViewById(R.id.homeworkDescription);
        teacherFilesContainer = allView.findViewById(R.id.teacherFilesContainer);
        teacherFilesList = allView.findViewById(R.id.teacherFilesList);
        childFilesList = allView.findViewById(R.id.attachedFilesList);
        swipeActionInfo = allView.findViewById(R.id.swipeActionInfo);

        toolBarTitle = allView.findViewById(R.id.fragmentTitle);
        shareButton = allView.findViewById(R.id.share_button);

        emptyChildFilesTextContainer = allView.findViewById(R.id.emptyChildFilesTextContainer);
        childAnswerCard = allView.findViewById(R.id.childAnswerCard);
        childFilesCard = allView.findViewById(R.id.childFilesCard);
        loadingContainer = allView.findViewById(R.id.loadingContainer);


        saveChangesContainer = allView.findViewById(R.id.bottomContainer);

        childAnswerField = allView.findViewById(R.id.childAnswerField);

        attachFileBtn = allView.findViewById(R.id.attachFileBtn);
        attachFileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With permissions in place it goes straight to the presenter. Otherwise it
                // requests the list under code 332, and the result handling does not go on to
                // attach by itself.
                if (isStoragePermissionGranted()) {
                    mPresenter.onAttachBtnClicked();
                } else {
                    final String[] permissionArray = new String[permissions.size()];
                    permissions.toArray(permissionArray);
                    requestPermissions(permissionArray, 332);
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onShareBtnClick();
            }
        });

        // This local has the same id as the field, so it is the same view. The presenter is sent
        // the full text both from onTextChanged and from afterTextChanged, so it gets it twice for
        // each edit.
        TextInputEditText childAnswerField = allView.findViewById(R.id.childAnswerField);
        childAnswerField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                StringBuilder buffer = new StringBuilder(s);
                mPresenter.onTextWasChanged(buffer.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String buffer = editable.toString();
                mPresenter.onTextWasChanged(buffer);
            }
        });

        Button saveChangesBtn = allView.findViewById(R.id.saveChangesBtn);
        saveChangesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onSaveChangeBtnClicked();
            }
        });

        filesForSendContainer = allView.findViewById(R.id.filesForSendContainer);

        mFilesRecyclerView = allView.findViewById(R.id.filesForSendRecyclerView);
        View sendFilesBtn = allView.findViewById(R.id.sendFilesBtn);
        sendFilesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onSendFilesBtnClicked();
            }
        });


    }

    /**
     * The toolbar arrow leaves only when the presenter returns true. On false the presenter has
     * taken over, for example by showing a confirmation dialog.
     */
    protected void setupBackButton(@NonNull View allView) {
        LOG.info("");
        allView.findViewById(R.id.topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter.onBackPressed()) {
                    requireActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    public void setHomeworkStrData(@NonNull String description, @NonNull String topic) {
        LOG.info("");
        homeworkDescription.setText(description);
        homeworkTitle.setText(topic);
    }

    @Override
    public void setDateAt(@NonNull String dateAt) {
        LOG.info(dateAt);
        toolBarTitle.setText(dateAt);
    }

    /**
     * Shows the teacher files in a three-column grid with the non-swipe adapter, and makes the
     * list visible even when it is empty.
     */
    @Override
    public void initTeacherFilesView(@NonNull List<OneHomeworkFile> list) {
        teacherFilesList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        HomeworkFilesAdapter teacherFilesAdapter = new HomeworkFilesAdapter(list, mPresenter);
        teacherFilesList.setAdapter(teacherFilesAdapter);
        teacherFilesList.setVisibility(View.VISIBLE);
    }

    /**
     * For a child the files use the swipe adapter and a swipe hint. An empty list shows the
     * empty-text container and hides both the list and the hint; no adapter is set in that case.
     */
    @Override
    public void initChildFilesView(@NonNull List<OneHomeworkFile> list) {
        if (!list.isEmpty()) {
            childFilesList.setLayoutManager(new GridLayoutManager(getContext(), 3));
            SwipeHomeworkFilesAdapter childFilesAdapter = new SwipeHomeworkFilesAdapter(list, mPresenter);
            childFilesList.setAdapter(childFilesAdapter);
        }

        emptyChildFilesTextContainer.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        childFilesList.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        swipeActionInfo.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * For a parent the files use the non-swipe adapter and no swipe hint. An empty list leaves
     * every visibility as it already was.
     */
    @Override
    public void initChildFilesForParentView(@NonNull List<OneHomeworkFile> list) {
        if (!list.isEmpty()) {
            childFilesList.setLayoutManager(new GridLayoutManager(getContext(), 3));
            HomeworkFilesAdapter childFilesAdapter = new HomeworkFilesAdapter(list, mPresenter);
            childFilesList.setAdapter(childFilesAdapter);

            emptyChildFilesTextContainer.setVisibility(View.GONE);
            childFilesList.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void showAddFilesBtn(boolean isNeedShow) {
        if (isNeedShow) {
            attachFileBtn.setVisibility(View.VISIBLE);
        } else {
            attachFileBtn.setVisibility(View.GONE);
        }
    }


    @Override
    public void setAnswerText(@NonNull String answer) {
        LOG.info("");
        childAnswerField.setText(answer);
    }

    @Override
    public void setLockedAnswerInputView(boolean isLooked) {
        LOG.info("");
        childAnswerField.setEnabled(!isLooked);
    }

    /**
     * Only shows the container when it is hidden and there are changes, and hides it whenever
     * there are none, so repeated calls with the same value change nothing.
     */
    @Override
    public void showSaveChangesBtn(boolean isHaveAnswerChanges) {
        if (isHaveAnswerChanges && saveChangesContainer.getVisibility() == View.GONE) {
            saveChangesContainer.setVisibility(View.VISIBLE);
        }

        if (!isHaveAnswerChanges) {
            saveChangesContainer.setVisibility(View.GONE);
        }
    }

    /**
     * getCurrentFocus can be null when nothing has focus; the exception is caught so that
     * clearFocus below still runs and the field loses focus anyway.
     */
    @Override
    public void hideAnswerTextViewFocus() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(requireActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            LOG.error("", e);
        }

        childAnswerField.clearFocus();
    }

    @Override
    public void openFile(@NonNull File file) {
        LOG.info("");
        Application.openFile(file, requireActivity());
    }

    /**
     * The download goes through the system DownloadManager with the API key and the user token as
     * headers, so the server can check the request. Any failure, such as a path the manager will
     * not accept, shows a toast instead.
     */
    @Override
    public void downloadFile(@NonNull String filePath) {
        LOG.info(filePath);

        try {
            Uri httpAddress = Uri.parse(filePath);
            DownloadManager.Request request = new DownloadManager.Request(httpAddress);
            request.addRequestHeader("Api-key", URLSingleDb.getApiKey());
            request.addRequestHeader("X-Auth-Token", UserDataRepo.getInstance().getUserToken());
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager downloadManager = (DownloadManager) requireContext().getSystemService(Context.DOWNLOAD_SERVICE);
            downloadManager.enqueue(request);
        } catch (Exception e) {
            Toast.makeText(getContext(), getString(R.string.not_found_programs_for_file_open),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The slider gets every URL plus the one that was tapped, so it can open at that file.
     */
    @Override
    public void openImagesFiles(@NonNull String[] allUrls, @NonNull OneHomeworkFile homeworkFile) {
        Application.getInstance().openFileSliderActivity(requireContext(), allUrls, homeworkFile.getUrl());
    }

    /**
     * Yes saves the answer through the presenter and No discards the changes. The dialog is kept
     * in saveChangesAlert, which the not-uploaded-files dialog also uses.
     */
    @Override
    public void showSaveChangesAnswerView() {
        YesNoDialogFragment saveChangesDialog = new YesNoDialogFragment(requireContext(),
                Application.getInstance().isDarkMode(),
                getString(R.string.is_need_save_text),
                new YesNoDialogListener() {
                    @Override
                    public void onYesBtnClicked() {
                        mPresenter.onSaveChangeBtnClicked();
                    }

                    @Override
                    public void onNoBtnClicked() {
                        mPresenter.onCancelChangeBtnClicked();
                    }
                });
        saveChangesDialog.setAttentionText(getString(R.string.attention_text));
        saveChangesDialog.setDescriptionText(getString(R.string.has_some_change_text));
        saveChangesAlert = saveChangesDialog.buildDialog();
        saveChangesAlert.show();
    }

    /**
     * Here Yes means leave without uploading, which the presenter handles as cancelling the
     * changes; No does nothing, so the user stays on the screen.
     */
    @Override
    public void showHaveNotUploadedFilesView() {
        YesNoDialogFragment saveChangesDialog = new YesNoDialogFragment(requireContext(),
                Application.getInstance().isDarkMode(),
                getString(R.string.exit_without_uploading_text),
                new YesNoDialogListener() {
                    @Override
                    public void onYesBtnClicked() {
                        mPresenter.onCancelChangeBtnClicked();
                    }

                    @Override
                    public void onNoBtnClicked() {

                    }
                });
        saveChangesDialog.setAttentionText(getString(R.string.attention_text));
        saveChangesDialog.setDescriptionText(getString(R.string.not_uploaded_homework_files));
        saveChangesAlert = saveChangesDialog.buildDialog();
        saveChangesAlert.show();
    }

    @Override
    public void showSelectFileForAttachmentView() {
        LOG.info("");
        List<DynamicItem<Integer>> list = new ArrayList<>();

        // item values are the attachment type codes handled by the presenter
        if(Build.VERSION.SDK_INT >= 33){
            list.add(new DynamicItem<>(getString(R.string.add_photo_or_document_text), 5));
            list.add(new DynamicItem<>(getString(R.string.add_video_text), 3));
        }else{
            list.add(new DynamicItem<>(getString(R.string.add_photo_text), 1));
            list.add(new DynamicItem<>(getString(R.string.add_video_text), 3));
            list.add(new DynamicItem<>(getString(R.string.add_document_text), 5));
        }

        DynamicSheetAdapter<Integer> adapter = new DynamicSheetAdapter<>();
        adapter.setStyleId(StyleUtil.getStyle());
        adapter.setItems(list);

        // The presenter is the dialog's listener, so the choice goes to it directly and it then
        // opens the matching picker.
        DynamicActionsDialogFragment<DynamicItem<Integer>> selectSourceDialog = new DynamicActionsDialogFragment<>(requireContext(),
                Application.getInstance().isDarkMode(),
                "",
                adapter,
                mPresenter);

        selectSourceDialog.setAttentionText(requireContext().getString(R.string.select_file_type_text));
        fileSelectionDialog = selectSourceDialog.buildDialog();
        fileSelectionDialog.show();
    }

    @Override
    public void openImageGalleryView() {
        LOG.info("");

        // Lets the user pick up to ten images, numbered in order, without original-size mode or
        // preview. The result comes back under MULTI_BUF_IMG_PICK_CODE.
        Set<MimeType> mimeTypes = MimeType.ofImage();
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
                .forResult(MULTI_BUF_IMG_PICK_CODE);
    }

    @Override
    public void openFilesGalleryView() {
        LOG.info("");
        // Any MIME type is allowed, and the chooser has an empty title. The result comes back
        // under ONE_FILE_PICK_CODE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, ""), ONE_FILE_PICK_CODE);
    }


    @Override
    public void openVideosGalleryView() {
        LOG.info("");
        // Only video types are offered. The result comes back under the single-file code, so it is
        // read the same way as a document.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        startActivityForResult(intent, ONE_FILE_PICK_CODE);
    }

    @Override
    public void openCameraView() {
        LOG.info("");
    }

    /**
     * Shares plain text: a fixed topic label with the topic title, a new line, then the
     * description. The inner catch covers the case where no app can take the share and shows a
     * toast; the outer one covers building the intent.
     */
    @Override
    public void sendSharedIntent(@NonNull OneHomework mHomework) {
        LOG.info("");
        try {
            Intent sendIntent = ShareCompat.IntentBuilder.from(requireActivity())
                    .setText(String.format("Тема завдання: %s\n%s",
                            mHomework.getTopicTitle(),
                            mHomework.getDescription()))
                    .setType("text/plain")
                    .getIntent();

            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.removeExtra(Intent.EXTRA_EMAIL);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");

            Intent openInChooser = Intent.createChooser(sendIntent, getString(R.string.open_file_with));
            try {
                startActivity(openInChooser);
            } catch (Exception e) {
                LOG.error("", e);
                Toast.makeText(getContext(), getString(R.string.not_found_programs_for_file_open),
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    /**
     * Fragment path for picker results. Errors in processing are logged and dropped, so one bad
     * result does not crash the screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LOG.info(" requestCode --> " + requestCode);
        LOG.info(" resultCode --> " + resultCode);
        try {
            processedActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    /**
     * Path for results the activity forwards to this fragment. It always returns true, whatever
     * the code, and uses the same processing as onActivityResult.
     */
    @Override
    public boolean onActivityFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LOG.info(" requestCode --> " + requestCode);
        LOG.info(" resultCode --> " + resultCode);
        try {
            processedActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            LOG.error("", e);
        }

        return true;
    }

    /**
     * Only RESULT_OK with non-null data reaches the presenter. Canceled or dataless results are
     * only logged, and the presenter is never told about them.
     */
    protected void processedActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                LOG.info("onActivityResult: DATA == NULL!!!");
            } else {
                switch (requestCode) {
                    case ONE_FILE_PICK_CODE -> {
                        LOG.info("");
                        // Example: if the result has no "fileUri" extra but getData returns a
                        // content URI, that URI is used. A non-empty path always wins, and the
                        // MediaStore output extra is tried last. If all three are missing, null is
                        // passed on.
                        String path = data.getStringExtra("fileUri");
                        LOG.info("requestCode == ONE_FILE_PICK_CODE");
                        LOG.info("path: " + path);
                        Uri uri = null;
                        if (path != null && !path.isEmpty()) {
                            uri = Uri.fromFile(new File(path));
                        } else {
                            uri = data.getData();
                            if (uri == null) {
                                String stringExtra = data.getStringExtra(MediaStore.EXTRA_OUTPUT);
                                if (stringExtra != null && !stringExtra.isEmpty()) {
                                    uri = Uri.parse(stringExtra);
                                }
                            }
                        }

                        mPresenter.onOneFileSelected(uri);
                    }
                    case MULTI_BUF_IMG_PICK_CODE, ONE_IMG_PICK_CODE -> {
                        LOG.info("");

                        List<Uri> uris = new ArrayList<>();

                        // Matisse results give a list. For an intent that is not from Matisse, the
                        // single getData URI is wrapped in a list, so the presenter always gets a
                        // list, which may hold null.
                        if (Matisse.obtainResult(data) != null) {
                            uris = Matisse.obtainResult(data);
                        } else {
                            uris.add(data.getData());
                        }

                        mPresenter.onMultiFilesSelected(uris);
                    }
                    case REQUEST_CODE_PHOTO -> {
                        // camera results are not handled
                    }
                    default ->
                            LOG.error("default: requestCode: " + requestCode);
                }

                LOG.error("onActivityResult: requestCode: " + requestCode);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            LOG.info("Canceled");
        }
    }


    /**
     * The first call makes the horizontal adapter and gives it the list, then also calls
     * setNewItems with it; later calls only reuse the same adapter with setNewItems.
     */
    @Override
    public void initFilesForSendView(@NonNull List<PreviewFileModel> list) {
        LOG.info("");
        if (mPreloadFilesAdapter == null) {
            mPreloadFilesAdapter = new PreviewFilesForUploadAdapter(mPresenter);
            mFilesRecyclerView.setAdapter(mPreloadFilesAdapter);
            mFilesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                    RecyclerView.HORIZONTAL, false));
            mPreloadFilesAdapter.setItems(list);
        }

        mPreloadFilesAdapter.setNewItems(list);
    }

    /**
     * Does nothing until initFilesForSendView has created the adapter, so an early presenter
     * update is dropped, not thrown.
     */
    @Override
    public void onChangeUploadFileState(int changedPos) {
        LOG.info("");
        if (mPreloadFilesAdapter != null) {
            mPreloadFilesAdapter.notifyItemChanged(changedPos);
        }
    }

    /**
     * Progress is matched by file URI, not by position, inside the adapter, and is skipped while
     * no adapter exists.
     */
    @Override
    public void updateFileUploadingProgress(int progressValue, String fileUri) {
        LOG.info("");
        if (mPreloadFilesAdapter != null) {
            mPreloadFilesAdapter.updateUploadingFileProgress(progressValue, fileUri);
        }
    }


    @Override
    public void setTeachersFilesViewVisibility(boolean isNeedShow) {
        teacherFilesContainer.setVisibility(isNeedShow ? View.VISIBLE : View.GONE);
    }

    /**
     * If the MIME type cannot be found, it returns and no dialog is shown. For images the flipper
     * moves to the preview child only when it is not already shown, and Glide loads the URI into
     * it; other types keep the flipper's current child.
     */
    @Override
    public void showAlertForRemoveFileFromBuffer(@NonNull Uri uri) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(requireContext());
        View customLayout = LayoutInflater.from(requireContext())
                .inflate(R.layout.popup_remove_buf_img_new, null, false);


        ViewFlipper flipper = customLayout.findViewById(R.id.popup_flip);
        ImageView previewImage = customLayout.findViewById(R.id.popup_img);

        RelativeLayout confirmButton = customLayout.findViewById(R.id.material_button_comfirm);
        RelativeLayout cancelButton = customLayout.findViewById(R.id.material_button_cancel);

        String fileType = InternalFileStorageHelper.getMimeType(uri, requireContext());
        if (fileType == null) {
            return;
        }

        if (fileType.startsWith("image/")) {
            if (flipper.getCurrentView().getId() != R.id.popup_img) {
                flipper.showNext();
            }

            Glide.with(this).load(uri)
                    .into(previewImage);
        }

        // The presenter removes the file before the popup is closed, so the removal happens even
        // if the popup reference has already been cleared.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.removeFileFromBuffer(uri);

                if (mPopupRemoveBufFile != null) {
                    mPopupRemoveBufFile.cancel();
                    mPopupRemoveBufFile = null;
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupRemoveBufFile != null) {
                    mPopupRemoveBufFile.cancel();
                    mPopupRemoveBufFile = null;
                }
            }
        });

        builder.setView(customLayout);
        mPopupRemoveBufFile = builder.create();
        mPopupRemoveBufFile.show();
    }

    /**
     * The null check covers calls before setupView has bound the view, and any other exception is
     * logged.
     */
    @Override
    public void showLoadingView(boolean isNeedShow) {
        LOG.info("");
        try {
            if (loadingContainer != null) {
                if (isNeedShow) {
                    loadingContainer.setVisibility(View.VISIBLE);
                } else {
                    loadingContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            LOG.error("", e);
        }

    }

    /**
     * Sharing is left to Application.shareFile with the hosting activity.
     */
    @Override
    public void showSharingView(@NonNull File file) {
        LOG.info("");
        Application.getInstance().shareFile(file, requireActivity());

    }

    @Override
    public void isHaveToBigFilesMessage() {
        LOG.info("");
        Toast.makeText(getContext(), R.string.some_files_is_too_long, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows or hides the whole strip of files waiting to be sent, whether or not its adapter
     * exists yet.
     */
    @Override
    public void showPreviewView(boolean needShow) {
        filesForSendContainer.setVisibility(needShow ? View.VISIBLE : View.GONE);
    }


    @Override
    public void updateProgressInPosition(int progressValue, int changedPos) {
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

}
