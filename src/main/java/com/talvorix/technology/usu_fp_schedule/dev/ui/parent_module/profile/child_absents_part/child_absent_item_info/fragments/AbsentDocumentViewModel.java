/*
 * Backs a screen that creates or edits a child's absence record. checkData loads the chosen child
 * and the record held by AbsentItemRepo into LiveData fields the view observes, and the on...
 * methods copy user input back into plain fields. Validation runs only after the first confirm tap
 * and sets an OK or NOK error for each field. A valid confirm emits confirmationViewEvent, and
 * onPasswordConfirmed then uploads any buffered files, compressing images first, before creating
 * or updating the record through the parent API helper. Files already attached to the record can
 * be opened, shared, saved or deleted through the swiped-file callbacks, and every network
 * listener reports into viewStatus.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.child_absent_item_info.fragments;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.events.Event;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DateClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.DeleteFileHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.UploadFileHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.AbsentItem;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.AbsentType;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.AbstractParentApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.ParentApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.CreateChildAbsentsInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.AbstractFileStorageHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.listeners.IFileDownloadingListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_dynamic_answers.DynamicActionsDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.preupload_file_adapter.IPreloadItemListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.preupload_file_adapter.PreviewFileModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.child_absent_item_info.adapters.SwipedFile;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.child_absent_item_info.adapters.SwipedFilesAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.child_absent_item_info.adapters.SwipedFilesAdapter.ISwipedFile;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.child_absent_item_info.events.DateSelectionEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.child_absent_item_info.events.EDataStatus;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.child_absent_item_info.events.EDateType;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.repo.AbsentItemRepo;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.DateTimeUtil;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.StringUtil;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.BitmapCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AbsentDocumentViewModel extends ViewModel implements BaseApiListener, IPreloadItemListener, DynamicActionsDialogListener<DynamicItem<Integer>>, SwipedFilesAdapter.ISwipedListener {

    Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * Taken from the application singleton and used to resolve URIs to files, read MIME types, and
     * look up or download local copies of remote files.
     */
    protected AbstractFileStorageHelper fileStorageHelper = Application.getInstance().getFileStorageHelper();
    /**
     * A new helper for each view model, used for uploads, record create and update, and file
     * deletion.
     */
    protected AbstractParentApiHelper apiHelper = new ParentApiHelper();

    //COMMON VIEW TOOLS
    protected MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();

    public MutableLiveData<ViewStatus> getViewStatus() {
        return viewStatus;
    }

    /**
     * Emitted only after the server accepts a created or updated record, telling the view to
     * close.
     */
    protected MutableLiveData<Event<Object>> closeViewEvent = new MutableLiveData<>();

    //VIEW ELEMENTS
    protected MutableLiveData<Child> childData = new MutableLiveData<>();
    /**
     * Holds absentTypes with the "-" placeholder first, so view positions match list indices.
     */
    protected MutableLiveData<List<AbsentType>> absentTypeData = new MutableLiveData<>();
    /**
     * Index into absentTypeData of the record's stored type, or -1 when no ID matches.
     */
    protected MutableLiveData<Integer> selectedAbsentTypeData = new MutableLiveData<>();
    protected MutableLiveData<DateClass> startDateData = new MutableLiveData<>();
    protected MutableLiveData<DateClass> endDateData = new MutableLiveData<>();
    /**
     * Carries the date to preselect and, for the end picker, the current start date as well.
     */
    protected MutableLiveData<Event<DateSelectionEvent>> dateSelectionEvent = new MutableLiveData<>();
    protected MutableLiveData<String> reasonData = new MutableLiveData<>();

    /**
     * Each of the four error fields is set to OK or NOK by checkConfirmationBtnEnable and stays
     * unset until the first confirm tap.
     */
    protected MutableLiveData<EDataStatus> startDateEmptyError = new MutableLiveData<>();
    protected MutableLiveData<EDataStatus> endDateEmptyError = new MutableLiveData<>();
    protected MutableLiveData<EDataStatus> absentTypeSelectionError = new MutableLiveData<>();
    protected MutableLiveData<EDataStatus> absentReasonEmptyError = new MutableLiveData<>();

    /**
     * Built from the record's single attachedFiles string, so it holds zero or one entry.
     */
    protected MutableLiveData<List<ISwipedFile>> attachedFilesData = new MutableLiveData<>();

    protected MutableLiveData<Event<Boolean>> confirmationBtnVisibilityEvent = new MutableLiveData<>();
    /**
     * Fires only when a confirm tap passes validation; onPasswordConfirmed is the call that then
     * starts sending.
     */
    protected MutableLiveData<Event<Object>> confirmationViewEvent = new MutableLiveData<>();

    //for send attach File alert part
    protected MutableLiveData<List<PreviewFileModel>> filesForSend = new MutableLiveData<>();
    protected MutableLiveData<Event<Object>> fileTypeSelectionEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<Object>> fileSelectionEvent = new MutableLiveData<>();
    protected MutableLiveData<Event<Object>> photoSelectionEvent = new MutableLiveData<>();
    /**
     * This field and the two below are set only by the swiped-file callbacks at the end of the
     * class.
     */
    protected MutableLiveData<File> showSharingViewEvent = new MutableLiveData<>();
    protected MutableLiveData<String[]> openImagesEvent = new MutableLiveData<>();
    protected MutableLiveData<File> openFileEvent = new MutableLiveData<>();

    //DATA
    protected Child child;
    /**
     * After initAbsentTypesSelection, index 0 is the placeholder with ID -1; before checkData the
     * list is empty.
     */
    protected List<AbsentType> absentTypes = new ArrayList<>();
    /**
     * Null until the view reports a selection; a type with ID -1 is treated as no selection.
     */
    protected AbsentType selectedAbsentType;
    /**
     * A null start or end date means none was chosen; an end date is required only for type ID 1.
     */
    protected DateClass startDate;
    protected DateClass endDate;
    protected String reasonDescription;
    /**
     * Written only on upload success and never cleared, so it also outlives a batch in which every
     * upload failed.
     */
    protected String attachedFileUrl;
    /**
     * Once true it stays true, so every later input change revalidates and refreshes the error
     * fields.
     */
    protected boolean isConfirmBtnClicked;

    /**
     * Local files picked but not yet uploaded; compression swaps an image's URI for its compressed
     * copy at the same position.
     */
    protected List<Uri> mBufUri = new ArrayList<>();
    // Uploads of the confirmed buffer that have not yet answered.
    protected int mUploadsLeft;

    /**
     * An ID of -1 marks a new record, any other ID an existing one; sendAbsent and file deletion
     * both change this object in place.
     */
    protected AbsentItem currentAbsentItem;
    protected AbsentItemRepo repo = AbsentItemRepo.getInstance();

    protected final Tiny compressor = Tiny.getInstance();
    /**
     * One options object shared by all compressions; its width is reset to MAX_IMAGE_WIDTH before
     * each one.
     */
    protected Tiny.BitmapCompressOptions compressionOptions = new Tiny.BitmapCompressOptions();
    protected final int MAX_IMAGE_WIDTH = 1280;

    /**
     * Loads only while child is still null, so later calls keep everything edited since; if the
     * profile returns no child, the next call tries again.
     */
    public void checkData() {

        LOG.info("");
        if (child == null) {
            child = UserDataRepo.getInstance().getParentProfile().getChoosedSettingsChild();
            childData.setValue(child);

            currentAbsentItem = repo.getAbsentItem();

            // Each date is parsed in its own try, so a bad or missing start date does not stop the
            // end date and the rest from loading; a null string fails at isEmpty and is only
            // logged.
            try {
                if (!currentAbsentItem.getStartDate().isEmpty()) {
                    startDate = new DateClass(currentAbsentItem.getStartDate());
                    startDateData.setValue(startDate);
                }
            } catch (Exception e) {
                LOG.error("", e);
            }
            try {
                if (!currentAbsentItem.getEndDate().isEmpty()) {
                    endDate = new DateClass(currentAbsentItem.getEndDate());
                    endDateData.setValue(endDate);
                }
            } catch (Exception e) {
                LOG.error("", e);
            }

            initAbsentTypesSelection(child);
            // Copied into the field as well as the LiveData so validation sees the stored reason
            // before the user edits it.
            reasonDescription = currentAbsentItem.getReason();
            reasonData.setValue(reasonDescription);
            initAttachedFiles();
        }
    }

    /**
     * Builds the placeholder-first list and finds the position whose ID equals the record's
     * certificate type ID. Example: child types with IDs 3 and 7 give IDs [-1, 3, 7]; stored ID 7
     * selects index 2, stored ID -1 selects the placeholder at 0, and stored ID 5 leaves -1.
     * selectedAbsentType is not set here; only onAbsentTypeSelected sets it.
     */
    private void initAbsentTypesSelection(Child currentChild) {
        LOG.info("");

        AbsentType absentType = new AbsentType();
        absentType.setID(-1);
        absentType.setTitle("-");
        absentTypes = new ArrayList<>();
        absentTypes.add(absentType);
        absentTypes.addAll(currentChild.getAbsentTypes());
        absentTypeData.setValue(absentTypes);

        int selectionIndex = -1;
        for (int i = 0; i < absentTypes.size(); i++) {
            if (absentTypes.get(i).getID() == currentAbsentItem.getMedicalCertificateTypeID()) {
                selectionIndex = i;
                break;
            }
        }
        selectedAbsentTypeData.setValue(selectionIndex);
    }

    /**
     * Treats the record's attachment string as one URL, which also serves as the item's ID, and
     * derives the name and MIME type from it. After a deletion clears the string, the rebuilt list
     * is empty.
     */
    private void initAttachedFiles() {
        List<ISwipedFile> swipedFiles = new ArrayList<>();
        String attachedFiles = currentAbsentItem.getAttachedFiles();
        if (attachedFiles != null && !attachedFiles.isEmpty()) {
            SwipedFile file = new SwipedFile();
            file.setId(attachedFiles);
            file.setUrl(attachedFiles);
            file.setName(fileStorageHelper.getFileNameByUrl(attachedFiles));
            file.setMineType(fileStorageHelper.getMimeType(Uri.parse(attachedFiles)));
            swipedFiles.add(file);
        }
        attachedFilesData.setValue(swipedFiles);
    }

    public void onStartDateBtnClick() {
        LOG.info("");
        // Stored before the picker opens so it starts on today, and from then on validation sees a
        // start date even though startDateData is not updated.
        if (startDate == null) {
            startDate = new DateClass(Calendar.getInstance());
        }
        dateSelectionEvent.setValue(new Event<>(DateSelectionEvent.class, new DateSelectionEvent(startDate, null, null, EDateType.BEGIN)));
    }

    public void onStartDateSelected(DateClass selectedDate) {
        LOG.info("");
        startDate = selectedDate;
        startDateData.setValue(startDate);
        checkConfirmationBtnEnable();
    }

    public void onEndDateBtnClick() {
        LOG.info("");
        // Passes endDate, which may still be null, together with the current start date.
        dateSelectionEvent.setValue(new Event<>(DateSelectionEvent.class, new DateSelectionEvent(endDate, startDate, null, EDateType.END)));
    }

    public void onEndDateSelected(DateClass selectedDate) {
        LOG.info("");
        endDate = selectedDate;
        endDateData.setValue(endDate);
        checkConfirmationBtnEnable();
    }

    public void onAbsentTypeSelected(int selectedPosition) {
        LOG.info("");
        // The position indexes absentTypes directly, so position 0 selects the placeholder, which
        // validation rejects.
        selectedAbsentType = absentTypes.get(selectedPosition);
        checkConfirmationBtnEnable();
    }

    public void onReasonTextChange(String reason) {
        // After the first confirm tap, every text change revalidates all fields.
        reasonDescription = reason;
        checkConfirmationBtnEnable();
    }

    //---ATTACH FILES BLOCK---
    public void onAttachFilesBtnClick() {
        LOG.info("");
        // The chosen type comes back through the dialog's onItemClick or onItemLongClick.
        fileTypeSelectionEvent.setValue(new Event<>(Object.class, new Object()));
    }

    @Override
    public void onItemClick(DynamicItem<Integer> item) {
        LOG.info("");
        onChooseFileType(item.getData());
    }

    @Override
    public void onItemLongClick(DynamicItem<Integer> item) {
        LOG.info("");
        onChooseFileType(item.getData());
    }

    //file action type IDs: 1 - select photo, 5 - select file; other IDs are ignored
    public void onChooseFileType(Integer actionID) {
        LOG.info("");
        // Only emits a picker event; nothing is added to the buffer here.
        switch (actionID) {
            case 1:
                photoSelectionEvent.setValue(new Event<>(Object.class, new Object()));
                break;
            case 5:
                fileSelectionEvent.setValue(new Event<>(Object.class, new Object()));
                break;
        }
    }

    @Override
    public void onPreloadItemClick(PreviewFileModel item) {
        LOG.info("");
    }

    @Override
    public void onRemovePreloadItemClick(PreviewFileModel item) {
        LOG.info("");
        Uri selectedUri = null;
        for (Uri uri : mBufUri) {
            File file = fileStorageHelper.getFileByUri(uri);
            if (file != null && item.getFilePath().equals(file.getAbsolutePath())) {
                selectedUri = uri;
            }
        }
        if (selectedUri != null) {
            mBufUri.remove(selectedUri);
        }
        initFilesForSendView();
    }

    public void onMultiFilesSelected(List<Uri> selectedUriList) {
        LOG.info("");
        // Null lists are ignored, and duplicates are not filtered, so picking the same file twice
        // buffers and later uploads it twice.
        if (selectedUriList != null) {
            mBufUri.addAll(selectedUriList);
            initFilesForSendView();
        }
    }

    public void onOneFileSelected(Uri selectedUri) {
        LOG.info("");
        if (selectedUri != null) {
            mBufUri.add(selectedUri);
            initFilesForSendView();
        }
    }

    /**
     * Called after every buffer change so the preview list always mirrors mBufUri.
     */
    protected void initFilesForSendView() {
        List<PreviewFileModel> previewFileModels = new ArrayList<>();

        for (Uri uri : mBufUri) {
            File file = fileStorageHelper.getFileByUri(uri);
            if (file != null) {
                previewFileModels.add(new PreviewFileModel(file.getAbsolutePath()));
            }
        }
        filesForSend.setValue(previewFileModels);
    }
    //---END ATTACH FILES BLOCK---

    public void onConfirmBtnClick() {
        LOG.info("");
        // Set before validating so this tap and all later input changes show the field errors.
        isConfirmBtnClicked = true;
        if (checkConfirmationBtnEnable()) {
            confirmationViewEvent.setValue(new Event<>(Object.class, new Object()));
        }
    }

    /**
     * Before the first confirm tap it returns false without touching the errors. After that it
     * runs all four checks without stopping at the first failure, so the view can show every
     * problem at once. Example: type ID 1, reason "flu", start set, no end date: end is NOK and it
     * returns false; the same input with type ID 2 marks end OK and returns true.
     */
    private boolean checkConfirmationBtnEnable() {
        if (!isConfirmBtnClicked) {
            return false;
        }
        boolean isReady = true;
        if (selectedAbsentType == null || selectedAbsentType.getID() == -1) {
            absentTypeSelectionError.setValue(EDataStatus.NOK);
            isReady = false;
        } else {
            absentTypeSelectionError.setValue(EDataStatus.OK);
        }
        if (StringUtil.isEmptyText(reasonDescription)) {
            absentReasonEmptyError.setValue(EDataStatus.NOK);
            isReady = false;
        } else {
            absentReasonEmptyError.setValue(EDataStatus.OK);
        }
        if (startDate == null) {
            startDateEmptyError.setValue(EDataStatus.NOK);
            isReady = false;
        } else {
            startDateEmptyError.setValue(EDataStatus.OK);
        }
        if (endDate == null && selectedAbsentType != null && selectedAbsentType.getID() == 1) {
            endDateEmptyError.setValue(EDataStatus.NOK);
            isReady = false;
        } else {
            endDateEmptyError.setValue(EDataStatus.OK);
        }
        return isReady;
    }

    /**
     * With no buffered files, the record is sent at once. Otherwise each file is uploaded first,
     * and the record is sent once, when the last upload has answered.
     */
    public void onPasswordConfirmed() {
        LOG.info("");
        // With N buffered files, sendAbsent runs once, after all N uploads have answered and at
        // least one succeeded. It carries attachedFileUrl from the most recent successful upload.
        if (mBufUri.isEmpty()) {
            sendAbsent();
        } else {
            sendAbsentFiles();
        }
    }

    private void sendAbsentFiles() {
        LOG.info("");
        //remove all null items
        List<Uri> newUriList = new ArrayList<>();
        // Nulls are dropped first so that mUploadsLeft matches the number of sendFile calls made
        // for this batch.
        for (Uri uri : mBufUri) {
            if (uri != null) {
                newUriList.add(uri);
            }
        }

        mBufUri = newUriList;
        // Set before any upload starts, so an answer that arrives while the loop is still running
        // counts down from the full total.
        mUploadsLeft = newUriList.size();
        for (Uri fileUri : newUriList) {
            String mimeType = fileStorageHelper.getMimeType(fileUri);
            // A null MIME type counts as non-image and the file is uploaded as it is.
            if (mimeType != null && mimeType.contains("image")) {
                compressImageFile(fileUri);
            } else {
                sendFile(fileUri);
            }
        }
    }

    /**
     * Scales the image to a width of 1280 and re-encodes it as JPEG at quality 100 into the media
     * directory as base_compressed.extension. Example: "scan.photo.png" splits into ["scan",
     * "photo", "png"] and becomes "scan_compressed.png", which holds JPEG data.
     */
    protected void compressImageFile(Uri fileUri) {
        LOG.info("");
        compressionOptions.width = MAX_IMAGE_WIDTH;

        final File sourceImage = fileStorageHelper.getFileByUri(fileUri);
        if (sourceImage == null) {
            // With no backing file there is nothing to compress, so the original URI is uploaded.
            sendFile(fileUri);
            return;
        }

        final String sourceImagePath = sourceImage.getPath();

        compressor.source(sourceImagePath).asBitmap().withOptions(compressionOptions).compress(new BitmapCallback() {
            @Override
            public void callback(boolean isSuccess, Bitmap bitmap, Throwable t) {
                // Starts as the original so that every failure path below still uploads the
                // uncompressed file.
                Uri preparedFileUri = fileUri;
                if (isSuccess) {
                    try {
                        String[] originInfo = sourceImage.getName().split("\\.");
                        String targetFileName = originInfo[0] + "_compressed." + originInfo[originInfo.length - 1];
                        File file = fileStorageHelper.createFileInMediaDir(targetFileName);

                        // Writes only when createFileInMediaDir returned an existing file;
                        // otherwise the original is uploaded.
                        if (file.exists()) {
                            String filePath = file.getPath();
                            FileOutputStream outputStream = new FileOutputStream(filePath);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

                            LOG.info(String.format("Compressed file %s to file %s", sourceImagePath, filePath));

                            Uri preparedUri = Uri.fromFile(file);
                            if (preparedUri != null) {
                                try {
                                    // The swap keeps buffer order. If fileUri is no longer
                                    // buffered, indexOf gives -1 and add throws; that exception is
                                    // only logged and the original URI is uploaded.
                                    int compressedFilePos = mBufUri.indexOf(fileUri);
                                    mBufUri.add(compressedFilePos, preparedUri);
                                    mBufUri.remove(fileUri);
                                    preparedFileUri = preparedUri;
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
                // Reached after success and failure alike, so each compressed image leads to one
                // upload.
                sendFile(preparedFileUri);
            }
        });
    }

    protected void sendFile(Uri fileUri) {
        // The logged position is -1 when the URI is not in the buffer.
        LOG.info(String.format("position %d file %s", mBufUri.indexOf(fileUri), fileUri.toString()));
        // Uploads go to the link provided by the child. A failed upload is only logged. The last
        // upload to answer sends the record, unless none of them succeeded. An upload lost to a
        // connection error never answers here, so the record then waits for the next confirm.
        apiHelper.uploadFile(child.getAttachedFilesLink(), fileUri, new UploadFileHandler.Listener() {
            @Override
            public void onUploadFileSuccess(Uri fileUri, String remoteUrl) {
                LOG.info(remoteUrl + " | " + fileUri.toString());
                attachedFileUrl = remoteUrl;
                // Example with two uploads: the first answer brings the count to 1 and the second
                // to 0, which sends the record.
                if (--mUploadsLeft == 0) {
                    sendAbsent();
                }
            }

            @Override
            public void onUploadFileFail(Uri fileUri) {
                LOG.error(fileUri.toString());
                // When every upload in a batch fails, a URL left from an earlier successful batch
                // still lets the record be sent.
                if (--mUploadsLeft == 0 && attachedFileUrl != null) {
                    sendAbsent();
                }
            }
        });
    }

    /**
     * Copies the edited fields into currentAbsentItem, then creates or updates the record
     * depending on whether its ID is -1. It needs startDate and selectedAbsentType to be set,
     * which validation requires before confirmationViewEvent fires.
     */
    private void sendAbsent() {
        LOG.info("");
        CreateChildAbsentsInfoHandler.Listener listener = new CreateChildAbsentsInfoHandler.Listener() {
            @Override
            public void onLoadingStart() {
                AbsentDocumentViewModel.this.onLoadingStart();
            }

            @Override
            public void onLoadingStop() {
                AbsentDocumentViewModel.this.onLoadingStop();
            }

            @Override
            public void onConnectionError(Throwable error) {
                AbsentDocumentViewModel.this.onConnectionError(error);
            }

            @Override
            public void onReceiveAbsentItemSuccess(AbsentItem absentItem) {
                LOG.info("");
                // A new record passes the server's returned item to repo.sendCreate, while an edit
                // passes the locally updated item to sendUpdate; on failure only a log is written
                // and the view stays open.
                if (currentAbsentItem.getId() == -1) {
                    repo.sendCreate(absentItem);
                } else {
                    repo.sendUpdate(currentAbsentItem);
                }
                closeViewEvent.setValue(new Event<>(Object.class, new Object()));
            }

            @Override
            public void onReceiveAbsentItemFail() {
                LOG.error("");
            }
        };
        currentAbsentItem.setStartDate(DateTimeUtil.toServerDateString(startDate.toDate()));
        // With no end date chosen, an empty string is stored.
        currentAbsentItem.setEndDate(endDate != null ? DateTimeUtil.toServerDateString(endDate.toDate()) : "");
        currentAbsentItem.setReason(reasonDescription);
        currentAbsentItem.setMedicalCertificateTypeID(selectedAbsentType.getID());
        // The existing attachment is kept unless an upload produced a new URL.
        if (attachedFileUrl != null && !attachedFileUrl.isEmpty()) {
            currentAbsentItem.setAttachedFiles(attachedFileUrl);
        }
        if (currentAbsentItem.getId() == -1) {
            apiHelper.createChildAbsentInfo(child, currentAbsentItem, listener);
        } else {
            apiHelper.updateChildAbsentInfo(child, currentAbsentItem, listener);
        }
    }

    @Override
    public void onLoadingStart() {
        // These three methods are the only writers of viewStatus, and every listener in this class
        // forwards to them.
        viewStatus.setValue(ViewStatus.LOADING);
    }

    @Override
    public void onLoadingStop() {
        viewStatus.setValue(ViewStatus.SUCCESS);
    }

    @Override
    public void onConnectionError(Throwable error) {
        viewStatus.setValue(ViewStatus.ERROR);
    }

    //---SwipedFilesAdapter---
    @Override
    public void onItemClick(ISwipedFile item) {
        LOG.info("");
        if (item.getMimeType() != null && item.getMimeType().contains("image") || item.getUrl().contains(".png") || item.getUrl().contains(".jpeg") || item.getUrl().contains(".jpg") || item.getUrl().contains(".webp")) {
            String[] imageUrls = new String[]{item.getUrl()};
            openImagesEvent.setValue(imageUrls);
        } else {
            Uri localUri = fileStorageHelper.getLocalFileUriByUrl(item.getUrl());
            if (localUri != null) {
                File chosen = fileStorageHelper.getFileByUri(localUri);
                openFileEvent.setValue(chosen);
            }
        }
    }

    @Override
    public void onFileShare(ISwipedFile item) {
        LOG.info("");
        try {
            if (fileStorageHelper.hasFileInLocalStorage(item.getUrl())) {
                File currentFile = fileStorageHelper.getLocalFileByUrl(item.getUrl());
                if (currentFile != null) {
                    showSharingViewEvent.setValue(currentFile);
                    return;
                }
            }
            fileStorageHelper.downloadFile(item.getUrl(), new IFileDownloadingListener() {
                @Override
                public void onLoadingStart() {
                    AbsentDocumentViewModel.this.onLoadingStart();
                }

                @Override
                public void onLoadingStop() {
                    AbsentDocumentViewModel.this.onLoadingStop();
                }

                @Override
                public void onConnectionError(Throwable error) {
                    AbsentDocumentViewModel.this.onConnectionError(error);
                }

                @Override
                public void onFileLoadingSuccess(File downloadedFile) {
                    LOG.info("");
                    if (fileStorageHelper.hasFileInLocalStorage(item.getUrl())) {
                        File currentFile = fileStorageHelper.getLocalFileByUrl(item.getUrl());
                        if (currentFile != null) {
                            showSharingViewEvent.setValue(currentFile);
                        }

                    }
                }

                @Override
                public void onFileLoadingFail(String errorMessage, Uri localUri) {
                    LOG.info(String.format("File :%s", localUri.getPath()));
                    LOG.info(errorMessage);

                }
            });
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public void onFileSave(ISwipedFile item) {
        LOG.info("");
        // Hands the URL to the system downloader; viewStatus is not updated for this.
        fileStorageHelper.downloadFileWithSystemDownloader(item.getUrl());
    }

    @Override
    public void onRemoveBtnClicked(ISwipedFile item) {
        LOG.info("");
        apiHelper.deleteFile(item.getUrl(), new DeleteFileHandler.Listener() {
            @Override
            public void onLoadingStart() {
                AbsentDocumentViewModel.this.onLoadingStart();
            }

            @Override
            public void onLoadingStop() {
                AbsentDocumentViewModel.this.onLoadingStop();
            }

            @Override
            public void onConnectionError(Throwable error) {
                AbsentDocumentViewModel.this.onConnectionError(error);
            }

            @Override
            public void onDeleteFileSuccess(String fileUrl) {
                LOG.info(fileUrl);
                currentAbsentItem.setAttachedFiles("");
                apiHelper.updateChildAbsentInfo(child, currentAbsentItem, new CreateChildAbsentsInfoHandler.Listener() {
                    @Override
                    public void onReceiveAbsentItemSuccess(AbsentItem absentItem) {
                        LOG.info("");
                    }
                    @Override
                    public void onReceiveAbsentItemFail() {
                        LOG.error("");
                    }
                });
                initAttachedFiles();
            }

            @Override
            public void onDeleteFileFail(String fileUrl) {
                LOG.error(fileUrl);
            }
        });
    }
    //---END SwipedFilesAdapter---

}
