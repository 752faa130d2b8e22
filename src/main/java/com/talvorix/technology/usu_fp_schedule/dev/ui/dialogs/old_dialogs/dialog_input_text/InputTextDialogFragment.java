/*
 * Shows a yes/no dialog with one text field, prefilled with descriptionText, whose content is
 * handed to the listener. The optional formatter can rewrite the text after each edit, and the
 * optional validator checks it before it is passed on. When yes is pressed, the text goes to the
 * listener and the dialog hides if there is no validator or the validator returns null or an empty
 * string. Any other validator result is shown as the field's error and the dialog stays open.
 * Hint, placeholder and description are read only while bindDescriptionText runs inside
 * buildDialog, so callers set them beforehand.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_input_text;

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
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.yes_no_dialog.BaseYesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InputTextDialogFragment extends BaseYesNoDialogFragment<InputTextDialogListener> {

    /**
     * Returns the text the field should hold for a given input; returning the input unchanged
     * leaves the field untouched.
     */
    public interface IFormatter {

        String checkData(String data);

    }

    /**
     * Returns an error message for unacceptable text, or null or an empty string when the text is
     * acceptable.
     */
    public interface IValidator {

        String checkData(String data);

    }

    // logger
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    protected String descriptionText;
    protected TextInputEditText descriptionTextView;
    protected TextInputLayout textInputLayout;

    protected IValidator validator;
    protected IFormatter formatter;

    /**
     * Empty by default, which leaves the layout with no hint or placeholder; see
     * bindDescriptionText.
     */
    protected String hint = "";
    protected String placeholder = "";

    public InputTextDialogFragment(Context context, boolean isForTwoPane,String descriptionText, InputTextDialogListener listener) {
        super(context, isForTwoPane, listener);
        this.descriptionText = descriptionText;
    }
    /**
     * Each constructor delegates to the shorter one, so descriptionText and the listener are
     * always set, while validator and formatter stay null unless passed.
     */
    public InputTextDialogFragment(Context context, boolean isForTwoPane, String descriptionText, InputTextDialogListener listener, IValidator validator) {
        this(context, isForTwoPane, descriptionText, listener);
        this.validator = validator;
    }
    public InputTextDialogFragment(Context context, boolean isForTwoPane, String descriptionText, InputTextDialogListener listener, IValidator validator, IFormatter formatter) {
        this(context, isForTwoPane, descriptionText, listener, validator);
        this.formatter = formatter;
    }

    @Override
    public AlertDialog buildDialog() {

        int style = StyleUtil.getStyle();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(context, style));
        View view = inflater.inflate(R.layout.fragment_dialog_input_text_new, null, false);

        builder.setView(view);

        // Bind views
        bindViews(view);

        // Bind yes btn
        bindYesBtn(view);

        // Bind text
        bindDescriptionText(view);


        // Bind builder
        bindBuilder(builder);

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

                // Any exception from the validator or the listener is caught and logged, and the
                // dialog then stays open.
                try {

                    Editable txtEditable = InputTextDialogFragment.this.descriptionTextView.getText();

                    if(validator != null) {
                        String error = validator.checkData(txtEditable.toString());
                        if (error == null || error.isEmpty()) {
                            // Notify listener
                            listener.onYesBtnClicked(txtEditable.toString());

                            InputTextDialogFragment.this.hide();
                        } else {
                            // Show error text input
                            textInputLayout.setError(error);
                        }
                    } else {
                        // Notify listener
                        listener.onYesBtnClicked(txtEditable.toString());

                        InputTextDialogFragment.this.hide();
                    }
                } catch (Exception e) {
                    LOG.error("",e);
                }

            }
        });
    }

    protected void bindDescriptionText(View view) {
        descriptionTextView = view.findViewById(R.id.descriptionText);
        descriptionTextView.setText(this.descriptionText);

        textInputLayout = view.findViewById(R.id.text_input_layout);
        textInputLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit clears an error left by a failed validation.
                textInputLayout.setError(null);

                if(formatter != null) {
                    // Input data
                    String input = editable.toString();
                    // Formatted data
                    String formatted = formatter.checkData(input);

                    // Replacing the editable fires afterTextChanged again, and this equality check
                    // ends that second pass once the formatter returns its input unchanged. For
                    // example, an upper-casing formatter turns "ab" into "AB"; on the next pass
                    // "AB" maps to itself, so no further replace happens.
                    if(!input.equals(formatted)) {
                        editable.replace(0, editable.length(), formatted);
                    }
                }
            }
        });

        // The hint is cleared first and re-enabled with the configured text only when that text is
        // non-empty, so a null or empty hint leaves none.
        this.textInputLayout.setHint(null);
        if(this.hint != null && !this.hint.isEmpty()) {

            this.textInputLayout.setHintEnabled(true);
            this.textInputLayout.setHint(this.hint);
        }

        // The same rule applies to the placeholder; a non-empty placeholder also requests focus
        // for the layout.
        this.textInputLayout.setPlaceholderText(null);
        if(this.placeholder != null && !this.placeholder.isEmpty()) {
            textInputLayout.setPlaceholderText(this.placeholder);
            textInputLayout.requestFocus();
        }

    }

    /**
     * These setters only store values; the stored values are read during buildDialog, so they must
     * be set before the dialog is built.
     */
    public void setDescriptionText(String txt) {
        this.descriptionText = txt;
    }

    public void setHintText(String hint) {
        this.hint = hint;
    }

    public void setPlaceholderText(String placeholder) {
        this.placeholder = placeholder;
    }
}
