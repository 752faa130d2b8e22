/*
 * Lazily created singleton that holds the signed-in account state: the profile list, the current
 * profile with teacher or parent views built from it, the Firebase token and a few flags. Setting
 * the current profile builds the view that matches its user type and restarts TokenUpdater on the
 * stored profile list. That restart wires the updater so the current profile gets its refreshed
 * token, and a refresh error sends the app back to SplashActivity. getUserToken chooses the token
 * that requests use. setProfiles by itself restarts nothing; the updater only picks up mProfiles
 * when setCurrentUserProfile is called.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.other;

import android.app.Activity;
import android.content.Intent;

import androidx.core.app.ActivityCompat;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.UserProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.TeacherProfile;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.splash.SplashActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserDataRepo {

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected static UserDataRepo instance;
    /**
     * The same list object is handed to TokenUpdater, so both share the list and its profile
     * objects.
     */
    protected List<UserProfile> mProfiles = new ArrayList<>();
    protected UserProfile currentUserProfile;
    protected TeacherProfile teacherUserProfile;
    protected ParentProfile parentUserProfile;
    protected String mFirebaseToken = "";

    private boolean firstEntryFlag = true;
    /**
     * Collects the subscriptions of the token updater observers created in runTokenUpdater.
     */
    protected CompositeDisposable disposableContainer = new CompositeDisposable();

    /**
     * When true and the current profile is a parent, getUserToken returns the chosen child's token
     * instead.
     */
    protected boolean isNeedChildToken = false;

    protected UserDataRepo() {

    }

    public static UserDataRepo getInstance() {
        if (instance == null)
            instance = new UserDataRepo();

        return instance;
    }

    /**
     * Later getInstance calls get an empty instance; existing references keep the old state, and
     * TokenUpdater is not touched here.
     */
    public void reset() {
        LOG.info("");

        instance = new UserDataRepo();
    }

    /**
     * The profile must be non-null, since its user type is read straight away.
     */
    public void setCurrentUserProfile(UserProfile currentUserProfile) {
        this.currentUserProfile = currentUserProfile;

        // Per getUserTypeByTypeId, 3 is teacher, 1 is schoolboy and 2 is parent; schoolboy and
        // parent both get a ParentProfile view. Any other type leaves the earlier views as they
        // were.
        int userType = currentUserProfile.getUserType();

        if (userType == 3)
            setTeacherProfile(currentUserProfile);

        if (userType == 2 || userType == 1)
            setParentProfile(currentUserProfile);

        // set observer to profiles with individual token and send them new token
        runTokenUpdater(mProfiles);
    }

    public UserProfile getCurrentUserProfile() {
        return currentUserProfile;
    }

    /**
     * When no teacher view is set, each call returns a new empty TeacherProfile that is not
     * stored.
     */
    public TeacherProfile getTeacherProfile() {
        return teacherUserProfile == null ? new TeacherProfile() : teacherUserProfile;
    }

    public ParentProfile getParentProfile() {
        return parentUserProfile == null ? new ParentProfile() : parentUserProfile;
    }

    public List<UserProfile> getProfiles() {
        return mProfiles;
    }

    public void setProfiles(List<UserProfile> profiles) {
        mProfiles = profiles;
    }

    /**
     * Builds a new filtered list on every call; changing it does not change mProfiles.
     */
    public List<UserProfile> getParentProfiles() {
        List<UserProfile> pProfiles = new ArrayList<>();

        for (UserProfile profile : mProfiles) {
            if (profile.isParent()) {
                pProfiles.add(profile);
            }
        }

        return pProfiles;
    }

    // observer, who monitor profiles with refresh token. Pattern: only last element of profiles should set tokenExp for monitor.
    private void runTokenUpdater(List<UserProfile> profiles) {
        LOG.info("");

        // reset() stops the running updater and puts a fresh one in its place, which is set up here.
        TokenUpdater.getInstance().reset();
        // Read again after reset, because reset has replaced the singleton and the old reference
        // is stopped.
        TokenUpdater tokenUpdater = TokenUpdater.getInstance();
        tokenUpdater.setSubscriber(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                LOG.info("");
                disposableContainer.add(d);
            }

            @Override
            public void onNext(String newToken) {
                LOG.info("");
                // Only the current profile's own refreshed token comes here.
                getCurrentUserProfile().setToken(newToken);
            }

            @Override
            public void onError(Throwable e) {
                LOG.error("", e);
                // Any error from the updater, including a failed or unparsable refresh, sends the
                // user back to the splash screen.
                restartApp();
            }

            @Override
            public void onComplete() {
            }
        });
        tokenUpdater.setProfiles(profiles);
    }

    // go to SplashActivity
    private void restartApp() {
        LOG.info("");

        LOG.info("open SplashActivity");
        try {
            // If getting the activity or starting the intent throws, the error is logged and no
            // restart happens.
            Activity ctx = com.talvorix.technology.usu_fp_schedule.dev.application.Application.getInstance().getWorkActivity();
            Intent intent = new Intent(ctx, SplashActivity.class);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Closes this activity and the ones below it with the same affinity, then starts the
            // splash screen from it.
            ActivityCompat.finishAffinity(ctx);
            ctx.startActivity(intent);
            ctx.finish();
        } catch (Exception ex) {
            LOG.error("", ex);
        }
    }

    public String getFirebaseToken() {
        return mFirebaseToken;
    }

    public void setFirebaseToken(String firebaseToken) {
        this.mFirebaseToken = firebaseToken;
    }

    // allows a parent account to use the chosen child's token for requests
    public void setNeedChildToken(boolean needChildToken) {
        isNeedChildToken = needChildToken;
    }

    /**
     * Any exception, such as no current profile or no chosen child, is logged and gives an empty
     * token.
     */
    public String getUserToken() {
        String token = "";

        try {
            if (getCurrentUserProfile().isParent() && isNeedChildToken) {
                return getParentProfile().getChoosedChild().getSchoolParentToken();
            } else {
                // A null token becomes an empty string.
                return getCurrentUserProfile().getToken() != null ? getCurrentUserProfile().getToken() : token;
            }
        } catch (Exception e) {
            LOG.error("", e);
        }

        return "";
    }

    public String getTokenForURL() {
        // For example, the token abc gives "?token=abc". The leading "?" only works when this is
        // the first query parameter.
        return "?token=" + getUserToken();
    }

    /**
     * Unknown names give -1; a null name throws, because switching on a String dereferences it.
     */
    public static int getUserTypeIdByType(String userType) {
        switch (userType) {
            case "schoolboy":
                return 1;
            case "parent":
                return 2;
            case "teacher":
                return 3;
        }

        return -1;
    }


    /**
     * Inverse of getUserTypeIdByType; any other id gives "unknown".
     */
    public static String getUserTypeByTypeId(int TypeId) {
        switch (TypeId) {
            case 1:
                return "schoolboy";
            case 2:
                return "parent";
            case 3:
                return "teacher";
        }

        return "unknown";
    }

    /**
     * Includes the current profile itself and needs a current profile to be set.
     */
    public List<UserProfile> getCurrentUserProfileTypeTokens() {
        List<UserProfile> list = new ArrayList<>();

        for (UserProfile profile : mProfiles) {
            if (profile.getUserType() == getCurrentUserProfile().getUserType())
                list.add(profile);
        }

        return list;
    }

    public boolean getFirstEntryFlag() {
        return firstEntryFlag;
    }

    public void setFirstEntryFlag(boolean firstEntryFlag) {
        this.firstEntryFlag = firstEntryFlag;
    }

    /**
     * Also replaces the current profile, but unlike setCurrentUserProfile it does not restart the
     * token updater.
     */
    public void setParentProfile(UserProfile profile) {
        this.parentUserProfile = (ParentProfile) new ParentProfile().fromProfile(profile);
        this.currentUserProfile = profile;
    }

    public void setTeacherProfile(UserProfile profile) {
        this.teacherUserProfile = (TeacherProfile) new TeacherProfile().fromProfile(profile);
        this.currentUserProfile = profile;
    }
}
