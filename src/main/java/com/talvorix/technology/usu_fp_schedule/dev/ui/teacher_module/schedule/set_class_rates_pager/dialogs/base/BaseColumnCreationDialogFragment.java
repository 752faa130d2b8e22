/*
 * Base for dialogs that create a column: it keeps the caller's ICreationColumnListener and
 * dismisses itself in onCreate when no listener was given. Subclasses call onColumnWasCreated once
 * a column has been created.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.dialogs.base;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class BaseColumnCreationDialogFragment extends DialogFragment {
    protected ICreationColumnListener listener;

    public BaseColumnCreationDialogFragment() {
    }

    /**
     * Only this constructor sets the listener. The no-argument one, which Android uses when it
     * re-creates the fragment, leaves it null.
     */
    public BaseColumnCreationDialogFragment(ICreationColumnListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system re-creates has lost its listener and columns, so it is closed.
        if (listener == null) {
            dismiss();
        }
    }

    public interface ICreationColumnListener {
        public void onColumnWasCreated();
    }
}
