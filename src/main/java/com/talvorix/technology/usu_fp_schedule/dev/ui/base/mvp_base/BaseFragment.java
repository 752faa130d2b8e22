/*
 * Fragment base that asks the user to grant permissions through the system app settings.
 * showNotHavePermissionsView builds a cancelable dialog, using a dark theme when the Application
 * reports dark mode. The dialog's positive button calls openApplicationSettings and then dismisses
 * the dialog kept in mPermAlert.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;

public class BaseFragment extends Fragment {
            
    /**
     * alert for asking open ApplicationSettings for allow permissions
     */
    protected AlertDialog mPermAlert;

    /**
     * Shows an alert offering to open the application settings to grant permissions
     */
    public void showNotHavePermissionsView() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        if (Application.getInstance().isDarkMode()) {
            // Replaces the default builder so the dialog uses the DayNight dialog theme.
            builder = new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_DayNight_Dialog);
        }
        builder.setTitle(R.string.attention_text);
        builder.setMessage(R.string.need_permissions_text);
        builder.setPositiveButton(R.string.open_app_settings_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openApplicationSettings();
                // mPermAlert is assigned before show, so it is already set by the time the button
                // can be pressed.
                mPermAlert.dismiss();
            }
        });

        builder.setCancelable(true);
        mPermAlert = builder.create();
        mPermAlert.show();
    }


    /**
     * Opens the system settings screen of this application
     */
    public void openApplicationSettings() {
        // requireActivity throws IllegalStateException if the fragment is not attached to an
        // activity.
        Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + requireActivity().getPackageName()));
        // The result returns under request code 332 to this fragment's onActivityResult.
        startActivityForResult(appSettingsIntent, 332);
    }
}
