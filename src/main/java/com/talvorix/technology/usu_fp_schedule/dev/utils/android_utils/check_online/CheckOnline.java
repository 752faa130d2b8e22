/*
 * Shows the app's connection-error and server-error dialogs over whichever activity Application
 * reports as the working one, and reports whether an active network is connected. A single shared
 * instance keeps at most one dialog reference, in mAlertDialog. Each show method first calls
 * closeAlert and then creates and stores the new dialog, so a newer error replaces an older one.
 * Dialog work is posted with runOnUiThread, so the show methods can be called off the main thread.
 * createAlertBuilder builds the themed try-again dialog and passes the button click to an
 * ICheckOnlineListener.
 */
package com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.splash.SplashActivity;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckOnline {
    protected static Logger LOG = LoggerFactory.getLogger(CheckOnline.class);
    /**
     * Created eagerly when the class loads. Because the constructor is protected, other code can
     * get a separate instance only through a subclass.
     */
    protected static final CheckOnline ourInstance = new CheckOnline();
    /**
     * The only dialog this class tracks, and closeAlert dismisses it and clears it.
     */
    protected AlertDialog mAlertDialog;
    protected boolean haveInternet;
    protected final String EMPTY_CLASS_ERROR = "no related class for academic year";

    public static CheckOnline getInstance() {
        return ourInstance;
    }

    protected CheckOnline() {
        this.haveInternet = true;
    }

    public void showConnectError() {
        try {
            final Activity activity = Application.getInstance().getWorkActivity();
            // If the activity is missing or finishing, no dialog is shown and nothing is queued.
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // Closes any dialog still open, so mAlertDialog never loses track of a
                            // dialog that is showing.
                            CheckOnline.this.closeAlert();
                            AlertDialog.Builder builder = CheckOnline.createAlertBuilder(activity, R.string.bad_server_connection, new CheckOnline.ICheckOnlineListener() {
                                public void doOnTryAgain() {
                                    try {
                                        LayoutInflater inflater = LayoutInflater.from(activity);
                                        View splashLayout = inflater.inflate(R.layout.connection_error_alert_new, (ViewGroup)null);
                                        splashLayout.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        CheckOnline.LOG.error("", e);
                                    }
                                    // Fetched again at click time, because the working activity
                                    // may have changed since the dialog appeared.
                                    Activity activity1 = Application.getInstance().getWorkActivity();
                                    CheckOnline.LOG.info("open SplashActivity");
                                    // Restarts from SplashActivity and finishes the current
                                    // screen. The dialog is closed half a second later by a
                                    // Handler bound to the looper of the click thread, which is
                                    // the main thread.
                                    activity1.startActivity(new Intent(activity1, SplashActivity.class));
                                    activity1.finish();
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            CheckOnline.this.closeAlert();
                                        }
                                    }, 500L);
                                }
                            });
                            CheckOnline.this.mAlertDialog = builder.create();
                            CheckOnline.this.mAlertDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showRequestError(final String error) {
        try {
            final Activity activity = Application.getInstance().getWorkActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            CheckOnline.this.closeAlert();
                            // An error text containing the same phrase as EMPTY_CLASS_ERROR
                            // selects the empty-class message, and any other text gets the generic
                            // server message. A null error throws here and is only printed, so no
                            // dialog appears.
                            int themResourceId = error.contains("no related class for academic year") ? R.string.child_empty_class_error_text : R.string.bad_server_connection;
                            int style = StyleUtil.getStyle();
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            // Inflating through a ContextThemeWrapper with the current base theme
                            // gives the layout its light or dark attributes, while the builder
                            // itself uses the plain activity.
                            LayoutInflater themedInflater = LayoutInflater.from(new ContextThemeWrapper(activity.getBaseContext(), style));
                            View splashLayout = themedInflater.inflate(R.layout.server_error_alert, (ViewGroup)null, false);
                            builder.setView(splashLayout);
                            TextView titleTxt = (TextView)splashLayout.findViewById(R.id.popup_title);
                            titleTxt.setText(activity.getResources().getString(themResourceId));
                            Button confirmBtn = (Button)splashLayout.findViewById(R.id.confirmBtn);
                            confirmBtn.setText(R.string.button_ok);
                            confirmBtn.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    CheckOnline.this.closeAlert();
                                }
                            });
                            CheckOnline.this.mAlertDialog = builder.create();
                            CheckOnline.this.mAlertDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns a builder rather than a dialog, so the caller creates, shows and stores the dialog.
     * The button text is always the try-again text, and a click only calls the listener, leaving
     * the dismissal to the listener.
     */
    public static AlertDialog.Builder createAlertBuilder(Activity activity, int errorTextId, final CheckOnline.ICheckOnlineListener listener) {
        int style = StyleUtil.getStyle();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater themedInflater = LayoutInflater.from(new ContextThemeWrapper(activity.getBaseContext(), style));
        View splashLayout = themedInflater.inflate(R.layout.connection_error_alert_new, (ViewGroup)null, false);
        builder.setView(splashLayout);
        TextView titleTxt = (TextView)splashLayout.findViewById(R.id.popup_title);
        titleTxt.setText(activity.getResources().getString(errorTextId));
        Button confirmBtn = (Button)splashLayout.findViewById(R.id.confirmBtn);
        confirmBtn.setText(R.string.try_again_text);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.doOnTryAgain();
            }
        });
        return builder;
    }

    protected void closeAlert() {
        // Dismiss is tried only on a dialog that is showing, and a failed dismiss is printed. The
        // reference is cleared in both cases, so the next show starts fresh.
        if(this.mAlertDialog != null) {
            if(this.mAlertDialog.isShowing()) {
                try {
                    this.mAlertDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            this.mAlertDialog = null;
        }

    }

    /**
     * The string "connectivity" is the value of Context.CONNECTIVITY_SERVICE. A null manager or
     * the lack of an active network counts as offline.
     */
    protected boolean isConnect(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager)ctx.getSystemService("connectivity");
        NetworkInfo networkInfo = null;
        if(connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }

        return networkInfo != null && networkInfo.isConnected();
    }

    protected boolean isNetworkAvailable () {
        // Reads the service from the working activity, and expects both that activity and the
        // manager to be present.
        ConnectivityManager connectivityManager = (ConnectivityManager) Application.getInstance().getWorkActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public boolean getStatus() {
        // Both checks must pass. isConnect runs only if isNetworkAvailable returned true, and both
        // checks query the same working activity.
        return this.isNetworkAvailable() && this.isConnect(Application.getInstance().getWorkActivity());
    }

    public interface ICheckOnlineListener {
        void doOnTryAgain();
    }
}
