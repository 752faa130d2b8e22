/*
 * Drives the teacher profile screen from a TeacherProfile taken from UserDataRepo at construction
 * and cached in mProfile. loadData copies that cache into the view, and most click handlers simply
 * open the matching view. Email change, avatar upload and avatar removal go through MainApiHelper
 * with callbacks that update the cache and the view. Role switching and logout first clear
 * TeacherScheduleRepository data, and logout then resets the user repository and preferences
 * before the view logs out.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.teacher_profile.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.MainApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.UserProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.ChangeEmailHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.RemoveAvatarHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.UploadAvatarHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OwnClass;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.schedule.TeacherScheduleRepository;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.AAppPreferenceHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.enums.ProfileAction;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.teacher_profile.ITeacherProfileView;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TeacherProfilePresenter extends ATeacherProfilePresenter<ITeacherProfileView> {

    /**
     * Uses the runtime class, so a subclass logs under its own name.
     */
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    protected AAppPreferenceHelper preferenceHelper = Application.getInstance().getUserPreferenceHelper();
    /**
     * This shared helper serves avatar upload, avatar removal and onConfirmEmailClicked;
     * onConfirmClicked creates its own.
     */
    protected MainApiHelper apiHelper = new MainApiHelper();
    /**
     * Snapshot read once in the constructor; email and confirmation changes below are written into
     * it.
     */
    protected TeacherProfile mProfile;

    public TeacherProfilePresenter() {
        mProfile = UserDataRepo.getInstance().getTeacherProfile();
    }

    @Override
    public void loadData() {
        LOG.info("");
        getView().initAvatar(mProfile.getDisplayParams().getPhotoUri(), mProfile.getDisplayParams().getFullName());
        getView().setUserEmail(mProfile.getDisplayParams().getEmail(), true);
        getView().initTextValuesInProfile(mProfile.getDisplayParams());
        // An own-class id of -1 hides the button; any other id, for example 12, shows it.
        getView().setOwnClassBtnVisibility(mProfile.getOwnClassId() != -1);
        getView().setOwnClassesList(mProfile.getOwnClasses());
        // The switch is offered only when more than one profile exists. With two profiles it is
        // visible; with one it is hidden.
        getView().setSelectRoleBtnVisibility(UserDataRepo.getInstance().getProfiles().size()>1);
    }


    @Override
    public void onAvatarClick() {
        LOG.info("");
        getView().showAvatarSettingsView();
    }

    @Override
    public void onSchoolBtnClicked() {
        LOG.info("");
        getView().openSchoolFilesAlert();
    }

    @Override
    public void onChangeRoleBtnClicked() {
        LOG.info("");
        getView().showChangeRoleAlert();
    }

    @Override
    public void onChangeRoleConfirmationBtnClicked() {
        LOG.info("");
        // Schedule data is cleared before the search, so it is cleared even when no other role is
        // found.
        clearSessionData();
        int currentRole = mProfile.getUserType();
        // Picks the first profile whose user type differs from the current one. With types
        // [teacher, teacher, parent] and current teacher, the third is chosen and the loop stops.
        // If all types match, nothing is switched and no role view is shown.
        for (UserProfile item : UserDataRepo.getInstance().getProfiles()) {
            if (item.getUserType() != currentRole) {
                UserDataRepo.getInstance().setCurrentUserProfile(item);
                getView().showRoleSelectionView();
                break;
            }
        }
    }

    @Override
    public void onLogoutBtnClicked() {
        LOG.info("");
        // Any exception from showing the alert is logged, not propagated to the caller.
        try {
            getView().showLogoutAlert();
        } catch (Exception ex) {
            LOG.error("", ex);
        }
    }

    @Override
    public void onProfileSettingsBtnClicked() {
        LOG.info("");
        getView().showProfileSettings();
    }

    @Override
    public void onConnectBtnClicked() {
        LOG.info("");
        getView().showConnectionsView();
    }

    @Override
    public void onPushSettingsBtnClicked() {
        LOG.info("");
        getView().showPushSettingsView();
    }

    @Override
    public void onPasswordSettingsBtnClicked() {
        LOG.info("");
        getView().showPasswordSettingsView();
    }

    @Override
    public void onSupportBtnClicked() {
        LOG.info("");
        getView().showSupportView(mProfile.getSupportLink());
    }

    @Override
    public void onOwnClassClick(OwnClass item) {
        LOG.info("");
        getView().showOwnClassInfoView(item);
    }

    @Override
    public void onReplacementInfoBtnClicked() {
        LOG.info("");
        getView().showReplacementInfoView();
    }

    @Override
    public void onSettingsBtnClicked() {
        LOG.info("");
        getView().showSettingsView();
    }

    @Override
    public void onEditEmailBtnClicked() {
        LOG.info("");
        getView().showEmailEnteringPopup(mProfile.getDisplayParams().getEmail());
    }

    @Override
    public void onConfirmClicked(final String email) {
        LOG.info("");
        getView().showProcessView(true);
        new MainApiHelper().sendEmail(URLSingleDb.getProfileUrl(), email, new ChangeEmailHandler.Listener() {
            @Override
            public void onRewriteEmailSuccess(boolean isSuccess) {
                // isSuccess is only logged here: the cached email is replaced and marked
                // unconfirmed in every success callback.
                LOG.info("" + isSuccess);
                mProfile.getDisplayParams().setEmail(email);
                mProfile.setEmailConfirmed(false);
                getView().setUserEmail(mProfile.getDisplayParams().getEmail(), true);
                getView().showEmailWasChangePopup();
            }

            @Override
            public void onRewriteEmailFail() {
                LOG.error("");
            }

            @Override
            public void onLoadingStart() {
                getView().showProcessView(true);
            }

            @Override
            public void onLoadingStop() {
                getView().showProcessView(false);
            }

            @Override
            public void onConnectionError(Throwable e) {
                LOG.error("", e);
                CheckOnline.getInstance().showConnectError();
            }
        });

    }


    @Override
    public void onResendClick() {
        LOG.info("");
        getView().showEmailEnteringPopup(mProfile.getDisplayParams().getEmail());
    }

    @Override
    public void onConfirmCode() {
        LOG.info("");
        mProfile.setEmailConfirmed(true);
    }

    /**
     * Unlike onConfirmClicked, this updates the repository's current user profile rather than
     * mProfile, and only when isSuccess is true.
     */
    @Override
    public void onConfirmEmailClicked(final String newEmail) {
        apiHelper.sendEmail(URLSingleDb.getProfileUrl(), newEmail, new ChangeEmailHandler.Listener() {
            @Override
            public void onRewriteEmailSuccess(boolean isSuccess) {
                LOG.info("" + isSuccess);
                if(isSuccess){
                    UserDataRepo.getInstance().getCurrentUserProfile().getDisplayParams().setEmail(newEmail);
                    getView().setUserEmail(newEmail, true);
                }
            }

            @Override
            public void onRewriteEmailFail() {
                LOG.error("");
            }

            @Override
            public void onLoadingStart() {
                getView().showProcessView(true);
            }

            @Override
            public void onLoadingStop() {
                getView().showProcessView(false);
            }

            @Override
            public void onConnectionError(Throwable e) {
                LOG.error("", e);
                CheckOnline.getInstance().showConnectError();
            }
        });
    }
    @Override
    public void onLogoutConfirmationBtnClicked() {
        LOG.info("");
        clearSessionData();
        UserDataRepo.getInstance().reset();
        preferenceHelper.clear();
        getView().logout();
    }

    /**
     * Shared by role switching and logout.
     */
    private void clearSessionData() {
        TeacherScheduleRepository.getInstance().clearData();
    }



    @Override
    public void uploadNewAvatar(File file, String mimeType) {
        LOG.info("");
        apiHelper.uploadFile(mProfile.getDisplayParams().getSendPhotoUri(), file, mimeType, new UploadAvatarHandler.UploadAvatarCallback() {
            @Override
            public void onUploadSuccess(String filaName, String absoluteFilePath, String photoURL) {
                LOG.info(photoURL);
                getView().initAvatar(mProfile.getDisplayParams().getPhotoUri(), mProfile.getDisplayParams().getFullName());
            }

            @Override
            public void onUploadFail() {
                getView().showUploadingAvatarError();
            }
        });
    }

    /**
     * Both tap and long press run the same action for the item.
     */
    @Override
    public void onItemClick(DynamicItem<Integer> item) {
        openActionView(item.getData());
    }

    @Override
    public void onItemLongClick(DynamicItem<Integer> item) {
        openActionView(item.getData());
    }

    /**
     * data is an index resolved through ProfileAction.getByIndex. Actions without a case below do
     * nothing.
     */
    protected void openActionView(int data){
        LOG.info(data+"");
        switch (ProfileAction.getByIndex(data)){
            case OPEN_CAMERA:
                getView().openCamera();
                break;
            case OPEN_GALLERY:
                getView().openGallery();
                break;
            case DELETE_AVATAR:
                deleteAvatar();
                break;
            case OPEN_POLICY:
                getView().showPolicyView();
                break;
            case AGREEMENT_POLICY:
                getView().showAgreementView();
                break;
            case TEACHER_MANUAL:
                getView().showTeacherManual();
                break;
        }
    }

    /**
     * Sends the current photo URI to the removal call. On success the avatar is redrawn with an
     * empty URI and the full name; on failure it is only logged and the avatar stays as it was.
     */
    protected void deleteAvatar() {
        LOG.info("");
        String path = mProfile.getDisplayParams().getPhotoUri();
        apiHelper.removeAvatar(path, new RemoveAvatarHandler.AvatarCallback() {
            @Override
            public void onRemoveSuccess() {
                LOG.info("");
                getView().initAvatar("", mProfile.getDisplayParams().getFullName());
            }

            @Override
            public void onRemoveFail() {
                LOG.error("");
            }
        });
    }

    @Override
    public void onInformedBtnClick() {
        LOG.info("");
        getView().showVerificationPopup();
    }

    @Override
    public void onInstructionsBtnClick() {
        getView().showInstructionsList();
    }
}
