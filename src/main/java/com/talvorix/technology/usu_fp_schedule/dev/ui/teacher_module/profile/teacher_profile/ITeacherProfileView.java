/*
 * Defines the screen operations a teacher profile presenter can invoke on its view. These cover
 * profile text and avatar display, the email and role controls, the own-class list, and navigation
 * to settings, support, manuals and policy screens.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.teacher_profile;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.DisplayParams;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OwnClass;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.IView;

import java.util.List;

public interface ITeacherProfileView extends IView {

    void showLogoutAlert();

    void showChangeRoleAlert();

    void openCamera();

    void openGallery();

    void showRoleSelectionView();

    void logout();

    void showPasswordSettingsView();

    void showProfileSettings();

    void showOwnClassInfoView(OwnClass ownClass);

    void showReplacementInfoView();

    /**
     * The flag lets the view render the address differently depending on whether it has been
     * confirmed.
     */
    void setUserEmail(String email, boolean isEmailHasBeenConfirmed);

    void setOwnClassesList(List<OwnClass> ownClasses);

    /**
     * Visibility of the own-class button is decided by the presenter, not by the view.
     */
    void setOwnClassBtnVisibility(boolean visible);

    void setSelectRoleBtnVisibility(boolean visible);

    void showAvatarSettingsView();

    void initTextValuesInProfile(DisplayParams profile);

    /**
     * The full name is passed alongside the photo URI so the view has something to show when the
     * URI gives no image.
     */
    void initAvatar(String photoUri, String fullName);

    void openSchoolFilesAlert();

    void showConnectionsView();

    void showSupportView(String supportLink);

    /**
     * The current address is passed so the popup can be prefilled with it.
     */
    void showEmailEnteringPopup(String previousEmail);

    void showEmailWasChangePopup();

    void showVerificationPopup();

    void showSettingsView();

    void showPushSettingsView();

    void showEmailSettingsView(String previousEmail);

    void showUploadingAvatarError();

    void showInstructionsList();

    void showPolicyView();

    void showTeacherManual();

    void showAgreementView();
}
