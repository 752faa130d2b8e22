/*
 * Shows a themed, title-less dialog that asks for an email address and hands a valid entry to a
 * listener. The field is prefilled with the given email, and the description is shown above it.
 * onCreateView inflates the layout and initView binds the confirm button, the texts and the field.
 * A confirm click validates the text and either shows an error on the input layout, or hides the
 * keyboard, passes the text to onConfirmClicked and hides the dialog. Any edit clears a shown
 * error. emailInput and emailInputLayout are set in bindInputField and read by the click handler,
 * so clicks only work once the view is bound.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.input_email_dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.preferences.AAppPreferenceHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog.NewBaseDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.attention_dialog.BaseAttentionDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.HelperService;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InputEmailDialogFragment extends NewBaseDialogFragment {
    Logger LOG = LoggerFactory.getLogger(getClass());


    protected DialogListener listener;
    protected TextInputEditText emailInput;
    protected TextInputLayout emailInputLayout;


    protected String description;
    protected String email;

    protected AAppPreferenceHelper preferenceHelper = Application.getInstance().getUserPreferenceHelper();

    public InputEmailDialogFragment() {
        super("");
    }

    /**
     * The email, description and listener are kept only in fields, not in the fragment's
     * arguments.
     */
    public InputEmailDialogFragment(final String email, final String description, final DialogListener listener) {
        super("");
        this.listener = listener;
        this.email = email;
        this.description = description;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system re-creates has lost its listener, so it is closed.
        if (listener == null) {
            dismiss();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int style = StyleUtil.getStyle();
        // Wrapping the inflater's context with the style from StyleUtil makes the layout take that
        // style instead of the host's theme.
        ContextThemeWrapper context = new ContextThemeWrapper(inflater.getContext(), style);
        LayoutInflater localInflater = inflater.from(context);
        View view = localInflater.inflate(R.layout.fragment_dialog_input_email, null, false);
        initView(view);

        return view;
    }

    @Override
    protected void initView(View view) {
        // requestFeature must run before the dialog's content is set, which DialogFragment does
        // only after onCreateView returns, so the dialog shows no title bar.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(isCancelable);
        // The click handler set here reads emailInput only when clicked, so binding the field
        // afterwards is fine.
        bindYesBtn(view);
        bindAttentionText(view);
        bindDescriptionText(view);
        bindInputField(view);
    }

    private void bindDescriptionText(View view) {
        TextView decriptionTextView = view.findViewById(R.id.descriptionText);
        decriptionTextView.setText(description);
    }

    @Override
    protected void bindYesBtn(View view) {
        super.bindYesBtn(view);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LOG.info("");
                String input = emailInput.getText().toString();

                boolean checkResult = validationEmail(input);
                // With this mapping, only NOK can reach checkDataError from this handler.
                EmailStatus status = checkResult ? EmailStatus.OK : EmailStatus.NOK;

                if (!checkResult) {
                    checkDataError(status, emailInputLayout);
                } else {
                    try {
                        HelperService.hideKeyBoard(emailInput);
                    } catch (Exception e) {
                        LOG.error("", e);
                    }
                    // The listener gets the exact text typed, untrimmed, before the dialog is
                    // hidden.
                    listener.onConfirmClicked(input);
                    hide();
                }
            }
        });
    }

    protected boolean validationEmail(String input) {
        LOG.info("");
        // Needs at least one character, then @, then one or more non-whitespace characters up to
        // the end. Because the pattern is anchored at both ends, find behaves as a whole-string
        // match. For example, "a@b" and "a b@c" pass, while "a@", "@b", "a@b c" and the empty
        // string fail.
        String emailPattern = "^(.+)@(\\S+)$";
        boolean checkResult = Pattern.compile(emailPattern)
                .matcher(input)
                .find();
        return checkResult;
    }

    public interface DialogListener extends BaseAttentionDialogListener {
        void onConfirmClicked(String input);
    }

    protected void bindInputField(View view) {
        emailInput = view.findViewById(R.id.currentPasswordInput);
        // The text is set before the watcher is added, so prefilling does not run
        // afterTextChanged.
        emailInput.setText(email);
        emailInputLayout = view.findViewById(R.id.currentPasswordInputLayout);

        // After every edit the error is cleared, so a message from a failed confirm disappears as
        // soon as the user types.
        emailInputLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                emailInputLayout.setError(null);
            }
        });
    }


    public enum EmailStatus {OK, NOK}

    /**
     * NOK shows the localized invalid-email message and OK sets an empty error. In both cases the
     * error icon is removed, so only text is shown.
     */
    protected void checkDataError(EmailStatus status, TextInputLayout input) {

        switch (status) {
            case NOK:
                input.setError(getString(R.string.invalid_email_error_text));
                break;
            case OK:
                input.setError("");
                break;
        }
        input.setErrorIconDrawable(null);
    }
}
