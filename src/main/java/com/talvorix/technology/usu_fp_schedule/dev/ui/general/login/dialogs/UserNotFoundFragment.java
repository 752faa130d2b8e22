/*
 * Shows a one-button notice built on the yes/no dialog base. Every text is read from resources
 * when the view is created and handed to the base class, whose onCreateView then builds the view
 * from them, so the base call has to stay last.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog.YesDialogBtnListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.yes_no_dialog.NewYesNoDialogFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tells the user that no account has the entered phone or login; OK closes it.
 */
public class UserNotFoundFragment extends NewYesNoDialogFragment {
    Logger LOG = LoggerFactory.getLogger(getClass());

    public UserNotFoundFragment() {
        super("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.info("");
        // The texts need the context, so they are set here, before the base class binds them.
        questionText = getString(R.string.user_not_found_text);
        setAttentionText(getString(R.string.attention_text));
        setDescriptionText(getString(R.string.user_not_found_description_text));
        setYesBtnText(getString(R.string.button_ok));
        // The anonymous listener overrides nothing, so OK gets only the default behaviour of
        // YesDialogBtnListener and no action of its own.
        setYesBtnListener(new YesDialogBtnListener() {});
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
