/*
 * Activity base implementing IView that shows a connection-error dialog and opens the app's system
 * settings screen. showConnectErrorView builds the dialog on the UI thread and keeps it in
 * mAlertDialog. The dialog's retry action restarts the app at SplashActivity from whichever
 * activity the Application reports as current. closeAlert dismisses and clears that dialog, and it
 * runs before each new dialog is built.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.splash.SplashActivity;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseActivityNew extends BaseAppCompatActivity implements IView {

    Logger LOG = LoggerFactory.getLogger(getClass());
    protected AlertDialog mAlertDialog;

    @Override
    public void showConnectErrorView() {
        LOG.info("");
        try {
            // Skips showing a dialog on an activity that is already being torn down.
            if (isFinishing()) { //if activity is finishing
                return;
            }
            BaseActivityNew activity = this;
            // The dialog must be created and shown on the UI thread, and this method may be called
            // from another thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dismisses any earlier error dialog so that repeated calls do not stack
                    // dialogs.
                    closeAlert();
                    AlertDialog.Builder builder = CheckOnline.createAlertBuilder(activity, R.string.bad_server_connection, new CheckOnline.ICheckOnlineListener() {
                        @Override
                        public void doOnTryAgain() {
                            try {
                                LayoutInflater inflater = LayoutInflater.from(activity);
                                View loader = inflater.inflate(R.layout.connection_error_alert_new, null);
                                loader.setVisibility(View.GONE);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // Restarts from the activity the Application tracks as current, which
                            // may differ from this one.
                            Activity currentActivity = Application.getInstance().getWorkActivity();
                            LOG.info("open SplashActivity");
                            Intent openSplashScreen = new Intent(currentActivity, SplashActivity.class);
                            currentActivity.startActivity(openSplashScreen);
                            currentActivity.finish();

                            // The dialog is closed 500 ms later, after the switch to the splash
                            // screen has been requested.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    closeAlert();
                                }
                            }, 500L);

                        }
                    });
                    mAlertDialog = builder.create();
                    mAlertDialog.show();
                }
            });
        } catch (Exception ex) {
            LOG.error("", ex);
            ex.printStackTrace();
        }
    }

    protected void closeAlert() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            try {
                mAlertDialog.dismiss();
            } catch (Exception ex) {
                LOG.error("", ex);
            }
        }
        // Cleared even if dismiss failed or the dialog was not showing, so the next call starts
        // fresh.
        mAlertDialog = null;
    }

    /**
     * Opens the system settings screen of this application
     */
    public void openApplicationSettings() {
        LOG.info("");

        Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()));
        // Request code 332 identifies this result in onActivityResult; BaseFragment uses the same
        // code.
        startActivityForResult(appSettingsIntent, 332);
    }

    /**
     * Both overrides fall back to the empty IView defaults, so subclasses must override them for
     * anything to happen.
     */
    @Override
    public void closeView() {
        IView.super.closeView();
    }

    @Override
    public void showProcessView(boolean isShow) {
        IView.super.showProcessView(isShow);
    }

}
