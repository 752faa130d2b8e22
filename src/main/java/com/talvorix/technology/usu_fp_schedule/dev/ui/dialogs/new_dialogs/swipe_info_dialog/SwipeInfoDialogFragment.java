/*
 * Shows a themed, title-less info dialog with an OK button and a checkbox, and reports on OK
 * whether the box was ticked. onCreateView inflates the layout under the style from StyleUtil and
 * initView binds the views. The OK click closes the dialog first and then passes the checkbox
 * state to the listener, logging any exception it throws instead of letting it propagate.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.swipe_info_dialog;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwipeInfoDialogFragment extends DialogFragment {
    Logger LOG = LoggerFactory.getLogger(getClass());

    protected String descriptionText = "";

    protected View okBtn;
    protected CheckBox notShowCheckbox;
    protected Listener listener;

    public SwipeInfoDialogFragment() {
    }

    public SwipeInfoDialogFragment(Listener listener) {
        this.listener = listener;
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
        ContextThemeWrapper context = new ContextThemeWrapper(inflater.getContext(), style);
        LayoutInflater localInflater = inflater.from(context);
        View view = localInflater.inflate(R.layout.fragment_dialog_swipe_info, null, false);
        initView(view);

        return view;
    }

    protected void initView(View view) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        notShowCheckbox = view.findViewById(R.id.notShowCheckbox);
        okBtn = view.findViewById(R.id.okBtn);
        // The click handler is attached only when a listener exists. Without one, the OK button
        // does nothing.
        if (listener != null) {
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LOG.info("");
                    // Hiding before the callback means the dialog closes even if onConfirm throws.
                    hide();

                    try {
                        listener.onConfirm(notShowCheckbox.isChecked());
                    } catch (Exception e) {
                        LOG.error("", e);
                    }
                }

            });
        }

    }

    /**
     * Calls the superclass dismiss directly.
     */
    public void hide() {
        super.dismiss();
    }

    public interface Listener {
        /**
         * notShow is true when the checkbox was ticked at the moment OK was pressed.
         */
        void onConfirm(boolean notShow);
    }
}
