/*
 * Shows a dialog with no title bar where the user types a new phone number for a child, with a
 * country code picker beside the field, and passes an accepted number to a listener. onCreateView
 * builds the views through initView. onViewCreated then attaches the ViewModel observers, once a
 * view lifecycle exists. Each edit clears the error through the ViewModel, and the confirm button
 * sends the raw text, the picker's full number and its validity there for checking. The ViewModel
 * answers with an error type, drawn by setLoginError, or with the number in phoneData, which is
 * forwarded to the listener before the dialog closes.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.dialog_change_child_login;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.enums.LoginErrorEnum;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Диалоговое окно ввода нового номера телефона ребенка
 */
public class ChangeChildLoginDialog extends DialogFragment {

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected View loadingContainer;                // Контейнер с прогрессбаром
    protected TextInputLayout loginInputLayout;     // Обертка поля ввода логина
    protected TextInputEditText loginInput;         // Поле ввода логина
    protected TextView loginTextError;              // Текстовая ошибка (поля ввода логина
    protected Button sendBtn;
    /**
     * Bound to loginInput in initView, so its full number and validity come from whatever is typed
     * in that field.
     */
    protected CountryCodePicker mCountryCodePicker;

    protected ChangeChildLoginViewModel viewModel;     // Viewmodel компонент

    /**
     * @return Экземпляр диалога ввода номера телефона
     */
    public static ChangeChildLoginDialog newInstance() {
        ChangeChildLoginDialog l = new ChangeChildLoginDialog();
        l.setArguments(new Bundle());
        return l;
    }

    /**
     * setListener must be called before a number passes validation, because the success observer
     * calls this without a null check.
     */
    protected IListener listener;

    public interface IListener {
        void onPhoneCorrect(String phone);
    }

    /**
     * Жизненный цикл фрагмента
     * @param savedInstanceState Сохраненное состояние
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The ViewModel is scoped to this fragment, so it and its LiveData values outlive a
        // configuration change that rebuilds the view.
        super.onCreate(savedInstanceState);

        // Инициализация viewmodel
        viewModel = ViewModelProviders.of(this).get(ChangeChildLoginViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to reach the window before it gets any content, so it runs ahead of
        // inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Определение стиля view
        int style = StyleUtil.getStyle();

        // Контекст с темой
        Context context = new ContextThemeWrapper(inflater.getContext(), style);

        // Inflate разметки для окна
        LayoutInflater localInflater = LayoutInflater.from(context);
        // Inflating through the themed wrapper applies the StyleUtil style instead of the caller's
        // theme; with a null parent nothing is attached, and DialogFragment installs the returned
        // view.
        View retView = localInflater.inflate(R.layout.fragment_forgot_password, null, false);

        // Инициализация содержимого view
        initView(retView);

        return retView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Инициализация реакций вью на изменение данных viewmodel
        initModelViewObservables();
    }

    /**
     * Инициализация содержимого View
     * @param retView главное вью
     */
    protected void initView(View retView) {

        // Инициализация контейнера загрузки
        loadingContainer = retView.findViewById(R.id.loadingContainer);

        // Инициализация ввода логина(телефона)
        loginInputLayout = retView.findViewById(R.id.loginInputLayout);
        // loginTextError shows the message text, while loginInputLayout is only switched into its
        // error state (see setLoginError).
        loginTextError = retView.findViewById(R.id.loginTextError);

        loginInput = retView.findViewById(R.id.loginInput);
        // Every change to the text, including one set in code, resets the error to OK, so a shown
        // message disappears as soon as the user edits.
        loginInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Ошибку убираем
            @Override
            public void afterTextChanged(Editable s) {
                viewModel.onLoginChange();
            }
        });

        mCountryCodePicker = retView.findViewById(R.id.login_ccp);
        // Registration lets the picker read the number from this field, which getFullNumber and
        // isValidFullNumber rely on at click time.
        mCountryCodePicker.registerCarrierNumberEditText(loginInput);

        // Определение текста атеншна
        TextView t = retView.findViewById(R.id.attentionText);
        t.setText(R.string.enter_new_child_phone_number_text);

        // Определение кнопки подтверждения
        retView.findViewById(R.id.signInBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The keyboard is closed and the field unfocused first; validation then runs
                // synchronously, and its outcome reaches the view only through the observers.
                hideKeyBoard();

                loginInput.clearFocus();

                // Проверка введенного номера
                viewModel.onSignInBtnClick(loginInput.getText().toString(), mCountryCodePicker.getFullNumber(), mCountryCodePicker.isValidFullNumber());
            }
        });

    }

    protected void hideKeyBoard() {
        // Скрыть клавиатуру
        InputMethodManager imm = (InputMethodManager)requireContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Flags 0 applies neither HIDE_IMPLICIT_ONLY nor HIDE_NOT_ALWAYS, so the keyboard closes
        // even if the user opened it explicitly.
        imm.hideSoftInputFromWindow(loginInput.getWindowToken(), 0);
    }


    /**
     * Функция инициализация реагирования вью на изменение данных ViewModel
     */
    protected void initModelViewObservables() {

        // Закрытие окна
        viewModel.closeViewEvent.observe(getViewLifecycleOwner(), e -> hide());

        // Смена ошибки ввода логина
        viewModel.loginError.observe(getViewLifecycleOwner(), this::setLoginError);

        // Успех
        viewModel.phoneData.observe(getViewLifecycleOwner(), s -> {
            // On success the number is logged and handed to the listener, and only then is the
            // dialog dismissed, so the listener runs while the fragment is still attached.
            LOG.info(s);
            listener.onPhoneCorrect(s);
            hide();
        });
    }

    /**
     * Установка ошибки ввода логина на View
     * @param error Тип ошибки ввода логина
     */
    protected void setLoginError(LoginErrorEnum error) {
        // Visibility and the error marker are set for every case, and the default branch undoes
        // them. Example: IS_EMPTY shows the required-value text, and the next keystroke sends OK,
        // which hides it.
        loginTextError.setVisibility(View.VISIBLE);
        // "-" only switches the layout into its error state; the empty string in the default
        // branch switches it off again.
        loginInputLayout.setError("-");

        switch (error) {
            case IS_EMPTY:
                loginTextError.setText(getString(R.string.requered_value_text));
                break;
            case INCORRECT_FORMAT:
                loginTextError.setText(getString(R.string.incorrect_number_format));
                break;
            default: {
                loginTextError.setText("");
                loginTextError.setVisibility(View.GONE);
                loginInputLayout.setError("");
            }
            break;
        }
    }


    /**
     * Скрытие фрагмента на view
     */
    protected void hide() {
        super.dismiss();
    }

    /**
     * Функция отображения тоста
     * @param text    Текст для отображения
     */
    public void showToast(String text) {
        // getContext returns null once the fragment is detached, so call this only while it is
        // attached.
        Toast.makeText(getContext(), text,
                Toast.LENGTH_LONG).show();
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public IListener getListener() {
        return listener;
    }
}
