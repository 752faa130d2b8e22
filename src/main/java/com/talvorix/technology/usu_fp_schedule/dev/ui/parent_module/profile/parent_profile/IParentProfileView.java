/*
 * Contract for the parent profile screen. The presenter reads the cached profile and drives the
 * screen only through these calls. Some calls fill fields such as the avatar, texts, email and
 * child list. Others open a dialog or another view in reply to a click. The presenter decides
 * which of these to call and in what order.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.parent_profile;

import android.net.Uri;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DisplayParams;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.IView;

import java.util.List;

public interface IParentProfileView extends IView {

    /**
     * ParentProfilePresenter calls this only for a non-child profile, passing the profile's
     * children and the id of its chosen child.
     */
    void initAdapter(List<Child> children, int idChoosedChild);

    void hideNonChildViews();

    void openSchoolFilesAlert(int userType);

    /**
     * ParentProfilePresenter passes an empty photoUri here after the avatar has been removed.
     */
    void initAvatar(String photoUri, String fullName);

    void initTextValuesInProfile(DisplayParams displayParams);

    void showAvatarSettingsView();

    void hideChangeRoleBtn();

    void showEmailEnteringPopup(String email);

    void setUserEmail(String email, boolean isConfirmed);

    void setEmailVisibility(boolean isVisible);

    void setSelectRoleBtnVisibility(boolean isVisible);

    void showProfileSettings();

    void showSettingsView();

    void openCamera();

    void openGallery();

    void openCropView(Uri uri);

    void showUploadingAvatarError();

    void showVerificationPopup();

    void showEmailSettingsView(String email);

    void showConnectionsView();

    void showPushSettingsView();

    void showPasswordSettingsView();

    void showSupportView(String supportLink);

    void showAgreementView();

    void showPolicyView();

    void showParentManual();

    void showChildManual();

    void showEmailWasChangePopup();

    void showChangeRoleAlert();

    void showRoleSelectionView();

    void showLogoutAlert();

    void logout();

    void showChildInfo(Child child);
}
