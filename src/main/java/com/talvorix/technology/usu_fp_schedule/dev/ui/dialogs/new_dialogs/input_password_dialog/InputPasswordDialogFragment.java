/*
 * Shows a themed dialog that asks the user to type the current password and checks it against the
 * login model stored in the user preferences. The saved model is read once, when the fragment
 * object is built, and kept in a field. A confirm click compares the typed text with it. On a
 * match the inherited yes-listener is called and the dialog hides. Otherwise the input layout
 * shows a not-current error, which the text watcher clears on the next edit.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.input_password_dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.AAppPreferenceHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.models.LoginPrefModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog.NewBaseDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.change_password.events.CheckPasswordStatus;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InputPasswordDialogFragment extends NewBaseDialogFragment {
    Logger LOG = LoggerFactory.getLogger(getClass());

    protected AAppPreferenceHelper preferenceHelper = Application.getInstance().getUserPreferenceHelper();

    /**
     * This is a field initializer, so the comparison uses the password saved when this fragment
     * was created, not any later change.
     */
    protected LoginPrefModel loginModel = preferenceHelper.loadLoginModel();

    protected TextInputEditText currentPasswordInput;
    protected TextInputLayout currentPasswordInputLayout;

    public InputPasswordDialogFragment() {
        super("");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same themed inflation as the email dialog: the style from StyleUtil wraps the context
        // before the layout is inflated without a parent.
        int style = StyleUtil.getStyle();
        ContextThemeWrapper context = new ContextThemeWrapper(inflater.getContext(), style);
        LayoutInflater localInflater = inflater.from(context);
        View view = localInflater.inflate(R.layout.fragment_dialog_input_password, null, false);
        initView(view);

        return view;
    }

    @Override
    protected void initView(View view) {
        // The base setup runs first; this class then adds its confirm handler and the input field.
        super.initView(view);
        bindYesBtn(view);
        bindInputField(view);
    }

    @Override
    protected void bindYesBtn(View view) {
        super.bindYesBtn(view);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOG.info("");
                String currentPassword = currentPasswordInput.getText().toString();
                boolean checkResult = checkCurrentPassword(currentPassword);
                // A mismatch maps to NOT_CURRENT, which checkDataError turns into its error
                // message.
                CheckPasswordStatus status = checkResult ? CheckPasswordStatus.OK : CheckPasswordStatus.NOT_CURRENT;

                if (!checkResult) {
                    checkDataError(status, currentPasswordInputLayout);
                } else {
                    // yeslistener comes from the base class and is notified before the dialog
                    // hides.
                    yeslistener.onYesBtnClicked();
                    hide();
                }

            }
        });
    }

    protected void bindInputField(View view) {
        currentPasswordInput = view.findViewById(R.id.currentPasswordInput);
        currentPasswordInputLayout = view.findViewById(R.id.currentPasswordInputLayout);

        currentPasswordInputLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               // Clearing on every edit keeps a mismatch message from staying after the user
               // starts retyping.
               currentPasswordInputLayout.setError(null);
            }
        });
    }


    /**
     * Exact, case-sensitive equality with the stored password; if the stored value is null the
     * result is false.
     */
    private boolean checkCurrentPassword(String password) {
        return password.equals(loginModel.getPassword());
    }

    protected void checkDataError(CheckPasswordStatus status, TextInputLayout input) {

        switch (status) {
            case NOT_CURRENT:
                // requireContext throws if the fragment is not attached. The error icon is dropped
                // afterwards in every case.
                input.setError(requireContext().getString(R.string.not_same_current_password_error_text));
                break;
            case OK:
                input.setError("");
                break;
        }
        input.setErrorIconDrawable(null);
    }
}
