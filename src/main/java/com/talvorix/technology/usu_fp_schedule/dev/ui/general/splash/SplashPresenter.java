/*
 * Runs the app's start-up as a chain of callbacks, where each reply starts the next step. The
 * steps are: Firebase token, then the version check, then sign-in with the login saved in
 * preferences, then role choice, an optional profile fetch and policy screen, and finally the
 * activity for the chosen user type. Shared state lives in UserDataRepo (the token, the profiles
 * and the current profile) and in URLSingleDb (the policy and offer links). Login failures always
 * end at LoginActivity, while connection errors only show the connect error and leave the splash
 * open.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.splash;

import android.app.Activity;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.MainApiHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.UserProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.CheckAppVersionHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.GetProfileInfoHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.handlers.LoginHandler;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.profile.ProfileApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.FirebaseHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.models.LoginPrefModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.LoginActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.adapters.ProfileWrapper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.child.ChildMainActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.teacher.TeacherMainActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.child_chooser_pager.ChildChooserActivity;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.ParentProfilesUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The start of the app: push token, version gate, sign-in with the saved login, role choice,
 * policy consent, then the screen of the chosen role (the same steps as LoginViewModel).
 */
public class SplashPresenter implements FirebaseHelper.IFirebaseListener, CheckAppVersionHandler.Listener, LoginHandler.Listener {
    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * onActivityResult acts only on results that carry this request code and ignores all others.
     */
    public static final int REQUEST_POLICY_CODE = 200;

    protected SplashActivity mView;
    protected MainApiHelper mApiHelper = new MainApiHelper();

    public SplashPresenter(SplashActivity view) {
        mView = view;
    }

    public void onViewCreated() {
        LOG.info("");
        try {
            // The token arrives in onReceiveFirebaseToken, and every later step waits for that
            // callback.
            new FirebaseHelper(this).checkFirebaseToken();
        } catch (Exception e) {
            // No Firebase project configured: go on without a push token.
            LOG.error("", e);
            // An empty token is passed on so that the version check and the login still run.
            onReceiveFirebaseToken("");
        }
    }

    @Override
    public void onReceiveFirebaseToken(String token) {
        LOG.info("");
        // The token is stored first because signInWithSavedLogin later reads it back from
        // UserDataRepo for the login request.
        UserDataRepo.getInstance().setFirebaseToken(token);
        mApiHelper.chekAppVersion(URLSingleDb.getGetCurrentVersionUrl(), this);
    }

    /**
     * "NEW" (a 403 from the server) or a version above this build's stops the app at the update
     * dialog.
     */
    @Override
    public void newVersion(String version) {
        LOG.info(version);
        if ("NEW".equals(version) || CheckVersion.isNewVersion(version)) {
            mView.openPopupNewVersion();
        } else {
            signInWithSavedLogin();
        }
    }

    protected void signInWithSavedLogin() {
        LoginPrefModel loginModel = Application.getInstance().getUserPreferenceHelper().loadLoginModel();
        // A null or empty login or password leaves nothing to sign in with, so the user goes
        // straight to the login screen and no request is made.
        if (isEmpty(loginModel.getLogin()) || isEmpty(loginModel.getPassword())) {
            mView.startNextActivity(LoginActivity.class);
            return;
        }
        try {
            // The reply comes through LoginHandler.Listener, either as onLoginSuccess or as one of
            // the failure methods below. An exception thrown while starting the request also ends
            // at the login screen.
            mApiHelper.requestForLogin(loginModel.getLogin(), loginModel.getPassword(),
                    UserDataRepo.getInstance().getFirebaseToken(), this);
        } catch (Exception e) {
            LOG.error("", e);
            mView.startNextActivity(LoginActivity.class);
        }
    }

    @Override
    public void onLoginSuccess(List<UserProfile> profiles) {
        LOG.info("");
        // A role picked before the restart (the profile's "change role") is kept.
        UserProfile chosen = UserDataRepo.getInstance().getCurrentUserProfile();
        UserDataRepo.getInstance().setProfiles(profiles);
        List<ProfileWrapper> roles = ParentProfilesUtil.checkUserProfiles(profiles);
        if (chosen != null) {
            for (UserProfile profile : profiles) {
                // Both the user type and the id must match. A profile with the same id under
                // another user type counts as a different role and is not taken.
                if (profile.getUserType() == chosen.getUserType() && profile.getId() == chosen.getId()) {
                    onClickRoleChoose(profile);
                    return;
                }
            }
        }
        // With a single profile, or with several profiles that checkUserProfiles reduces to a
        // single role, the app proceeds without asking. In both cases profiles.get(0) is the
        // profile that gets chosen.
        if (profiles.size() == 1 || roles.size() == 1) {
            onClickRoleChoose(profiles.get(0));
        } else {
            // The user's pick comes back through onClickRoleChoose.
            mView.openPopupChooseRole(roles);
        }
    }

    public void onClickRoleChoose(UserProfile profile) {
        LOG.info("");
        // The profile is stored before branching so that onActivityResult can read it back from
        // UserDataRepo after the policy screen.
        UserDataRepo.getInstance().setCurrentUserProfile(profile);
        // Child profiles, and profiles whose policy is already confirmed, go straight on. Every
        // other profile first fetches its profile data from the server to decide whether the
        // policy screen is needed.
        if (profile.getPolicyConfirmed() || profile.isChild()) {
            openNextActivity(profile);
        } else {
            loadProfileData(profile);
        }
    }

    protected void loadProfileData(UserProfile profile) {
        mApiHelper.loadProfileData(new GetProfileInfoHandler.Listener() {
            @Override
            public void onReceiveProfileSuccess(ProfileApiModel profileModel) {
                LOG.info("");
                // The links are saved in URLSingleDb before openPolicy, so they are already in
                // place when the policy screen shows.
                URLSingleDb.setPolicyPdfUrl(profileModel.getPolicy());
                URLSingleDb.setOfferUrl(profileModel.getOffer());
                profile.setPolicyConfirmed(profileModel.getPolicyConfirmed());
                profile.setEmailConfirmed(profileModel.getEmailConfirmed());
                profile.setPasswordReset(profileModel.getIsPasswordReset());
                if (!profile.getPolicyConfirmed()) {
                    mView.openPolicy();
                } else {
                    openNextActivity(profile);
                }
            }

            @Override
            public void onReceiveProfileFail(String error) {
                LOG.error(error);
                // On failure the splash stays open and no further step runs; nothing is retried
                // here.
                CheckOnline.getInstance().showConnectError();
            }

            @Override
            public void onConnectionError(Throwable t) {
                LOG.error("", t);
                CheckOnline.getInstance().showConnectError();
            }
        });
    }

    /**
     * The policy screen answers RESULT_OK only once the server took the consent; anything else
     * closes the app's start.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        LOG.info("");
        if (requestCode != REQUEST_POLICY_CODE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            UserProfile profile = UserDataRepo.getInstance().getCurrentUserProfile();
            // The profile is marked confirmed locally, so the repeated onClickRoleChoose call goes
            // straight to openNextActivity and does not fetch the profile again.
            profile.setPolicyConfirmed(true);
            onClickRoleChoose(profile);
        } else {
            mView.finish();
        }
    }

    /**
     * 1 pupil, 2 parent (through the child chooser), 3 teacher, as LoginFragment.openNextActivity.
     */
    protected void openNextActivity(UserProfile profile) {
        switch (profile.getUserType()) {
            case 1:
                mView.startNextActivity(ChildMainActivity.class);
                break;
            case 2:
                mView.startNextActivity(ChildChooserActivity.class);
                break;
            case 3:
                mView.startNextActivity(TeacherMainActivity.class);
                break;
            default:
                // Any other user type, for example 0 or 4, goes back to the login screen.
                mView.startNextActivity(LoginActivity.class);
        }
    }

    @Override
    public void onLoginFailure(String errorMsg) {
        LOG.info(errorMsg);
        mView.startNextActivity(LoginActivity.class);
    }

    @Override
    public void onUserNotRegisteredError() {
        LOG.info("");
        mView.startNextActivity(LoginActivity.class);
    }

    @Override
    public void onIncorrectPasswordError() {
        LOG.info("");
        mView.startNextActivity(LoginActivity.class);
    }

    @Override
    public void onConnectionError(Throwable throwable) {
        // Unlike the failure callbacks above, a connection error does not leave the splash screen.
        LOG.error("", throwable);
        CheckOnline.getInstance().showConnectError();
    }

    protected static boolean isEmpty(String text) {
        // Null and "" are treated alike, but whitespace counts as text, so " " is not empty.
        return text == null || text.isEmpty();
    }
}
