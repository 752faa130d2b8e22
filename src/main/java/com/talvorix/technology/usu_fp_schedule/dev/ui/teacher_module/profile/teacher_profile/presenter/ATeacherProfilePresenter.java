/*
 * Declares the presenter contract for the teacher profile screen over any IView type. It adds
 * abstract handlers for each profile button, for data loading and for avatar upload. It also
 * implements four dialog and adapter listener interfaces, so those components can report straight
 * to the presenter. Because every handler here is abstract and the listener callbacks are not
 * implemented, a concrete subclass must supply all of them.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.teacher_profile.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.AbstractPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.IView;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.enter_secret_dialog.InputSecretDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.input_email_dialog.InputEmailDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_dynamic_answers.DynamicActionsDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.teacher_profile.adapters.OwnClassesRecyclerAdapter;

import java.io.File;

public abstract class ATeacherProfilePresenter<V extends IView> extends AbstractPresenter<V>
        implements DynamicActionsDialogListener<DynamicItem<Integer>>,
        InputSecretDialogFragment.DialogListener,
        InputEmailDialogFragment.DialogListener,
        OwnClassesRecyclerAdapter.Listener {

    public abstract void onAvatarClick();

    public abstract void onChangeRoleBtnClicked();

    public abstract void onChangeRoleConfirmationBtnClicked();

    public abstract void onConfirmEmailClicked(String newEmail);

    public abstract void onLogoutBtnClicked();

    /**
     * Expected to push the cached profile data into the view once one is attached.
     */
    public abstract void loadData();

    public abstract void onPasswordSettingsBtnClicked();

    public abstract void onProfileSettingsBtnClicked();

    public abstract void onReplacementInfoBtnClicked();

    public abstract void onSupportBtnClicked();

    public abstract void onConnectBtnClicked();

    public abstract void onEditEmailBtnClicked();

    public abstract void onSchoolBtnClicked();

    /**
     * Takes the image file together with its MIME type so the upload can describe its content.
     */
    public abstract void uploadNewAvatar(File file, String mimeType);

    public abstract void onLogoutConfirmationBtnClicked();

    public abstract void onSettingsBtnClicked();

    public abstract void onPushSettingsBtnClicked();

    public abstract void onInformedBtnClick();

    public abstract void onInstructionsBtnClick();

}
