/*
 * Shows a dialog with no title bar for entering a child's new phone number, with a country code
 * picker next to the field, and reports an accepted number to a listener. initView wires the views
 * during onCreateView, and onViewCreated attaches observers to the ViewModel's LiveData. Edits
 * reset the error, and the confirm button sends the raw text, the picker's full number and its
 * validity to the ViewModel. The ViewModel replies with an error type, including a number equal to
 * the parent's, or with the number in phoneData, which reaches the listener just before the dialog
 * dismisses itself.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.dialog_change_child_phone;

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
 * Диалоговое окно смены номера телефона ребенка
 */
public class ChangeChildPhoneDialog extends DialogFragment {

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected View loadingContainer;                // Контейнер с прогрессбаром
    protected TextInputLayout loginInputLayout;     // Обертка поля ввода логина
    protected TextInputEditText loginInput;         // Поле ввода логина
    protected TextView loginTextError;              // Текстовая ошибка (поля ввода логина
    protected Button sendBtn;
    /**
     * Tied to loginInput in initView; its full number and validity are read from that field when
     * the user confirms.
     */
    protected CountryCodePicker mCountryCodePicker;

    protected ChangeChildPhoneViewModel viewModel;     // Viewmodel компонент

    /**
     * @return Экземпляр диалога смены номера телефона
     */
    public static ChangeChildPhoneDialog newInstance() {
        ChangeChildPhoneDialog l = new ChangeChildPhoneDialog();
        l.setArguments(new Bundle());
        return l;
    }

    /**
     * Must be set through setListener before a number is accepted, because the success observer
     * dereferences it directly.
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
        // Being fragment-scoped, the ViewModel and its last values survive a configuration change
        // that recreates the view.
        super.onCreate(savedInstanceState);

        // Инициализация viewmodel
        viewModel = ViewModelProviders.of(this).get(ChangeChildPhoneViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before the window receives content, hence its
        // place ahead of inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Определение стиля view
        int style = StyleUtil.getStyle();

        // Контекст с темой
        Context context = new ContextThemeWrapper(inflater.getContext(), style);

        // Inflate разметки для окна
        LayoutInflater localInflater = LayoutInflater.from(context);
        // Views inflate with the theme from StyleUtil via the wrapper context; the null parent
        // leaves attachment to DialogFragment.
        View retView = localInflater.inflate(R.layout.fragment_change_child_password, null, false);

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
        // The message is shown in loginTextError; loginInputLayout only carries the error state.
        loginTextError = retView.findViewById(R.id.loginTextError);

        loginInput = retView.findViewById(R.id.loginInput);
        // Any text change, typed or set in code, sends OK through onLoginChange, so a visible
        // error clears on the next edit.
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
        // After registration the picker reads the number from this field, which getFullNumber and
        // isValidFullNumber depend on.
        mCountryCodePicker.registerCarrierNumberEditText(loginInput);

        // Определение текста атеншна
        TextView t = retView.findViewById(R.id.attentionText);
        t.setText(R.string.enter_new_child_phone_number_text);

        // Определение кнопки подтверждения
        retView.findViewById(R.id.signInBtn).setOnClickListener(elem -> {

            // Keyboard and focus are dropped before the synchronous check; results arrive only via
            // the observers registered in initModelViewObservables.
            hideKeyBoard();

            loginInput.clearFocus();

            // Проверка введенного номера
            viewModel.onChangeBtnClick(loginInput.getText().toString(), mCountryCodePicker.getFullNumber(), mCountryCodePicker.isValidFullNumber());

        });

    }

    protected void hideKeyBoard() {
        // Скрыть клавиатуру
        InputMethodManager imm = (InputMethodManager)requireContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // With flags 0 the keyboard is hidden even when the user opened it explicitly; the field's
        // window token identifies the dialog window.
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
            // The number is logged and given to the listener before dismissal, while the fragment
            // is still attached.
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
        // Every call first shows the message view and marks the field; the default branch reverses
        // both, so OK and any unmatched value leave the field clean. Example: a number equal to
        // the parent's shows the like-parent text until the next edit sends OK.
        loginTextError.setVisibility(View.VISIBLE);
        // "-" just puts the layout into its error state; the default branch clears it with an
        // empty string.
        loginInputLayout.setError("-");

        switch (error) {
            case IS_EMPTY:
                loginTextError.setText(getString(R.string.requered_value_text));
                break;
            case INCORRECT_FORMAT:
                loginTextError.setText(getString(R.string.incorrect_number_format));
                break;
            case LIKE_PARENT_NUMBER:
                loginTextError.setText(getString(R.string.like_parent_number_error));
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
        // getContext is null after detachment, so call this only while attached.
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
