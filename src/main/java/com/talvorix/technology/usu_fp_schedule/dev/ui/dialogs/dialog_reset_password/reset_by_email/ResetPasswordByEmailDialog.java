/*
 * Dialog that asks for an email address and starts a password reset for it. onCreate gets the view
 * model, onCreateView inflates a themed layout and wires the input and button, and onViewCreated
 * subscribes to the view model's LiveData. A button press hides the keyboard and passes the typed
 * text to the view model. Validation errors come back through loginError and are drawn on the
 * input layout, while progress, close and reset results are forwarded to the listener set on the
 * base class.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.dialog_reset_password.reset_by_email;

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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.dialog_reset_password.base.BaseResetPasswordDialog;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.connections_error_dialog.ConnectionsErrorDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.enums.LoginErrorEnum;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResetPasswordByEmailDialog extends BaseResetPasswordDialog {

    protected ResetPasswordViewByEmailModel viewModel;
    Logger LOG = LoggerFactory.getLogger(getClass());

    protected TextInputLayout emailInputLayout;
    protected TextInputEditText emailInput;
    protected Button sendBtn;
    protected AlertDialog connectionErrorDialog;
    protected AlertDialog mNotFoundAlert;

    public static ResetPasswordByEmailDialog newInstance() {
        ResetPasswordByEmailDialog dialog = new ResetPasswordByEmailDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders.of(this) scopes the model to this fragment, so the same instance,
        // with its LiveData values, survives configuration changes.
        viewModel = ViewModelProviders.of(this).get(ResetPasswordViewByEmailModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        int style = StyleUtil.getStyle();
        // The layout is inflated through a ContextThemeWrapper so it takes the theme id from
        // StyleUtil; it is not attached to a parent because the dialog fragment places the
        // returned view itself.
        View view = LayoutInflater.from(new ContextThemeWrapper(inflater.getContext(), style))
                .inflate(R.layout.fragment_reset_password_by_email, null, false);

        initView(view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subscribing here rather than in onCreate is needed because getViewLifecycleOwner is only
        // available once onCreateView has returned a view.
        initModelViewObservables();
    }

    protected void initView(View view ){

        emailInput = view.findViewById(R.id.currentPasswordInput);
        emailInputLayout = view.findViewById(R.id.currentPasswordInputLayout);

        emailInputLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {

                // Any edit clears the shown error at once, without going through the view model.
                emailInputLayout.setError(null);

            }
        });

        view.findViewById(R.id.signInBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keyboard and focus are dropped first; the raw text, possibly empty, is then
                // handed to the view model, which decides whether a request is sent.
                hideKeyBoard();
                emailInput.clearFocus();

                viewModel.onSignInBtnClick(emailInput.getText().toString());

            }
        });

    }

    protected void hideKeyBoard(){
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(emailInput.getWindowToken(),0);
    }

    /**
     * Routes viewStatus, closeViewEvent and resetStatusEvent to the listener and loginError to
     * setLoginError; each observer calls listener without a null check, so setListener must come
     * before the view model posts a value.
     */
    protected void initModelViewObservables() {

        // Observers are tied to the fragment view's lifecycle, so they are removed when the
        // dialog's view is destroyed.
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

        // A placeholder error is set first so that every case except OK leaves the layout in its
        // error state; for USER_NOT_REGISTERED it stays as the dash while the alert is shown.
        emailInputLayout.setError("-");

        switch (error){
            case USER_NOT_REGISTERED:
                showAlertNotFound();
                break;

            case IS_EMPTY:
                emailInputLayout.setError( getString(R.string.requered_value_text) );
                break;

            case INCORRECT_FORMAT:
                emailInputLayout.setError( getString(R.string.incorrect_number_format) );
                break;

            case OK:
            default:
                // OK and any value without its own case clear the error, for example after
                // onDataChange posts OK.
                emailInputLayout.setError(null);
                break;

        }
    }

    /**
     * Builds and shows a modal alert; the field is assigned before show, so the OK button's
     * handler can dismiss it through the field, and a new call replaces the reference.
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
        // Closes this dialog fragment directly, unlike closeViewEvent, which leaves closing to the
        // listener.
        super.dismiss();

    }

    public void showToast(String text) {
        Toast toast = Toast.makeText(this.getContext(), text, Toast.LENGTH_LONG);
        toast.show();
    }

    protected void showErrorView() {

        LOG.info("");

        // Shows a separate connection error dialog with an empty YesNoDialogListener, themed by
        // the application's dark-mode flag; the built AlertDialog is kept in
        // connectionErrorDialog.
        ConnectionsErrorDialogFragment dialog = new ConnectionsErrorDialogFragment(requireContext(),  Application.getInstance().isDarkMode(), new YesNoDialogListener() {});
        dialog.setAttentionText(getString(R.string.attention_text));
        dialog.setYesBtnText(getString(R.string.button_ok));

        connectionErrorDialog = dialog.buildDialog();
        connectionErrorDialog.show();

    }

}
