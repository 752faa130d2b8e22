/*
 * Keeps the state of a password change, checks the three typed passwords and sends the change to
 * the server. The stored login model supplies the current password, both for checking the first
 * field and as the old password in the request. Each onChange method records one field's status
 * and then checkData combines the three into dataStatus. A click posts old and new passwords as
 * JSON, then moves viewStatus through LOADING and SUCCESS or ERROR. On an accepted change, it
 * saves the new password and, after a delay, sets CLOSE.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.change_password.fragments;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.UserProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitBuilder;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitModule;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.AAppPreferenceHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.models.LoginPrefModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.change_password.events.CheckPasswordStatus;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordViewModel extends ViewModel implements BaseApiListener {
    Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * Field initializers run before the constructor body, so this helper is ready when the
     * constructor loads the login model.
     */
    protected AAppPreferenceHelper preferenceHelper = Application.getInstance()
            .getUserPreferenceHelper();
    /**
     * Set through BaseApiListener callbacks and the closing timer; the fragment turns it into the
     * overlay, the error dialog or finishing the screen.
     */
    public MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();
    public MutableLiveData<CheckPasswordStatus> currentPasswordStatus = new MutableLiveData<>();
    public MutableLiveData<CheckPasswordStatus> newPasswordStatus = new MutableLiveData<>();
    public MutableLiveData<CheckPasswordStatus> confirmPasswordStatus = new MutableLiveData<>();
    /**
     * True only when all three field statuses are OK; it drives the send button.
     */
    public MutableLiveData<Boolean> dataStatus = new MutableLiveData<>();
    /**
     * Holds response.isSuccessful() for the last request that got an HTTP response.
     */
    public MutableLiveData<Boolean> changePasswordStatus = new MutableLiveData<>();

    /**
     * Blocks a second request while one is in flight, and is cleared in both onResponse and
     * onFailure so a new attempt can be made afterwards.
     */
    protected boolean requestStarted = false;
    /**
     * The last value typed in the new-password field, kept even when invalid; both the confirm
     * check and the request read it.
     */
    protected String newPassword;
    protected LoginPrefModel loginModel;
    protected UserProfile mUserProfile;

    /**
     * Reads the saved login model and the current profile once, so a password saved elsewhere
     * later is not seen by this instance.
     */
    public ChangePasswordViewModel() {
        loginModel = preferenceHelper.loadLoginModel();
        mUserProfile = UserDataRepo.getInstance()
                .getCurrentUserProfile();
    }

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
        // The Throwable is not kept; the screen only learns that an error happened.
        viewStatus.setValue(ViewStatus.ERROR);
    }

    public void onChangeCurrentPassword(String enteredCurrentPassword) {
        // An exact, case-sensitive comparison with the saved password: "Secret1" against a saved
        // "secret1" gives NOT_CURRENT.
        CheckPasswordStatus state = enteredCurrentPassword.equals(loginModel.getPassword()) ? CheckPasswordStatus.OK : CheckPasswordStatus.NOT_CURRENT;
        currentPasswordStatus.setValue(state);
        checkData();
    }

    /**
     * The checks run in order and the first that fails sets the status. For example, "abc12" is
     * SHORT (5 characters), "abcdef" NOT_CONTAINS_NUMBERS, "123456" NOT_CONTAINS_LETTERS, and
     * "abc12_" INCORRECT_CHARTS, while "abc123" is OK.
     */
    public void onChangeNewPassword(String enteredNewPassword) {
        newPassword = enteredNewPassword;
        if (enteredNewPassword.length() < 6) {
            newPasswordStatus.setValue(CheckPasswordStatus.SHORT);
        } else if (!isHaveDigits(enteredNewPassword)) {
            newPasswordStatus.setValue(CheckPasswordStatus.NOT_CONTAINS_NUMBERS);
        } else if (!isHaveSigns(enteredNewPassword)) {
            newPasswordStatus.setValue(CheckPasswordStatus.NOT_CONTAINS_LETTERS);
        } else if (isHaveIncorrectSign(enteredNewPassword)) {
            newPasswordStatus.setValue(CheckPasswordStatus.INCORRECT_CHARTS);
        } else {
            newPasswordStatus.setValue(CheckPasswordStatus.OK);
        }
        checkData();
    }

    protected boolean isHaveSigns(String password) {
        // Counts runs of ASCII letters, but only whether at least one was found matters, so
        // "a1b2c3" and "abc123" both give true.
        Pattern languagePattern = Pattern.compile("([A-Za-z]+)");
        Matcher enMatcher = languagePattern.matcher(password);
        int count = 0;
        while (enMatcher.find()) {
            count++;
        }
        return count > 0;
    }

    protected boolean isHaveDigits(String password) {
        // Without the UNICODE_CHARACTER_CLASS flag, \d in Java matches only 0 to 9; the count is
        // again used only as "any found".
        Pattern languagePattern = Pattern.compile("\\d");
        Matcher enMatcher = languagePattern.matcher(password);
        int count = 0;
        while (enMatcher.find()) {
            count++;
        }
        return count > 0;
    }

    /**
     * True when any character, after lowercasing, lies outside ASCII 0-9 and a-z; uppercase
     * letters pass because of the lowercasing, while "_" (95) or a space makes it true.
     */
    protected boolean isHaveIncorrectSign(String password) {
        boolean accept = false;
        String s = password.toLowerCase();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c > 47 && c < 58) //digits
                    && !(c > 96 && c < 123)) { //letters
                accept = true;
                break;
            }
        }
        return accept;
    }

    public void onChangeConfirmPassword(String enteredConfirmPassword) {
        // If no new password has been typed, newPassword is null, equals returns false and the
        // status is NOT_SAME.
        CheckPasswordStatus state = enteredConfirmPassword.equals(newPassword) ? CheckPasswordStatus.OK : CheckPasswordStatus.NOT_SAME;
        confirmPasswordStatus.setValue(state);
        checkData();
    }

    protected void checkData() {
        // A status that has never been set is null and counts as not OK, so the button stays
        // disabled until every field has been edited and passes.
        dataStatus.setValue((currentPasswordStatus.getValue() != null && currentPasswordStatus.getValue()
                .equals(CheckPasswordStatus.OK)) && (newPasswordStatus.getValue() != null && newPasswordStatus.getValue()
                .equals(CheckPasswordStatus.OK)) && (confirmPasswordStatus.getValue() != null && confirmPasswordStatus.getValue()
                .equals(CheckPasswordStatus.OK)));
    }

    public void onSendNewPasswordBtnClick() {
        // Sends the saved password as the old one; when the button is enabled, the typed current
        // password has already been checked equal to it.
        requestSendNewPass(loginModel.getPassword(), newPassword);
    }

    protected void requestSendNewPass(String lastPass, String newPassword) {
        if (requestStarted)
            return;
        requestStarted = true;
        String url = URLSingleDb.getProfileUrl();
        JSONObject params = new JSONObject();
        try {
            // These keys form the JSON body posted to the profile URL; an exception from put is
            // only logged, and the body is still sent with whatever was added.
            params.put("OldPassword", lastPass);
            params.put("NewPassword", newPassword);
        } catch (Exception e) {
            LOG.error("", e);
        }
        RequestBody requestBody = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), params.toString());
        // Shows the overlay before the asynchronous call, which returns at once after queueing.
        onLoadingStart();
        RetrofitBuilder.createTokenizedRetrofitPlaceHolder(new RetrofitModule())
                .defaultPostRequestWithAuth(url, requestBody)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // On Android, Retrofit delivers these callbacks on the main thread, which
                        // setValue requires.
                        onLoadingStop();
                        requestStarted = false;
                        // Reported for any HTTP response, so a server refusal shows the "not
                        // changed" message while the screen stays open.
                        changePasswordStatus.setValue(response.isSuccessful());
                        if (response.isSuccessful()) {
                            // The saved password now becomes the new one, so later
                            // current-password checks in this instance and the saved login model
                            // use it.
                            loginModel.setPassword(ChangePasswordViewModel.this.newPassword);
                            preferenceHelper.saveLoginModel(loginModel);
                            try {
                                if (mUserProfile != null) {
                                    mUserProfile.setPasswordReset(false);
                                }
                            } catch (Exception e) {
                                LOG.error("", e);
                            }
                            // The RxJava timer emits on a background scheduler, so the CLOSE
                            // status has to be posted with postValue and not set with setValue.
                            Observable.timer(1500, TimeUnit.MILLISECONDS)
                                    .subscribe(aLong -> {
                                        LOG.info("");
                                        viewStatus.postValue(ViewStatus.CLOSE);
                                    });
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        LOG.error("", t);
                        // SUCCESS is set first and then ERROR, so the overlay is hidden and then
                        // the error dialog appears; changePasswordStatus is not changed here.
                        onLoadingStop();
                        onConnectionError(t);
                        requestStarted = false;
                    }
                });
    }

}
