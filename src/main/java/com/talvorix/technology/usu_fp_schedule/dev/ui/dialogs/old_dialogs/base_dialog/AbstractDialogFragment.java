/*
 * Minimal contract for the older dialogs: build an AlertDialog, bind its views and hide it, with
 * cancelling allowed by default.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public abstract class AbstractDialogFragment
{

	protected boolean isCancelable = true;

	public abstract void hide();
	protected abstract void bindViews(View view);

	public abstract AlertDialog buildDialog();
}
