/*
 * Shows a themed confirmation dialog with optional yes and no buttons and an optional attention
 * message. Callers adjust the labels, message and cancelability through the setters, and then
 * buildDialog inflates the layout, wires the buttons and creates the AlertDialog. Every field is
 * read only at build time, so the setters must run before buildDialog to take effect. A button
 * click or a cancel dismisses the dialog through hide, and clicks are then reported to the
 * listener.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.yes_no_dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.AbstractDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseYesNoDialogFragment<Listener extends BaseYesNoDialogListener> extends AbstractDialogFragment {
    /**
     * Named after the runtime class, so subclasses log under their own name.
     */
    Logger LOG = LoggerFactory.getLogger(this.getClass());
    protected Listener listener;
    protected Context context;
    protected TextView attentionTextView;
    protected String attentionText = "";
    protected String yesBtnText, noBtnText;
    protected Button yesBtn, noBtn;
    /**
     * Stays null until buildDialog runs, which is why hide checks it before dismissing.
     */
    protected AlertDialog mAlertDialog;

    protected boolean isDarkMode;

    /**
     * Both button labels start as the yes and no strings from the app's resources, so a caller
     * only sets them to change the wording.
     */
    public BaseYesNoDialogFragment(Context context, boolean isDarkMode, Listener listener) {
        this.context = context;
        this.isDarkMode = isDarkMode;
        this.listener = listener;
        this.yesBtnText = context.getString(R.string.yes_text);
        this.noBtnText = context.getString(R.string.no_text);
    }

    @Override
    public AlertDialog buildDialog() {
        int style = StyleUtil.getStyle();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The inflater is wrapped in the app's current style so the custom layout follows the
        // active theme, while the builder itself uses the plain context.
        LayoutInflater inflaterThemed = LayoutInflater.from(new ContextThemeWrapper(context, style));

        View layout = inflaterThemed.inflate(R.layout.fragment_dialog_input_text_new, null, false);
        builder.setView(layout);

        // Views are bound before create so every label, visibility and click handler is in place
        // when the dialog first appears.
        bindViews(layout);
        bindBuilder(builder);

        mAlertDialog = builder.create();

        return mAlertDialog;
    }

    @Override
    protected void bindViews(View root) {
        bindYesBtn(root);
        bindNoBtn(root);
        bindAttentionText(root);
    }

    protected void bindBuilder(AlertDialog.Builder builder) {
        LOG.info("");
        // Reads the cancelability flag held by the base class, so setIsCancelable has no effect
        // once the dialog has been built.
        builder.setCancelable(isCancelable);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LOG.info("");
                hide();
            }
        });
    }

    protected void bindAttentionText(View view) {
        // The container is made visible only when a non-empty message was set; with the default
        // empty string the layout is left as inflated.
        if(attentionText != null && !attentionText.isEmpty()) {
            ViewGroup textContainerViewGroup = view.findViewById(R.id.attentionTextContainer);
            textContainerViewGroup.setVisibility(View.VISIBLE);

            attentionTextView = view.findViewById(R.id.attentionText);
            attentionTextView.setText(attentionText);
        }
    }

    protected void bindNoBtn(View layout) {
        noBtn = layout.findViewById(R.id.noBtn);

        // A null or empty label removes the no button from the layout entirely (GONE), so a
        // single-button dialog is made by clearing one label.
        if(noBtnText != null && !noBtnText.isEmpty()) {
            noBtn.setText(noBtnText);

            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LOG.info("");
                    // The dialog is dismissed before the listener runs, and any exception from the
                    // listener is logged rather than thrown out of the click handler.
                    hide();

                    try {
                        listener.onNoBtnClicked();
                    } catch (Exception e) {
                        LOG.error("", e);
                    }
                }
            });
        } else {
            noBtn.setVisibility(View.GONE);
        }
    }

    protected void bindYesBtn(View layout) {
        yesBtn = layout.findViewById(R.id.yesBtn);

        // Same rule as the no button: a null or empty label hides it with GONE instead of showing
        // a blank button.
        if(yesBtnText != null && !yesBtnText.isEmpty()) {
            yesBtn.setText(yesBtnText);

            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LOG.info("");
                    hide();

                    try {
                        listener.onYesBtnClicked();
                    } catch (Exception e) {
                        LOG.error("", e);
                    }
                }
            });
        } else {
            yesBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void hide() {
        // Dismisses only a dialog that exists and is on screen, so calling hide before build or
        // twice in a row does nothing.
        if(mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    public void setAttentionText(String msg) {
        this.attentionText = msg;
    }

    public void setYesBtnText(String yesBtnText) {
        this.yesBtnText = yesBtnText;
    }

    public void setNoBtnText(String noBtnText) {
        this.noBtnText = noBtnText;
    }

    public void setIsCancelable(boolean isCancelable) {
        this.isCancelable = isCancelable;
    }
}
