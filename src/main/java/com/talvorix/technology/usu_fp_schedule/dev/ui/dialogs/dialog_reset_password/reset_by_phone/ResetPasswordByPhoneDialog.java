/*
 * Dialog that asks for a phone number and starts a password reset for it. A CountryCodePicker is
 * bound to the number field, and on button press the typed text, the picker's full number and its
 * validity flag all go to the view model, which picks what to send. Edits post OK through the view
 * model, and errors come back on loginError and are shown in a separate TextView under the field.
 * Progress, close and reset results go to the listener from the base class.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.dialog_reset_password.reset_by_phone;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.dialog_reset_password.base.BaseResetPasswordDialog;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.connections_error_dialog.ConnectionsErrorDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.enums.LoginErrorEnum;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResetPasswordByPhoneDialog extends BaseResetPasswordDialog {

    protected ResetPasswordByPhoneViewModel viewModel;
    Logger LOG = LoggerFactory.getLogger(getClass());

    protected TextInputLayout loginInputLayout;
    protected TextView loginTextError;
    protected TextInputEditText loginInput;
    protected CountryCodePicker mCountryCodePicker;
    protected Button sendBtn;
    protected AlertDialog connectionErrorDialog;
    protected AlertDialog mNotFoundAlert;

    public static ResetPasswordByPhoneDialog newInstance() {
        ResetPasswordByPhoneDialog dialog = new ResetPasswordByPhoneDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the model and its LiveData survive configuration changes.
        viewModel = ViewModelProviders.of(this).get(ResetPasswordByPhoneViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        int style = StyleUtil.getStyle();
        // Inflated with the StyleUtil theme and no parent; the dialog fragment attaches the
        // returned view.
        View view = LayoutInflater.from(new ContextThemeWrapper(inflater.getContext(), style))
                .inflate(R.layout.fragment_reset_password_by_phone, null, false);

        initView(view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observers need getViewLifecycleOwner, which exists only after onCreateView, so they are
        // set up here.
        initModelViewObservables();
    }

    protected void initView(View view ){

        loginInputLayout = view.findViewById(R.id.loginInputLayout);
        loginTextError = view.findViewById(R.id.loginTextError);
        loginInput = view.findViewById(R.id.loginInput);
        loginInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {

                // Unlike the email dialog, edits go through the view model, whose OK value makes
                // setLoginError hide the error text.
                viewModel.onDataChange();

            }
        });
        mCountryCodePicker = view.findViewById(R.id.login_ccp);
        // Registering the field lets the picker read the typed digits, so getFullNumber and
        // isValidFullNumber reflect the current country and text.
        mCountryCodePicker.registerCarrierNumberEditText(loginInput);

        view.findViewById(R.id.signInBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyBoard();
                loginInput.clearFocus();

                // Both the raw text and the picker's values are passed because the view model
                // falls back to the raw text when the picker reports the number invalid.
                viewModel.onSignInBtnClick(loginInput.getText().toString(),
                        mCountryCodePicker.getFullNumber(),
                        mCountryCodePicker.isValidFullNumber());

            }
        });

    }

    protected void hideKeyBoard(){
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(loginInput.getWindowToken(),0);
    }

    /**
     * Forwards viewStatus, closeViewEvent and resetStatusEvent to listener and loginError to
     * setLoginError; listener is used without a null check, so it must be set before any value is
     * posted. Observers are removed with the view.
     */
    protected void initModelViewObservables() {

        viewModel.viewStatus.observe(getViewLifecycleOwner(),status -> {

            listener.showProcessView(status);

        });


        viewModel.closeViewEvent.observe(getViewLifecycleOwner(), event -> {
            listener.dismiss();
        });

        viewModel.loginError.observe(getViewLifecycleOwner(), lee -> {
            setLoginError(lee);
        });

        viewModel.resetStatusEvent.observe(getViewLifecycleOwner(), event -> {

            listener.showRegistrationStatus(event);

        });

    }

    protected void setLoginError(LoginErrorEnum error) {

        // The error TextView is made visible and the layout given a placeholder error first; every
        // case except OK keeps both, and USER_NOT_REGISTERED leaves the text as it was and shows
        // an alert.
        loginTextError.setVisibility(View.VISIBLE);
        loginInputLayout.setError("-");

        switch (error){
            case USER_NOT_REGISTERED:
                showAlertNotFound();
                break;

            case IS_EMPTY:
                loginTextError.setText( getString(R.string.requered_value_text));
                break;

            case INCORRECT_FORMAT:
                loginTextError.setText( getString(R.string.incorrect_number_format));
                break;

            case OK:
            default:
                // OK, or any value without a case, empties and hides the text and sets an empty
                // error on the layout.
                loginTextError.setText("");
                loginTextError.setVisibility(View.GONE);
                loginInputLayout.setError("");
                break;

        }
    }

    /**
     * The field is set before show, so the OK handler can dismiss the alert through it; a new call
     * replaces the reference.
     */
    public void showAlertNotFound() {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                requireContext(), StyleUtil.getStyle());

        builder.setTitle(getString(R.string.attention_text));
        builder.setMessage(getString(R.string.not_registered_number_2));

        builder.setPositiveButton(getString(R.string.button_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mNotFoundAlert.dismiss();
                    }
                });
        mNotFoundAlert = builder.create();
        mNotFoundAlert.show();
    }

    protected void hide() {
        // Closes this fragment directly rather than asking the listener.
        super.dismiss();

    }

    public void showToast(String text) {
        Toast toast = Toast.makeText(this.getContext(), text, Toast.LENGTH_LONG);
        toast.show();
    }

    protected void showErrorView() {

        LOG.info("");

        // Shows a connection error dialog themed by the app's dark-mode flag, with an empty
        // YesNoDialogListener, and keeps the built AlertDialog in connectionErrorDialog.
        ConnectionsErrorDialogFragment dialog = new ConnectionsErrorDialogFragment(requireContext(),  Application.getInstance().isDarkMode(), new YesNoDialogListener() {});
        dialog.setAttentionText(getString(R.string.attention_text));
        dialog.setYesBtnText(getString(R.string.button_ok));

        connectionErrorDialog = dialog.buildDialog();
        connectionErrorDialog.show();

    }

}
