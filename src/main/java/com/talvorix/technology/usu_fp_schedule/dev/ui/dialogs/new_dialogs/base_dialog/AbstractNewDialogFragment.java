/*
 * Base dialog with a cancelable flag, true by default, and an abstract hide.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.base_dialog;

import androidx.fragment.app.DialogFragment;

public abstract class AbstractNewDialogFragment extends DialogFragment {
    protected boolean isCancelable = true;


    public abstract void hide();

}
