/*
 * Drives the login screen: it validates the entered credentials, sends them through MainApiHelper
 * with the Firebase token from UserDataRepo, and reacts to the callbacks it receives as
 * LoginHandler.Listener. Results reach the view only through its LiveData fields: error enums for
 * the two inputs, a profile list when the user must choose, the chosen profile when the next page
 * may open, and events for the policy screen, dialogs and support. After a successful login the
 * credentials go to preferences and the profiles go to UserDataRepo. Choosing a profile either
 * opens the next page at once or first loads profile data to check policy confirmation, and the
 * policy screen's answer returns through onActivityResult.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.fragments;

import android.app.Activity;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.events.Event;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.MainApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.UserProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.GetProfileInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.LoginHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.profile.ProfileApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.AAppPreferenceHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.models.LoginPrefModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.SingleLiveEvent;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.dialog_reset_password.IResetPasswordListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.adapters.ProfileWrapper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.enums.LoginErrorEnum;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.enums.PasswordErrorEnum;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.utils.PhoneValidator;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.ParentProfilesUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance serves as both the login request listener and the reset-password dialog listener,
 * so loading, error and reset results all land on the same LiveData fields.
 */
public class LoginViewModel extends ViewModel implements IResetPasswordListener, LoginHandler.Listener {

    Logger LOG = LoggerFactory.getLogger(this.getClass());
    /**
     * The same helper sends the login request and the later profile-data request.
     */
    protected MainApiHelper apiHelper = new MainApiHelper();

    public MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();
    public MutableLiveData<String> showInstruction = new SingleLiveEvent<>();
    public MutableLiveData<Object> showForgotPassword = new MutableLiveData<>();
    public MutableLiveData<String> showResentPasswordWithPhoneView = new MutableLiveData<>();
    public MutableLiveData<String> showResentPasswordWithEmailView = new MutableLiveData<>();
    public MutableLiveData<Object> callToSupport = new SingleLiveEvent<>();
    public MutableLiveData<Event<Object>> closeViewEvent = new MutableLiveData<>();
    public MutableLiveData<Event<Object>> openPolicyEvent = new SingleLiveEvent<>();

    public MutableLiveData<LoginErrorEnum> loginError = new MutableLiveData<>();
    public MutableLiveData<PasswordErrorEnum> passwordError = new MutableLiveData<>();
    public MutableLiveData<List<ProfileWrapper>> userProfiles = new MutableLiveData<>();
    public MutableLiveData<UserProfile> selectedUser = new MutableLiveData<>();

    /**
     * These hold the last credentials that passed validation; onLoginSuccess saves these fields,
     * so they must be assigned before the request is sent.
     */
    protected String login;
    protected String password;

    protected AAppPreferenceHelper preferenceHelper = Application.getInstance().getUserPreferenceHelper();

    /**
     * Editing a field clears its error, so a stale message does not stay shown while the user
     * types.
     */
    public void onLoginChange() {
        loginError.setValue(LoginErrorEnum.OK);
    }

    public void onPasswordChange() {
        passwordError.setValue(PasswordErrorEnum.OK);
    }

    /**
     * Both errors are reset first, and both checks run before returning, so the login and password
     * fields can show errors at the same time.
     */
    public void onSignInBtnClick(String login, String fullPhoneLogin, String password, boolean isFullPhone) {
        LOG.info("");
        boolean hasError;
        loginError.setValue(LoginErrorEnum.OK);
        passwordError.setValue(PasswordErrorEnum.OK);
        // Spaces are stripped before validation, e.g. "912 345 67" becomes "91234567".
        login = login.replace(" ", "");
        hasError = false;

        if (password.isEmpty()) {
            passwordError.setValue(PasswordErrorEnum.IS_EMPTY);
            hasError = true;
        }

        // When isFullPhone is true this check is skipped and fullPhoneLogin is sent as given;
        // otherwise an empty login gives IS_EMPTY and any other invalid one gives
        // INCORRECT_FORMAT.
        if (!isFullPhone && !PhoneValidator.isValidInvalidPhone(login)) {
            if (login.isEmpty()) {
                loginError.setValue(LoginErrorEnum.IS_EMPTY);
            } else {
                loginError.setValue(LoginErrorEnum.INCORRECT_FORMAT);
            }
            hasError = true;
        }
        if (hasError) {
            return;
        }
        this.login = isFullPhone ? fullPhoneLogin : login;
        this.password = password;

        // An exception while sending is only logged; neither error field nor viewStatus changes
        // here.
        try {
            apiHelper.requestForLogin(this.login, this.password, UserDataRepo.getInstance().getFirebaseToken(), this);
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    /**
     * Same flow as the phone variant but with no format check: only an empty login or empty
     * password blocks the request.
     */
    public void onSignInBtnClick(String login, String password) {
        LOG.info("");
        boolean hasError;
        loginError.setValue(LoginErrorEnum.OK);
        passwordError.setValue(PasswordErrorEnum.OK);
        login = login.replace(" ", "");

        hasError = false;
        if (password.isEmpty()) {
            passwordError.setValue(PasswordErrorEnum.IS_EMPTY);
            hasError = true;
        }

        if (login.isEmpty()) {
            loginError.setValue(LoginErrorEnum.IS_EMPTY);
            hasError = true;
        }
        if (hasError) {
            return;
        }
        this.login = login;
        this.password = password;

        try {
            apiHelper.requestForLogin(this.login, this.password, UserDataRepo.getInstance().getFirebaseToken(), this);
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    /**
     * Profiles are stored before any selection so later screens can read them, and the credentials
     * saved are those kept by onSignInBtnClick.
     */
    @Override
    public void onLoginSuccess(List<UserProfile> profiles) {
        LOG.info("");
        UserDataRepo.getInstance().setProfiles(profiles);
        LoginPrefModel prefModel = new LoginPrefModel(login, password);
        preferenceHelper.saveLoginModel(prefModel);
        // One profile is selected directly; otherwise ParentProfilesUtil decides, and if its
        // result has a single entry the first profile from the original list is selected, else the
        // sorted list is shown for the user to choose.
        if (profiles.size() == 1) {
            onSelectUserProfile(profiles.get(0));
        } else {
            List<ProfileWrapper> sortedUserProfiles = ParentProfilesUtil.checkUserProfiles(profiles);
            if (sortedUserProfiles.size() == 1) {
                onSelectUserProfile(profiles.get(0));
            } else {
                userProfiles.setValue(sortedUserProfiles);
            }
        }
    }

    /**
     * The profile is made current before branching, because onActivityResult later reads it back
     * from UserDataRepo. A profile with the policy already confirmed, or a child profile, skips
     * the profile-data request.
     */
    public void onSelectUserProfile(UserProfile profile) {
        UserDataRepo.getInstance().setCurrentUserProfile(profile);
        if (profile.getPolicyConfirmed() || profile.isChild()) {
            openNextPage(profile);
        } else {
            loadUserData(profile);
        }
    }

    /**
     * Stores the policy and offer URLs in URLSingleDb and copies the three flags onto the profile
     * object, so the check below uses the server's current policy state. Both failure callbacks
     * only show a connection error, leaving selectedUser unset.
     */
    private void loadUserData(UserProfile profile) {
        apiHelper.loadProfileData(new GetProfileInfoHandler.Listener() {
            @Override
            public void onReceiveProfileSuccess(ProfileApiModel profileModel) {
                LOG.info("");
                URLSingleDb.setPolicyPdfUrl(profileModel.getPolicy());
                URLSingleDb.setOfferUrl(profileModel.getOffer());
                profile.setPolicyConfirmed(profileModel.getPolicyConfirmed());
                profile.setEmailConfirmed(profileModel.getEmailConfirmed());
                profile.setPasswordReset(profileModel.getIsPasswordReset());
                if (!profile.getPolicyConfirmed()) {
                    openPolicy();
                } else {
                    openNextPage(profile);
                }
            }

            @Override
            public void onReceiveProfileFail(String error) {
                LOG.error("");
                CheckOnline.getInstance().showConnectError();
            }

            @Override
            public void onConnectionError(Throwable t) {
                LOG.error("");
                CheckOnline.getInstance().showConnectError();
            }
        });
    }

    private void openPolicy() {
        // The event carries no data; receiving it is the signal to open the policy screen.
        openPolicyEvent.setValue(new Event<>(Object.class, new Object()));
    }

    /**
     * Setting selectedUser is the signal for the view to move past login.
     */
    private void openNextPage(UserProfile profile) {
        selectedUser.setValue(profile);
    }


    /**
     * The error text is only logged; the specific errors arrive through the two callbacks below.
     */
    @Override
    public void onLoginFailure(String errorText) {
        LOG.info("");
    }

    @Override
    public void onUserNotRegisteredError() {
        LOG.info("");
        loginError.setValue(LoginErrorEnum.USER_NOT_REGISTERED);
    }

    @Override
    public void onIncorrectPasswordError() {
        LOG.info("");
        passwordError.setValue(PasswordErrorEnum.INCORRECT_PASSWORD);
    }

    public void onForgotPasswordBtnClick() {
        LOG.info("");
        showForgotPassword.setValue(new Object());
    }

    public void onInstructionsBtnClick() {
        LOG.info("");
        String link = URLSingleDb.LOGIN_INSTRUCTIONS_URL;
        showInstruction.setValue(link);
    }

    public void onSupportBtnClick() {
        LOG.info("");
        callToSupport.setValue(new Object());
    }

    /**
     * These map the request lifecycle onto viewStatus: LOADING at start, SUCCESS at stop, ERROR on
     * a connection failure of the login request.
     */
    @Override
    public void onLoadingStart() {
        viewStatus.setValue(ViewStatus.LOADING);
    }

    @Override
    public void onLoadingStop() {
        viewStatus.setValue(ViewStatus.SUCCESS);
    }

    @Override
    public void onConnectionError(Throwable t) {
        viewStatus.setValue(ViewStatus.ERROR);
    }

    /**
     * The reset dialog's result text is passed on unchanged to the matching view for phone or
     * email.
     */
    @Override
    public void onPasswordChangedByPhone(String result) {
        LOG.info("");
        showResentPasswordWithPhoneView.setValue(result);
    }

    @Override
    public void onPasswordChangedByEmail(String result) {
        LOG.info("");
        showResentPasswordWithEmailView.setValue(result);
    }

    /**
     * Only request code 200 is handled. On RESULT_OK the current profile is marked as
     * policy-confirmed, so the repeated onSelectUserProfile takes the openNextPage branch; any
     * other result closes the view.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                UserProfile userProfile = null;
                // A failure while reading or updating the profile is logged, and selection is
                // still attempted with whatever UserDataRepo returns.
                try {
                    userProfile = UserDataRepo.getInstance().getCurrentUserProfile();
                    userProfile.setPolicyConfirmed(true);
                } catch (Exception e) {
                    LOG.error("", e);
                }
                onSelectUserProfile(UserDataRepo.getInstance().getCurrentUserProfile());
            } else {
                closeViewEvent.setValue(new Event<>(Object.class, new Object()));
            }
        }
    }
}
