/*
 * Cancel callback for attention dialogs; by default onCancel does nothing.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.attention_dialog;

public interface BaseAttentionDialogListener
{
	public default void onCancel(){}
}
