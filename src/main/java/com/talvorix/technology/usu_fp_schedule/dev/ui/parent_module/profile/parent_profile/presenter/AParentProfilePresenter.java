/*
 * Declares every action the parent profile presenter must handle, from loading data to avatar,
 * email, role, settings and logout buttons. It also gathers the dialog and list listener
 * interfaces the presenter must implement. This lets one presenter object serve the bottom sheet,
 * the child list adapter and both input dialogs. Subclasses supply all behaviour.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.parent_profile.presenter;

import android.net.Uri;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.AbstractPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.enter_secret_dialog.InputSecretDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.input_email_dialog.InputEmailDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_dynamic_answers.DynamicActionsDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.parent_profile.adapters.AdapterChildrenInParentProfile;

import java.io.File;

/**
 * The type argument is the view this presenter drives; ParentProfilePresenter supplies
 * IParentProfileView.
 */
public abstract class AParentProfilePresenter<IView> extends AbstractPresenter<IView>
        implements DynamicActionsDialogListener<DynamicItem<Integer>>,
        AdapterChildrenInParentProfile.Listener,
        InputSecretDialogFragment.DialogListener,
        InputEmailDialogFragment.DialogListener {

    public abstract void loadData();
    public abstract void onAvatarClicked();
    /**
     * In ParentProfilePresenter this stores the URI that onPhotoCreated later reads, so
     * setPhotoURI must be called first.
     */
    public abstract void setPhotoURI(Uri photoURI);
    public abstract void onPhotoCreated();
    public abstract void uploadNewAvatar(File file, String uploadFileName);
    public abstract void onEditEmailBtnClicked();
    public abstract void onInformedBtnClick();
    public abstract void onConfirmEmailClicked(String email);
    public abstract void onChangeRoleBtnClicked();
    public abstract void onProfileSettingsBtnClicked();
    public abstract void onSettingsBtnClicked();
    public abstract void onConnectBtnClicked();
    public abstract void onPushSettingsBtnClicked();
    public abstract void onPasswordSettingsBtnClicked();
    public abstract void onSupportBtnClicked();
    public abstract void onLogoutBtnClicked();
    public abstract void onChangeRoleConfirmationBtnClicked();
    public abstract void onLogoutConfirmationBtnClicked();
    public abstract void onSchoolBtnClicked();
}
