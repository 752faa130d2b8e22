/*
 * Drives a homework details screen for a parent account or a child account. On the first view
 * creation it takes the homework from the shared HomeworkRepo, shows its date and text, and asks
 * HomeworkHelper for the homework's files and the chosen child's answer; the helper reports back
 * through this presenter's handler methods. Edits to the answer text are compared with the loaded
 * answer and saved by a create or an update call, chosen by whether the answer id is
 * Integer.MIN_VALUE. Picked attachments wait in mBufUri as preview items; on send, image files are
 * compressed before upload. Once the buffer empties, the answer is updated with the grown
 * childFiles list.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.homework_details.presenter;

import android.graphics.Bitmap;
import android.net.Uri;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.homework.HomeworkHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.homework.handlers.CreateHomeworkAnswerHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomework;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomeworkFile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.helpers.homework.handlers.SendHomeworkFileHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.HomeworkAnswerApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.AbstractFileStorageHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.listeners.IFileDownloadingListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.preupload_file_adapter.EUploadStatus;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.preupload_file_adapter.PreviewFileModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.homework_details.IHomeworkDetailsView;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.repo.HomeworkRepo;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;

public class HomeworkDetailsPresenter
        extends AbstractHomeworkDetailsPresenter<IHomeworkDetailsView> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected AbstractFileStorageHelper fileStorageHelper;

    protected HomeworkHelper homeworkHelper;

    /**
     * Assigned from the repo in onViewCreated, so it is null until the view has been created.
     */
    protected OneHomework mHomework;

    /**
     * Both file lists are cleared and refilled by FilterUtil on each file load; childFiles is also
     * the list passed with every answer create or update call.
     */
    protected List<OneHomeworkFile> teacherFiles;

    /**
     * Replaced by the first loaded answer, if any. The code treats an id of Integer.MIN_VALUE as
     * an answer that does not exist on the server yet.
     */
    protected HomeworkAnswerApiModel currentAnswer;

    protected List<OneHomeworkFile> childFiles;

    /**
     * URIs picked for upload but not yet confirmed uploaded. While it is non-empty, back
     * navigation is refused. A compressed image URI takes the place of its original at the same
     * index.
     */
    protected List<Uri> mBufUri;

    protected HomeworkRepo repo;

    protected ParentProfile mParentProfile;

    protected Child mChild;

    /**
     * Guards onViewCreated so the initial loading and view setup run only once per presenter
     * instance.
     */
    protected boolean isFirstLoad;

    protected boolean isHaveAnswerChanges;

    protected String newAnswerText;

    /**
     * Rebuilt by initFilesForSendView. The upload callbacks search it by file path to update each
     * item's upload status.
     */
    protected List<PreviewFileModel> preloadItems;

    protected final Tiny compressor;

    /**
     * Shared by every compression; its width is reset to MAX_IMAGE_WIDTH before each use.
     */
    protected Tiny.BitmapCompressOptions compressionOptions;

    protected final int MAX_IMAGE_WIDTH = 1280;

    /**
     * In-flight upload calls, keyed by the URI given to sendFile. Entries are removed when an
     * upload succeeds or fails, and are used to cancel an upload when its file is removed from the
     * buffer.
     */
    protected Map<Uri, Call<ResponseBody>> callMap = new HashMap<>();

    // Compressed image URI in mBufUri -> the original URI its preview item was built from.
    protected Map<Uri, Uri> sourceUriMap = new HashMap<>();


    /**
     * Reads the parent profile when the presenter is built; a null profile would throw here on
     * getChoosedChild. mChild is fixed from this point on.
     */
    public HomeworkDetailsPresenter() {
        fileStorageHelper
            = Application.getInstance().getFileStorageHelper();

        homeworkHelper
            = new HomeworkHelper();

        teacherFiles
            = new ArrayList<>();

        currentAnswer
            = new HomeworkAnswerApiModel();

        childFiles
            = new ArrayList<>();

        mBufUri
            = new ArrayList<>();

        repo
            = HomeworkRepo.getInstance();

        mParentProfile
            = UserDataRepo.getInstance().getParentProfile();

        mChild
            = mParentProfile.getChoosedChild();

        isFirstLoad
            = true;

        isHaveAnswerChanges
            = false;

        newAnswerText
            = "";

        compressor
            = Tiny.getInstance();
        compressionOptions
            = new Tiny.BitmapCompressOptions();
    }

    /**
     * mHomework is re-read from the repo on every call, but the date, files, text, input lock and
     * answer are set up only on the first call. mHomework must be assigned first because
     * setHomeworkDate and loadHomeworkFiles read it.
     */
    @Override
    public void onViewCreated() {
        LOG.info("");

        mHomework
            = repo.getHomework();

        if(isFirstLoad) {
            setHomeworkDate();
            loadHomeworkFiles();

            getView().setHomeworkStrData(
                mHomework.getDescription(),
                mHomework.getTopicTitle()
            );

            // A child account gets an editable answer and the add-files button, and any failure in
            // those view calls is logged. Other accounts get a locked input.
            if(mParentProfile.isChild()) {
                try {
                    getView().setLockedAnswerInputView(false);
                    getView().showAddFilesBtn(true);
                } catch (Exception e) {
                    LOG.error("", e);
                }
            }
            else getView().setLockedAnswerInputView(true);

            loadHomeWorkData();

            isFirstLoad = false;
        }
    }

    @Override
    public void loadHomeworkFiles() {
        LOG.info("");

        if(mHomework.getSelfLink() != null
            && !mHomework.getSelfLink().isEmpty()) {
            homeworkHelper.getHomeworkFiles(
                mHomework.getSelfLink() + "?embed=File",
                this
            );
        }
    }

    @Override
    public void onReceiveHomeworkFilesSuccess(List<OneHomeworkFile> homeworkFiles) {
        LOG.info("");

        final ParentProfile profile = UserDataRepo
            .getInstance()
            .getParentProfile();

        // If the profile or the chosen child cannot be read, the exception is printed and the
        // filter runs with an empty child id.
        String childId = "";

        try {
            childId = profile
                .getChoosedChild()
                .getId() + "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clearing before filtering keeps the lists from collecting duplicates when files are
        // reloaded after a save.
        teacherFiles.clear();
        childFiles.clear();

        FilterUtil.filtrateHomeworkFiles(
            childId, homeworkFiles,
            teacherFiles, childFiles
        );

        getView()
            .initTeacherFilesView(teacherFiles);
        getView()
            .setTeachersFilesViewVisibility(!teacherFiles.isEmpty());

        // A parent sees the child's files through a separate view initializer from the one a child
        // account uses.
        if(mParentProfile.isParent())
            getView().initChildFilesForParentView(childFiles);
        else getView().initChildFilesView(childFiles);
    }

    @Override
    public void onReceiveHomeworkFilesFail() {
        LOG.info("");
    }

    /**
     * Requests the chosen child's answers for this homework. Unlike loadHomeworkFiles, it checks
     * only that the self link is non-null. A failure such as a null mChild is caught and logged.
     */
    protected void loadHomeWorkData() {
        try {
            if(mHomework.getSelfLink() != null) {
                homeworkHelper.getHomeworkAnswers(
                    mChild.getSchoolId(),
                    mHomework.getId(),
                    mChild.getId(),
                    this
                );
            }
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public void onReceiveHomeworkAnswersSuccess(List<HomeworkAnswerApiModel> answers) {
        LOG.info("");

        if(!answers.isEmpty()) {
            currentAnswer
                = answers.get(0);

            // An answer stored as the literal text "null" is shown as an empty field.
            getView()
                .setAnswerText(
                    !currentAnswer.getAnswer().equals("null")
                        ? currentAnswer.getAnswer()
                        : ""
                );
        }
    }

    @Override
    public void onReceiveHomeworkAnswersFail() {
        LOG.info("");
    }

    /**
     * A null or empty target date shows a fixed placeholder text instead of a formatted date with
     * its day of week.
     */
    protected void setHomeworkDate() {
        LOG.info("");

        String dateAt
            = mHomework.getTargetDate();

        if(dateAt != null
        && dateAt.length() != 0) {
            dateAt
                = DateTimeUtil.getPrintDateWithDayOfWeek(
                    mHomework.getTargetDate()
            );

            getView()
                .setDateAt(dateAt);
        }
        else {
            getView()
                .setDateAt(
                    "Дату не вказано"
            );
        }
    }

    @Override
    public void onShareBtnClick() {
        LOG.info("");

        getView()
            .sendSharedIntent(
                mHomework
            );
    };

    @Override
    public void onAttachBtnClicked() {
        LOG.info("");

        getView()
            .showSelectFileForAttachmentView();
    };

    @Override
    public void onTextWasChanged(String newAnswer) {
        newAnswerText
            = newAnswer;

        isHaveAnswerChanges
            = !newAnswer.equals(
                currentAnswer.getAnswer()
        );

        getView()
            .showSaveChangesBtn(
                !newAnswerText.equals(
                    currentAnswer.getAnswer()
            )
        );
    };

    @Override
    public boolean onBackPressed() {
        LOG.info("");

        if(!mBufUri.isEmpty()) {
            getView()
                .showHaveNotUploadedFilesView();

            return false;
        }

        repo.sendComplete();

        return true;
    };

    @Override
    public void onSaveChangeBtnClicked() {
        LOG.info("");

        currentAnswer
            .setAnswer(
                newAnswerText
        );

        getView()
            .hideAnswerTextViewFocus();

        if(currentAnswer.getId() == Integer.MIN_VALUE) {
            homeworkHelper.createHomeworkAnswer(
                mChild.getSchoolId(),
                mHomework.getId(),
                currentAnswer,
                childFiles,
                 this
            );
        }
        else {
            homeworkHelper.updateHomeworkAnswer(
                mChild.getSchoolId(),
                mHomework.getId(),
                currentAnswer,
                childFiles,
                 this
            );
        }
    };

    @Override
    public void onCancelChangeBtnClicked() {
        LOG.info("");

        // Dropping the buffer discards pending attachments, so they are never uploaded.
        mBufUri.clear();

        getView()
            .closeView();
    };

    @Override
    public void onOneFileSelected(Uri uri) {
        LOG.info("");

        if(uri != null) {
            if(fileStorageHelper.isBigFile(uri))  {
                getView()
                    .isHaveToBigFilesMessage();
            } else {
                mBufUri.add(uri);

                initFilesForSendView();

                getView()
                    .showPreviewView(
                        !mBufUri.isEmpty()
                    );
            }
        }
    };

    @Override
    public void onMultiFilesSelected(List<Uri> uris) {
        LOG.info("");

        boolean isHaveBigFiles = false;

        if(uris != null) {
            for (Uri uri : uris) {
                boolean isBigFile
                    = fileStorageHelper.isBigFile(uri);

                if(isBigFile)
                    isHaveBigFiles = true;
                else mBufUri.add(uri);
            }

            initFilesForSendView();

            getView()
                .showPreviewView(!mBufUri.isEmpty());
        }

        if(isHaveBigFiles) {
            getView()
                .isHaveToBigFilesMessage();
        }
    };

    /**
     * Builds a fresh list of preview models, one for each buffered URI whose file resolves.
     * Unresolved URIs are skipped, so a preview index can differ from the same file's index in
     * mBufUri.
     */
    protected void initFilesForSendView() {
        preloadItems
            = new ArrayList<>();

        for (Uri uri : mBufUri) {
            File file
                = getPreviewFile(uri);

            if(file != null) {
                preloadItems.add(
                    new PreviewFileModel(file.getAbsolutePath())
                );
            }
        }

        getView()
            .initFilesForSendView(
                preloadItems
        );
    };

    /**
     * A compressed URI maps back to its original here, so its path matches the path of the preview
     * item built before compression. A URI with no mapping resolves to itself.
     */
    private File getPreviewFile(Uri uri) {
        Uri sourceUri = sourceUriMap.get(uri);

        return fileStorageHelper.getFileByUri(sourceUri != null ? sourceUri : uri);
    }

    @Override
    public void onItemClick(OneHomeworkFile item) {
        LOG.info("");

        if(item.getMimeType().contains("image")) {
            String[] arrImgUrl = null;

            if(childFiles.contains(item))
                arrImgUrl = FilterUtil.filtrateImages(
                    childFiles
                );

            if(teacherFiles.contains(item))
                arrImgUrl = FilterUtil.filtrateImages(
                    teacherFiles
                );

            if(arrImgUrl != null && arrImgUrl.length != 0) {
                getView()
                    .openImagesFiles(
                        arrImgUrl, item
                );
            }
        }
        else {
            Uri uri = fileStorageHelper
                .getLocalFileUriByUrl(
                    item.getUrl()
            );

            if(uri != null) {
                File file = fileStorageHelper
                    .getFileByUri(uri);

                getView()
                    .openFile(file);
            }
        }
    }

    @Override
    public void onRemoveBtnClicked(OneHomeworkFile item) {
        LOG.info("");

        homeworkHelper.removeHomeworkAnswerFile(
            mChild.getSchoolId(),
            mHomework.getId(),
            item,
            this
        );
    };

    @Override
    public void saveFile(OneHomeworkFile item) {
        LOG.info("");

        fileStorageHelper
            .downloadFileWithSystemDownloader(item.getUrl());
    };

    @Override
    public void share(final OneHomeworkFile item) {
        LOG.info("");

        try {
            if(fileStorageHelper.hasFileInLocalStorage(item.getUrl())) {
                File file = fileStorageHelper
                    .getLocalFileByUrl(item.getUrl());

                if(file != null) {
                    getView()
                        .showSharingView(file);

                    return;
                }
            }

            fileStorageHelper.downloadFile(
                item.getUrl(),
                new IFileDownloadingListener() {
                    @Override
                    public void onLoadingStart() {
                        getView()
                            .showProcessView(true);
                    }

                    @Override
                    public void onLoadingStop() {
                        getView()
                            .showProcessView(false);
                    }

                    @Override
                    public void onFileLoadingSuccess(File downloadedFile) {
                        LOG.info("");

                        getView()
                            .showProcessView(false);

                        if(fileStorageHelper.hasFileInLocalStorage(item.getUrl())) {
                            File file = fileStorageHelper
                                .getLocalFileByUrl(item.getUrl());

                            if(file != null) {
                                getView()
                                    .showSharingView(file);
                            }
                        }
                    }

                    @Override
                    public void onFileLoadingFail(String throwableInString, Uri filePath) {
                        getView()
                            .showProcessView(false);

                        LOG.info(
                            String.format(
                                "File :%s",
                                filePath.getPath()
                        ));
                        LOG.info(
                            throwableInString
                        );
                    }
                });

        } catch (Exception e) {
            LOG.error("", e);
        }
    };

    @Override
    public void onReceiveRemoveFileSuccess(OneHomeworkFile oneHomeworkFile) {
        LOG.info("");

        childFiles.remove(oneHomeworkFile);

        homeworkHelper.updateHomeworkAnswer(
            mChild.getSchoolId(),
            mHomework.getId(),
            currentAnswer,
            childFiles,
            this
        );
    };

    @Override
    public void onReceiveRemoveFileFail() {
        LOG.info("");
    };

    @Override
    public void onReceiveCreateHomeworkAnswerSuccess(int answerId) {
        LOG.info("");

        currentAnswer.setId(answerId);

        getView()
            .showSaveChangesBtn(false);

        mHomework.setFilesCount(
            childFiles.size()
          + teacherFiles.size()
        );

        repo.sendUpdate(mHomework);
    };

    @Override
    public void onReceiveCreateHomeworkAnswerFail() {
        LOG.info("");
    };

    @Override
    public void onReceiveUpdateHomeworkSuccess() {
        LOG.info("");

        loadHomeWorkData();
        loadHomeworkFiles();

        getView()
            .showSaveChangesBtn(false);

        mHomework.setFilesCount(
            childFiles.size()
          + teacherFiles.size()
        );

        repo.sendUpdate(mHomework);
    };

    @Override
    public void onReceiveUpdateHomeworkFail() {
        LOG.info("");
    };

    @Override
    public void onLoadingStart() {
        LOG.info("");

        getView()
            .showLoadingView(true);
    };

    @Override
    public void onLoadingStop() {
        LOG.info("");

        getView()
            .showLoadingView(false);
    };

    @Override
    public void onConnectionError(Throwable e) {
        LOG.info("");

        CheckOnline
            .getInstance()
            .showConnectError();
    };

    @Override
    public void onItemClick(
        DynamicItem<Integer> item
    ) {
        LOG.info("");

        onChooseFileType(item.getData());
    };

    @Override
    public void onItemLongClick(DynamicItem<Integer> item) {
        LOG.info("");

        onChooseFileType(item.getData());
    };

    @Override
    public void onChooseFileType(int type) {
        LOG.info("");

        switch (type) {
            case 1:
                getView()
                    .openImageGalleryView();
                break;
            case 2:
                getView()
                    .openCameraView();
                break;
            case 3:
                getView()
                    .openVideosGalleryView();
                break;
            case 5:
                getView()
                    .openFilesGalleryView();
                break;
        }
    }

    @Override
    public void onRemovePreloadItemClick(PreviewFileModel item) {
        LOG.info("");

        for(Uri uri : mBufUri) {
            File file = getPreviewFile(uri);

            if(file != null) {
                if(file.getPath().equals(item.getFilePath())) {
                    getView().showAlertForRemoveFileFromBuffer(uri);
                    break;
                }
            }
        }
    }

    @Override
    public void removeFileFromBuffer(Uri uri) {
        LOG.info("");

        Call<ResponseBody> call = callMap.get(uri);

        if(call != null)
            call.cancel();

        mBufUri.remove(uri);

        initFilesForSendView();

        getView()
            .showPreviewView(
                !mBufUri.isEmpty()
            );
    }

    @Override
    public void onPreloadItemClick(PreviewFileModel item) {
    }

    @Override
    public void onSendFilesBtnClicked() {
        LOG.info("");

        List<Uri> filtratedFiles
            = new ArrayList<>();

        for(Uri uri : mBufUri) {
            String mimeType = fileStorageHelper
                .getMimeType(uri);

            if(uri != null && mimeType != null) {
                filtratedFiles
                    .add(uri);
            }
        }

        // With no answer on the server yet, the answer is created first and the uploads start only
        // after its id is stored. This inner listener does not hide the save button or update the
        // repo the way this presenter's own create handler does.
        if(currentAnswer.getId() == Integer.MIN_VALUE) {
            homeworkHelper.createHomeworkAnswer(
                mChild.getSchoolId(),
                mHomework.getId(),
                currentAnswer,
                childFiles,
                new CreateHomeworkAnswerHandler.Listener() {
                    @Override
                    public void onReceiveCreateHomeworkAnswerSuccess(int answerId) {
                        LOG.info("");

                        currentAnswer.setId(answerId);
                        mBufUri = filtratedFiles;

                        sendFiles(mBufUri);
                    }

                    @Override
                    public void onReceiveCreateHomeworkAnswerFail() {
                        LOG.info("");
                    }
                }
            );
        }
        else {
            mBufUri = filtratedFiles;

            sendFiles(mBufUri);
        }
    }

    /**
     * At both call sites the argument is the mBufUri list itself. Image files go through
     * compression, and all other files are uploaded directly.
     */
    private void sendFiles(List<Uri> mBufUri) {
        for(Uri uri : mBufUri) {
            String mimeType = fileStorageHelper
                .getMimeType(uri);

            if(mimeType.contains("image")) {
                compressImageFile(uri);
            }
            else sendFile(uri);
        }
    }

    protected void compressImageFile(Uri fileUri) {
        // Limits the width to 1280 before compressing. If the source file cannot be resolved, the
        // original URI is uploaded unchanged.
        LOG.info("");

        compressionOptions
            .width
            = MAX_IMAGE_WIDTH;

        final File sourceImage
            = fileStorageHelper.getFileByUri(fileUri);

        if(sourceImage == null) {
            sendFile(fileUri);

            return;
        }

        final String sourceImagePath
            = sourceImage.getPath();

        compressor
            .source(sourceImagePath)
            .asBitmap()
            .withOptions(compressionOptions)
            .compress(new BitmapCallback() {
                @Override
                public void callback(boolean isSuccess, Bitmap bitmap, Throwable t) {
                    // Whatever happens (a failed compression, an IOException, or a failed swap),
                    // the upload still runs, using the original URI unless the compressed file
                    // fully replaced it.
                    Uri targetUri = fileUri;

                    if(isSuccess) {
                        try {
                            // The new name joins the part before the first dot with "_compressed."
                            // and the part after the last dot. For example, "photo.v2.png" becomes
                            // "photo_compressed.png", while the content written below is JPEG.
                            String[] sourceImageName
                                = sourceImage.getName().split("\\.");

                            String targetImageName
                                = sourceImageName[0]
                                + "_compressed."
                                + sourceImageName[sourceImageName.length - 1];

                            File targetImage
                                = fileStorageHelper.createFileInMediaDir(
                                    targetImageName
                            );

                            // The compressed bitmap is written only when the media-dir file
                            // reports that it exists; otherwise the original is uploaded.
                            if(targetImage.exists()) {
                                String filePath
                                    = targetImage.getPath();

                                FileOutputStream fileOutputStream
                                    = new FileOutputStream(filePath);

                                bitmap.compress(
                                    Bitmap.CompressFormat.JPEG,
                                    100 /* Ignored for PNGs */,
                                    fileOutputStream
                                );

                                fileOutputStream.close();

                                LOG.info(
                                    String.format(
                                        "Compressed file %s to file %s",
                                        sourceImagePath,
                                        filePath
                                ));

                                Uri compressedImageUri
                                    = Uri.fromFile(targetImage);

                                if(compressedImageUri != null) {
                                    try {
                                        // Put the compressed file in place of the original one
                                        int position
                                            = mBufUri.indexOf(fileUri);

                                        mBufUri.add(
                                            position,
                                            compressedImageUri
                                        );
                                        mBufUri.remove(
                                            fileUri
                                        );
                                        sourceUriMap.put(
                                            compressedImageUri, fileUri
                                        );

                                        targetUri = compressedImageUri;
                                    } catch (Exception e) {
                                        LOG.error("", e);
                                    }
                                }
                            }
                        } catch (IOException e) {
                            LOG.error("", e);
                        }
                    } else LOG.error("", t);

                    sendFile(targetUri);
                }
        });
    }

    protected void sendFile(Uri fileUri) {
        // Starts the upload and keeps the returned call in callMap under the same URI that the
        // callbacks receive, so it can be cancelled.
        LOG.info(
            String.format(
                "position %d file %s",
                mBufUri.indexOf(fileUri),
                fileUri.toString()
        ));

        Call<ResponseBody> call = homeworkHelper.sendFileWithCall(
            mChild.getSchoolId(),
            mHomework.getId(),
            fileUri,
            new SendHomeworkFileHandler.Listener() {
                @Override
                public void onLoadingStart() {
                    LOG.info("");

                    File file = getPreviewFile(fileUri);

                    for(int i = 0; i < preloadItems.size(); i++) {
                        PreviewFileModel fileModel = preloadItems.get(i);

                        if(file.getPath().equals(fileModel.getFilePath())) {
                            fileModel.setStatus(EUploadStatus.START);

                            getView().onChangeUploadFileState(i);

                            break;
                        }
                    }
                }

                @Override
                public void onFileUploadSuccess(Uri uri, List<OneHomeworkFile> files) {
                    LOG.info("");

                    callMap.remove(uri);

                    if (!files.isEmpty()) {
                        onReceiveUploadFileSuccess(
                                files.get(0), uri
                        );
                    }
                }
                @Override
                public void onFileUploadFail(Uri uri) {
                    LOG.error("");

                    callMap.remove(uri);

                    File file = getPreviewFile(uri);

                    for(int i = 0; i < preloadItems.size(); i++) {
                        PreviewFileModel fileModel = preloadItems.get(i);

                        if(file.getPath().equals(fileModel.getFilePath())) {
                            fileModel.setStatus(EUploadStatus.ERROR);

                            getView().onChangeUploadFileState(i);

                            break;
                        }
                    }
                }
            }
        );

        callMap.put(
            fileUri, call
        );
    };

    /**
     * Moves the uploaded file from the buffer into childFiles. Only when the buffer becomes empty
     * is the answer updated with every child file and the preview hidden, so three uploads lead to
     * a single update after the third one succeeds.
     */
    public void onReceiveUploadFileSuccess(OneHomeworkFile file, Uri uri) {
        LOG.info(
            String.format(
                "File for remove %s",
                uri.toString()
        ));

        try {
            mBufUri.remove(uri);
            childFiles.add(file);
        } catch (Exception e) {
            LOG.error("", e);
        }

        if(mBufUri.isEmpty()) {
            homeworkHelper.updateHomeworkAnswer(
                mChild.getSchoolId(),
                mHomework.getId(),
                currentAnswer,
                childFiles,
                this
            );

            getView().showPreviewView(false);
        }
    }
}
