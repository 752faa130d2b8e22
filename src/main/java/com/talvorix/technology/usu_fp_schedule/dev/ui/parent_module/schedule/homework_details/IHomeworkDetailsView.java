/*
 * Declares the calls a homework details screen accepts: filling subject, teacher and date text,
 * showing child and teacher file lists, choosing and previewing attachments, showing upload
 * progress, editing and saving the answer, and opening, downloading or sharing files. It extends
 * IView, and each implementation decides how every call is rendered.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.homework_details;

import android.content.Context;
import android.net.Uri;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomework;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomeworkFile;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.IView;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.preupload_file_adapter.PreviewFileModel;

import java.io.File;
import java.util.List;

public interface IHomeworkDetailsView extends IView {

    void setHomeworkStrData(String subjectTitle , String teacherFullName);

    void setDateAt(String dateAt);

    /**
     * Takes an item position and a progress value, so the screen can update one entry without
     * rebuilding its list.
     */
    void updateProgressInPosition(int position, int progress);

    void initChildFilesView(List<OneHomeworkFile> childFiles);

    void initChildFilesForParentView(List<OneHomeworkFile> childFiles);

    void initTeacherFilesView(List<OneHomeworkFile> teacherFiles);

    void setTeachersFilesViewVisibility(boolean isVisible);

    void openImageGalleryView();

    void openVideosGalleryView();

    void openFilesGalleryView();

    void initFilesForSendView(List<PreviewFileModel> files);

    void isHaveToBigFilesMessage();

    void showAddFilesBtn(boolean isShow);

    void showSelectFileForAttachmentView();

    void setLockedAnswerInputView(boolean toLock);

    void setAnswerText(String answerText);

    void showSaveChangesAnswerView();

    void showPreviewView(boolean isShow);

    void showLoadingView(boolean isShow);

    void hideAnswerTextViewFocus();

    void showSaveChangesBtn(boolean isShow);

    void downloadFile(String filePath);

    void openFile(File filePath);

    void showSharingView(File filePath);

    void showHaveNotUploadedFilesView();

    /**
     * The index and path together identify which upload entry to refresh.
     */
    void updateFileUploadingProgress(int idex, String path);

    void onChangeUploadFileState(int idex);

    void showAlertForRemoveFileFromBuffer(Uri uri);

    /**
     * Receives the image list together with the homework file it belongs to.
     */
    void openImagesFiles(String[] images, OneHomeworkFile homeworkFile);

    void sendSharedIntent(OneHomework oneHomework);

    void openCameraView();

    /**
     * Exposes a Context, so callers can reach Android resources through this interface alone.
     */
    Context requireContext();
}
