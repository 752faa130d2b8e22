/*
 * Shows a yes/no dialog that asks the user to retype their current password and confirms only when
 * it matches the stored login. The constructor takes the preference helper from the application
 * instance. buildDialog inflates the layout, wires the views and the yes button, then loads the
 * saved login model. A click on yes compares the typed text with that model: it either shows an
 * error on the field, or notifies the listener and hides the dialog. Any edit clears the error, so
 * the user can retry without closing the dialog.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_input_password;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.AAppPreferenceHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.models.LoginPrefModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.yes_no_dialog.BaseYesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.yes_no_dialog.BaseYesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.change_password.events.CheckPasswordStatus;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InputPasswordFragment extends BaseYesNoDialogFragment<BaseYesNoDialogListener> {

    // logger
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    protected TextInputEditText currentPasswordInput;
    protected TextInputLayout currentPasswordInputLayout;

    protected AAppPreferenceHelper preferenceHelper;

    /**
     * Login data read once at the end of buildDialog; every click compares against this copy, so a
     * password saved after the dialog was built is not seen by it.
     */
    protected LoginPrefModel loginModel;

    public InputPasswordFragment(Context context, boolean isForTwoPane, BaseYesNoDialogListener listener) {
        super(context, isForTwoPane, listener);

        // Resolved once per fragment from the application singleton; buildDialog uses it to load
        // the login model.
        preferenceHelper = Application.getInstance().getUserPreferenceHelper();
    }

    @Override
    public AlertDialog buildDialog() {

        int style = StyleUtil.getStyle();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(context, style));
        View view = inflater.inflate(R.layout.fragment_dialog_input_password, null, false);

        builder.setView(view);

        // Bind views
        bindViews(view);

        // Bind yes btn
        bindYesBtn(view);

        // Bind text
        bindDescriptionText(view);


        // Bind builder
        bindBuilder(builder);


        // Loading this after the click listener is attached is fine, because the yes button only
        // reads loginModel on click, after buildDialog has returned.
        loginModel = preferenceHelper.loadLoginModel();

        mAlertDialog = builder.create();
        return mAlertDialog;
    }

    @Override
    protected void bindYesBtn(View view) {
        super.bindYesBtn(view);

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LOG.info("");

                // Get data from inputs
                String currentPasswordTxt = InputPasswordFragment.this.currentPasswordInput.getText().toString();

                // Validate data

                boolean same = currentPasswordTxt.equals(InputPasswordFragment.this.loginModel.getPassword());

                CheckPasswordStatus status = same ? CheckPasswordStatus.OK : CheckPasswordStatus.NOT_CURRENT;

                // On a mismatch the dialog stays open with an error on the field; on a match the
                // listener is told first and the dialog is hidden afterwards.
                if(status != CheckPasswordStatus.OK){
                    checkDataError(status, InputPasswordFragment.this.currentPasswordInputLayout);
                } else {
                    // Notify listener
                    InputPasswordFragment.this.listener.onYesBtnClicked();
                    InputPasswordFragment.this.hide();
                }

            }
        });

    }

    protected void bindDescriptionText(View view) {
        currentPasswordInput = view.findViewById(R.id.currentPasswordInput);

        currentPasswordInputLayout = view.findViewById(R.id.currentPasswordInputLayout);
        // Clears the error after every edit, so a wrong-password message disappears as soon as the
        // user changes the text.
        currentPasswordInputLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                InputPasswordFragment.this.currentPasswordInputLayout.setError(null);
            }
        });
    }

    /**
     * Sets the layout's error text from the status: NOT_CURRENT shows the mismatch string and OK
     * sets an empty error. In both cases the error icon is removed, so only the message is shown.
     */
    protected void checkDataError(CheckPasswordStatus status, TextInputLayout inputLayout) {

        switch (status) {
            case NOT_CURRENT:
                inputLayout.setError(context.getString(R.string.not_same_current_password_error_text));
                break;
            case OK:
                inputLayout.setError("");
                break;
        }

        inputLayout.setErrorIconDrawable(null);
    }

}
