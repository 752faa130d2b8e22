/*
 * Checks a typed child phone number and publishes either an error type through loginError or the
 * accepted number through phoneData, both observed by the dialog. The dialog calls onLoginChange
 * on each edit and onSignInBtnClick on confirm.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.dialog_change_child_login;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.events.Event;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.enums.LoginErrorEnum;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.utils.PhoneValidator;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangeChildLoginViewModel extends ViewModel {
    Logger LOG = LoggerFactory.getLogger(getClass());

    // Статус загрузки
    public MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();
    public MutableLiveData<Event<Object>> closeViewEvent = new MutableLiveData<>();

    // Данные ошибок ввода логина
    public MutableLiveData<LoginErrorEnum> loginError = new MutableLiveData<>();

    public MutableLiveData<String> phoneData = new MutableLiveData<>();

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
     * Нажатие на кнопку подтверждения номера
     * @param login Строка введенного логина
     */
    public void onSignInBtnClick(String login, String fullLogin, boolean isValidLogin) {
        LOG.info("");

        // Resetting to OK first clears any earlier message, so observers see OK and then, if the
        // input fails, the new error.
        loginError.setValue(LoginErrorEnum.OK);

        // For example, "912 345 67 89" becomes "9123456789" before the fallback check and the
        // emptiness test.
        login = login.replace(" ", "");

        boolean hasError = false;

        // Если номер не валидный
        if (!isValidLogin &&
                !PhoneValidator.isValidInvalidPhone(login)) {

            // В зависимости от типа ошибки
            if (login.isEmpty()) {
                loginError.setValue(LoginErrorEnum.IS_EMPTY);
            } else {
                loginError.setValue(LoginErrorEnum.INCORRECT_FORMAT);
            }

            hasError = true;
        }

        // Если ошибки были
        if (hasError)
            return;

        // Передача номера
        try {

            // A number the picker accepts is published as its full number; otherwise the stripped
            // raw text is published.
            login = isValidLogin ? fullLogin : login;

            phoneData.setValue(login);


        } catch (Exception ex) {

            // LiveData.setValue throws when called off the main thread; such a failure is logged
            // here and not rethrown.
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
