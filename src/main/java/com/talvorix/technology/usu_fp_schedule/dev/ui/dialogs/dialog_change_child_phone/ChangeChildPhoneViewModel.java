/*
 * Checks a new child phone number like the login variant, adding one rule: the picker's full
 * number may not equal the parent's phone from the profile that UserDataRepo supplies. Results
 * leave through loginError or phoneData, which the dialog observes; onLoginChange resets the error
 * on each edit.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.dialog_change_child_phone;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.events.Event;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.ParentProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.enums.LoginErrorEnum;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.utils.PhoneValidator;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangeChildPhoneViewModel extends ViewModel {
    Logger LOG = LoggerFactory.getLogger(getClass());

    // Статус загрузки
    public MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();
    public MutableLiveData<Event<Object>> closeViewEvent = new MutableLiveData<>();

    // Данные ошибок ввода логина
    public MutableLiveData<LoginErrorEnum> loginError = new MutableLiveData<>();

    public MutableLiveData<String> phoneData = new MutableLiveData<>();

    /**
     * Fetched once in the constructor and kept for the ViewModel's lifetime, which spans view
     * recreation.
     */
    protected ParentProfile mParentProfile;

    public ChangeChildPhoneViewModel() {
        mParentProfile = UserDataRepo.getInstance().getParentProfile();
    }

    /**
     * Запуск загрузки
     */
    public void onLoadingStart() {
        viewStatus.setValue(ViewStatus.LOADING);
    }

    /**
     * Остановка загрузки
     */
    public void onLoadingStop() {
        viewStatus.setValue(ViewStatus.SUCCESS);
    }

    /**
     * Ошибка подключения
     */
    public void onConnectionError() {
        viewStatus.setValue(ViewStatus.ERROR);
    }

    /**
     * Нажатие на кнопку смены номера
     * @param login Строка введенного логина
     */
    public void onChangeBtnClick(String login, String fullLogin, boolean isValidLogin) {
        LOG.info("");

        // Clearing to OK first removes an earlier message before this attempt is judged.
        loginError.setValue(LoginErrorEnum.OK);

        // For example, "912 345 67 89" becomes "9123456789" for the fallback check and the
        // emptiness test.
        login = login.replace(" ", "");

        boolean hasError = false;

        // Если номер не валидный
        if (!isValidLogin) {
            // The fallback validator is consulted only when the picker rejects the number; empty
            // text then maps to IS_EMPTY and anything else to INCORRECT_FORMAT.
            if (!PhoneValidator.isValidInvalidPhone(login)) {

                // В зависимости от типа ошибки
                if (login.isEmpty()) {
                    loginError.setValue(LoginErrorEnum.IS_EMPTY);
                } else {
                    loginError.setValue(LoginErrorEnum.INCORRECT_FORMAT);
                }

                hasError = true;
            }
        }

        // Если ошибки были
        if (hasError)
            return;

        // Номер ребенка не должен совпадать с номером родителя
        if(this.mParentProfile.getDisplayParams().getPhone().equals(fullLogin.replace(" ", "").replace("+", ""))) {
            // Reached only after the format checks pass. Spaces and "+" are stripped from
            // fullLogin alone, e.g. "+7 912 3456789" becomes "79123456789", which must match the
            // parent's stored phone exactly to raise LIKE_PARENT_NUMBER.
            loginError.setValue(LoginErrorEnum.LIKE_PARENT_NUMBER);
            return;
        }

        // Передача номера
        try {

            // Picker-accepted input is published as the full number; otherwise the stripped raw
            // text goes out.
            login = isValidLogin ? fullLogin : login;

            phoneData.setValue(login);
        } catch (Exception ex) {

            // setValue called off the main thread throws; the exception is only logged here.
            LOG.error("", ex);
        }
    }

    /**
     * Функция изменения логина
     */
    public void onLoginChange() {
        loginError.setValue(LoginErrorEnum.OK);
    }
}
