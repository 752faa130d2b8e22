/*
 * Handles the parent profile screen's events. It takes a ParentProfile from UserDataRepo at
 * construction and fills the view from it in loadData. Clicks are answered either by opening a
 * view directly or by calling MainApiHelper and updating the view in its callback. Email changes
 * and avatar upload or removal go through the network, with results written back to a cached
 * profile or to the view. Role change and logout both clear cached schedule data first.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.parent_profile.presenter;

import android.net.Uri;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.MainApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.UserProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.ChangeEmailHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.RemoveAvatarHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.UploadAvatarHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.schedule.ParentScheduleRepository;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.AAppPreferenceHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.bottom_sheet_dynamic_dialog.DynamicItem;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.enums.ProfileAction;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.parent_profile.IParentProfileView;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;

import java.io.File;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParentProfilePresenter extends AParentProfilePresenter<IParentProfileView> {
    Logger LOG = LoggerFactory.getLogger(this.getClass());
    protected AAppPreferenceHelper preferenceHelper;
    protected MainApiHelper apiHelper;
    protected Uri photoURI;
    protected ParentProfile mProfile;

    /**
     * mProfile is taken once here, and every handler below reads or updates that same object.
     */
    public ParentProfilePresenter() {
        preferenceHelper = Application.getInstance().getUserPreferenceHelper();
        apiHelper = new MainApiHelper();
        mProfile = UserDataRepo.getInstance().getParentProfile();
    }

    @Override
    public void loadData() {
        getView().initAvatar(mProfile.getDisplayParams().getPhotoUri(), mProfile.getDisplayParams().getFullName());
        getView().setUserEmail(mProfile.getDisplayParams().getEmail(), true);
        getView().initTextValuesInProfile(mProfile.getDisplayParams());
        // A child's own profile hides parent-only views, and also hides role change when only one
        // profile exists.
        if (mProfile.isChild()) {
            getView().hideNonChildViews();
            if (UserDataRepo.getInstance().getProfiles().size() == 1) {
                getView().hideChangeRoleBtn();
            }
        } else {
            getView().setEmailVisibility(true);
            // The chosen child must be non-null here, since its id is read directly.
            getView().initAdapter(mProfile.getChildren(), mProfile.getChoosedChild().getId());
            // Role selection is shown only when there are more profiles in total than parent
            // profiles. For example, 3 profiles with 2 parents shows it, and 2 with 2 hides it.
            getView().setSelectRoleBtnVisibility(UserDataRepo.getInstance().getProfiles().size() <= UserDataRepo.getInstance().getParentProfiles().size() ? false : true);
        }
    }

    @Override
    public void onAvatarClicked() {
        getView().showAvatarSettingsView();
    }

    @Override
    public void onSchoolBtnClicked() {
        LOG.info("");
        getView().openSchoolFilesAlert(mProfile.getUserType());
    }

    @Override
    public void uploadNewAvatar(File photoToUpFile, String uploadFileName) {
        LOG.info("");
        // Uploads to the profile's send URI. On success the avatar is reloaded from the profile's
        // photo URI and full name, and the returned fileUrl is only logged.
        apiHelper.uploadFile(mProfile.getDisplayParams().getSendPhotoUri(), photoToUpFile, uploadFileName, new UploadAvatarHandler.UploadAvatarCallback() {
            @Override
            public void onUploadSuccess(String fileName, String filePath, String fileUrl) {
                LOG.info(fileUrl);
                getView().initAvatar(mProfile.getDisplayParams().getPhotoUri(), mProfile.getDisplayParams().getFullName());
            }

            @Override
            public void onUploadFail() {
                getView().showUploadingAvatarError();
            }
        });
    }

    @Override
    public void onEditEmailBtnClicked() {
        LOG.info("");
        // The popup opens prefilled with the cached email.
        getView().showEmailEnteringPopup(mProfile.getDisplayParams().getEmail());
    }

    /**
     * Dialog callback for a new email. The progress view is shown before the request, and the
     * listener's start and stop callbacks then toggle it. On success, the cached profile gets the
     * new email and is marked unconfirmed before the view is refreshed and the change popup shown.
     * A failed rewrite is only logged.
     */
    @Override
    public void onConfirmClicked(String email) {
        LOG.info("");
        getView().showProcessView(true);
        MainApiHelper mainApiHelper = new MainApiHelper();
        mainApiHelper.sendEmail(URLSingleDb.getProfileUrl(), email, new ChangeEmailHandler.Listener(){
            @Override
            public void onRewriteEmailSuccess(boolean isSave) {
                LOG.info("" + isSave);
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

            // Connection errors go to the shared CheckOnline notice, not to this view.
            @Override
            public void onConnectionError(Throwable t) {
                LOG.error("", t);
                CheckOnline.getInstance().showConnectError();
            }
        });
    }

    /**
     * Resending reopens the email popup prefilled with the cached email.
     */
    @Override
    public void onResendClick() {
        LOG.info("");
        getView().showEmailEnteringPopup(mProfile.getDisplayParams().getEmail());
    }

    /**
     * Marks the cached profile confirmed locally; no request is sent here.
     */
    @Override
    public void onConfirmCode() {
        LOG.info("");
        mProfile.setEmailConfirmed(true);
    }

    /**
     * Unlike onConfirmClicked, this writes the new email to UserDataRepo's current user profile,
     * and only when the server reports isSave true. Otherwise, nothing changes.
     */
    @Override
    public void onConfirmEmailClicked(String email) {
        apiHelper.sendEmail(URLSingleDb.getProfileUrl(), email, new ChangeEmailHandler.Listener(){
            @Override
            public void onRewriteEmailSuccess(boolean isSave) {
                LOG.info("" + isSave);
                if (isSave) {
                    UserDataRepo.getInstance().getCurrentUserProfile().getDisplayParams().setEmail(email);
                    getView().setUserEmail(email, true);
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
            public void onConnectionError(Throwable t) {
                LOG.error("", t);
                CheckOnline.getInstance().showConnectError();
            }
        });
    }

    @Override
    public void onChangeRoleBtnClicked() {
        getView().showChangeRoleAlert();
    }

    @Override
    public void onChangeRoleConfirmationBtnClicked() {
        // Schedule data is cleared before the search. The first profile whose user type differs
        // from the current one becomes current before role selection opens. With current type A
        // and profiles typed A, A, B, the third is chosen; if all share the current type, only the
        // clearing happens.
        clearSessionData();
        int currentRole = mProfile.getUserType();
        List<UserProfile> profiles = UserDataRepo.getInstance().getProfiles();
        for (int i = 0; i < profiles.size(); i++) {
            if (profiles.get(i).getUserType() != currentRole) {
                UserDataRepo.getInstance().setCurrentUserProfile(profiles.get(i));
                getView().showRoleSelectionView();
                break;
            }
        }
    }

    @Override
    public void onLogoutBtnClicked() {
        LOG.info("");
        // An exception from showing the alert is logged instead of reaching the click handler.
        try {
            getView().showLogoutAlert();
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    @Override
    public void onLogoutConfirmationBtnClicked() {
        LOG.info("");
        // Clears the schedule cache, then user data, then preferences, and only then tells the
        // view to log out.
        clearSessionData();
        UserDataRepo.getInstance().reset();
        preferenceHelper.clear();
        getView().logout();
    }

    /**
     * Shared by role change and logout; only the parent schedule cache is cleared.
     */
    private void clearSessionData() {
        ParentScheduleRepository.getInstance().clearData();
    }

    @Override
    public void onProfileSettingsBtnClicked() {
        LOG.info("");
        getView().showProfileSettings();
    }

    @Override
    public void onSettingsBtnClicked() {
        LOG.info("");
        getView().showSettingsView();
    }

    @Override
    public void setPhotoURI(Uri photoURI) {
        // photoURI stays null until this runs, so it must be set before onPhotoCreated opens the
        // crop view.
        this.photoURI = photoURI;
    }

    @Override
    public void onPhotoCreated() {
        getView().openCropView(photoURI);
    }

    @Override
    public void onInformedBtnClick() {
        LOG.info("");
        getView().showVerificationPopup();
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
        // The support link comes from the chosen child's school, so a chosen child with a school
        // is required.
        getView().showSupportView(mProfile.getChoosedChild().getSchool().getSupportLink());
    }

    /**
     * Click and long click on a bottom sheet item run the same action, keyed by the item's integer
     * data.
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
     * Maps the integer through ProfileAction.getByIndex; any action without a case here does
     * nothing.
     */
    protected void openActionView(int data) {
        LOG.info("" + data);
        switch (ProfileAction.getByIndex(data)) {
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
            case PARENT_MANUAL:
                getView().showParentManual();
                break;
            case CHILD_MANUAL:
                getView().showChildManual();
                break;
        }
    }

    /**
     * Removes the avatar at the current photo URI. On success, the view gets an empty photo string
     * with the full name. A failure is only logged, and the view stays unchanged.
     */
    protected void deleteAvatar() {
        LOG.info("");
        String photoUri = mProfile.getDisplayParams().getPhotoUri();
        apiHelper.removeAvatar(photoUri, new RemoveAvatarHandler.AvatarCallback() {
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
    public void onItemClick(Child item) {
        getView().showChildInfo(item);
    }
}
