/*
 * Declares the presenter contract for a parent-side homework details screen without implementing
 * any behaviour. It collects, in one abstract type, the view-event entry points (text edits,
 * attach, save or cancel edits, share, file selection, sending, file loading) and a set of
 * listener interfaces for homework API handlers, dialogs and list adapters. A concrete subclass
 * must supply every abstract method and any interface method that AbstractPresenter does not
 * already provide, so that API results and user actions arrive at the same object.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.homework_details.presenter;

import android.net.Uri;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.homework.HomeworkHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.homework.handlers.CreateHomeworkAnswerHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.homework.handlers.DeleteHomeworkAnswerFileHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.homework.handlers.GetHomeworkAnswersHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.homework.handlers.UpdateHomeworkAnswerHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.helpers.profile.handlers.GetHomeworkFilesHandler;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.AbstractPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicBottomSheetDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_open_file_fragment.FileSelectionTypeFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_dynamic_answers.DynamicActionsDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.preupload_file_adapter.IPreloadItemListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.homework_details.adapters.swiped.HomeworkFileSwipedViewHolder;

import java.util.List;

/**
 * The view type is left open as the type parameter and is passed straight through to
 * AbstractPresenter. Adding an interface to this implements list makes its methods another
 * obligation for every concrete subclass.
 */
public abstract class AbstractHomeworkDetailsPresenter<IView> extends AbstractPresenter<IView>
        implements CreateHomeworkAnswerHandler.Listener, GetHomeworkAnswersHandler.Listener, HomeworkHelper.IRemoveHomeworkFileListener, FileSelectionTypeFragment.IFileTypeChooser, DynamicBottomSheetDialogFragment.Listener<DynamicItem<Integer>>, GetHomeworkFilesHandler.Listener, DynamicActionsDialogListener<DynamicItem<Integer>>, HomeworkFileSwipedViewHolder.IHomeworkFileSwipedListener, UpdateHomeworkAnswerHandler.Listener, DeleteHomeworkAnswerFileHandler.Listener, IPreloadItemListener {
    public abstract void onTextWasChanged(String textMessage);
    public abstract void onAttachBtnClicked();
    /**
     * Returns a boolean instead of void, so the caller receives a per-call result from the
     * subclass.
     */
    public abstract boolean onBackPressed();
    public abstract void onCancelChangeBtnClicked();
    public abstract void onSaveChangeBtnClicked();
    public abstract void onViewCreated();
    public abstract void onShareBtnClick();
    /**
     * A file is identified by its Uri, so removal here is keyed by the same value that
     * onOneFileSelected and onMultiFilesSelected receive.
     */
    public abstract void removeFileFromBuffer(Uri uri);
    public abstract void onOneFileSelected(Uri oneFile);
    /**
     * Kept separate from onOneFileSelected, so a subclass can treat one Uri and a list of Uris
     * differently.
     */
    public abstract void onMultiFilesSelected(List<Uri> multiFiles);
    public abstract void onSendFilesBtnClicked();
    public abstract void loadHomeworkFiles();
}
