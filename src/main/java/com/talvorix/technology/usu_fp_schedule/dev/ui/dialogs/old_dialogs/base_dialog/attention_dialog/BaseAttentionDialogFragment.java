/*
 * Builds an AlertDialog from a themed attention layout, filling an optional attention line and
 * description and hiding whichever is empty. buildDialog inflates the view, binds the texts,
 * configures cancelling, creates the dialog and keeps it in mAlertDialog so hide can later dismiss
 * it. Setters must be called before buildDialog, since the texts and the cancel flag are read only
 * while building.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.attention_dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.AbstractDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseAttentionDialogFragment<Listener extends BaseAttentionDialogListener> extends AbstractDialogFragment
{
	Logger LOG = LoggerFactory.getLogger(getClass());

	protected Context context;
	protected AlertDialog mAlertDialog;
	protected boolean isDarkMode;
	protected Listener listener;

	/**
	 * Empty by default, so the attention block is hidden unless setAttentionText runs before
	 * building.
	 */
	protected String attentionText = "";
	protected TextView attentionTextView;

	protected String descriptionText;
	protected TextView descriptionTextView;


	public BaseAttentionDialogFragment(Context context, boolean isDarkMode, String descriptionText, Listener listener)
	{
		this.context = context;
		this.isDarkMode = isDarkMode;
		this.listener = listener;
		this.descriptionText = descriptionText;
	}

	@Override
	public AlertDialog buildDialog()
	{
		int styleId = StyleUtil.getStyle();


		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout

		Context c = new ContextThemeWrapper(context, styleId);

		LayoutInflater inflater = LayoutInflater.from(c);

		View view = inflater.inflate(R.layout.fragment_dialog_attention_new, null, false);
		// The view is bound after being handed to the builder but before create, so the created
		// dialog shows the filled texts.
		builder.setView(view);


		bindViews(view);
		bindBuilder(builder);

		mAlertDialog = builder.create();


		return mAlertDialog;
	}


	protected void bindBuilder(AlertDialog.Builder builder)
	{
		//Setup Cancelling stuff
		builder.setCancelable(isCancelable);
		// On cancel the listener, if one was given, is told first, then the dialog is hidden.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				LOG.info("");

				if (listener != null) listener.onCancel();

				hide();
			}
		});
	}



	@Override
	protected void bindViews(View view)
	{
		bindAttentionText(view);
		bindDescriptionText(view);
	}

	protected void bindAttentionText(View view)
	{
		ViewGroup container = view.findViewById(R.id.attentionTextContainer);
		// Layouts without this container are skipped silently.
		if(container != null) {
			if (attentionText != null && !attentionText.isEmpty()) {
				container.setVisibility(View.VISIBLE);
				attentionTextView = view.findViewById(R.id.attentionText);
				attentionTextView.setText(attentionText);
			} else {
				container.setVisibility(View.GONE);
			}
		}
	}

	protected void bindDescriptionText(View view)
	{
		ViewGroup container = (ViewGroup) view.findViewById(R.id.descriptionTextContainer);
		if(container != null) {
			// A null or empty description sets the container to GONE, so it takes no space in the
			// dialog.
			if (descriptionText != null && !descriptionText.isEmpty()) {
				container.setVisibility(View.VISIBLE);
				descriptionTextView = view.findViewById(R.id.descriptionText);
				descriptionTextView.setText(descriptionText);
			} else {
				container.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void hide()
	{
		// Does nothing before buildDialog has run or once the dialog is no longer showing.
		if (mAlertDialog != null && mAlertDialog.isShowing())
		{
			mAlertDialog.dismiss();
		}
	}

	public void setAttentionText(String msg)
	{
		this.attentionText = msg;
	}
	public void setIsCancelable(boolean cancel)
	{
		// Read by bindBuilder, so it affects only dialogs built after this call.
		isCancelable = cancel;
	}
}
