/*
 * Builds the connection-error alert dialog on the yes/no dialog base. It inflates its own layout
 * under the current app style, lets the base bind the views and the builder, and keeps the created
 * dialog in mAlertDialog.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.connections_error_dialog;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.yes_no_dialog.BaseYesNoDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.dialog_yes_no.YesNoDialogListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectionsErrorDialogFragment extends BaseYesNoDialogFragment<YesNoDialogListener> {
    Logger LOG = LoggerFactory.getLogger(getClass());


    public ConnectionsErrorDialogFragment(Context context, boolean needToShowText, YesNoDialogListener listener) {
        super(context, needToShowText, listener);

    }

    @Override
    public AlertDialog buildDialog() {
        int style = StyleUtil.getStyle();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(context, style));
        // A null parent is passed because the builder attaches the view itself, so the layout
        // root's own layout params are not applied.
        View inflatedView = inflater.inflate(R.layout.fragment_dialog_connection_error_new, null, false);
        builder.setView(inflatedView);


        // Both binding steps run before builder.create(), so whatever they set on the builder is
        // part of the created dialog.
        bindViews(inflatedView);
        bindBuilder(builder);

        mAlertDialog = builder.create();
        return mAlertDialog;
    }


}
