/*
 * Polls network connectivity once a second on a main-thread Handler for as long as the service is
 * started. When the device is offline and the application reports an active screen, it stops
 * polling and shows an alert on that screen. The alert's try-again action reopens SplashActivity
 * and resumes the checks. When no active screen exists, it keeps polling instead. isStarted keeps
 * repeated start commands from opening a second polling chain, and onDestroy ends the chain.
 */
package com.talvorix.technology.usu_fp_schedule.dev.services.check_online_service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseActivityInterface;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.splash.SplashActivity;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.check_online.CheckOnline;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckOnlineService extends Service {
    protected static Logger LOG = LoggerFactory.getLogger(CheckOnlineService.class);

    /**
     * The alert currently on screen, or null; closeAlert clears it before a new one is built.
     */
    AlertDialog mAlertDialog;

    /**
     * Created in the constructor, which runs on the main thread, so every delayed check and alert
     * callback runs there too.
     */
    private final Handler mHandler = new Handler();

    //флаг показывающий запущен сервис или нет
    protected boolean isStarted;

    public CheckOnlineService() {
        isStarted = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Only the first start command begins polling; later ones return before reaching checkOnline.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (isStarted) {
            return super.onStartCommand(intent, flags, startId);
        } else {
            isStarted = true;
        }
        checkOnline();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.e(this.getClass().getName(), "onDestroy()");
        isStarted = false;
        // Drops queued checks, so none runs after the service is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //повторить проверку подключения к сети
    protected void checkOnline() {
        // Each call queues exactly one check, 1000 ms later. An online result calls checkOnline
        // again, which forms the loop. An offline result hands over to handleNoConnection. The
        // isStarted test stops the chain once onDestroy has run.
        Log.e(this.getClass().getName(), "checkOnline()");
        if (!isStarted) {
            return;
        }
        Handler handler = mHandler;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!getStatus()) {
                    handleNoConnection();

                } else {
                    checkOnline();
                }
            }
        }, 1000);

    }

    /**
     * Polling stops here while the alert is shown and resumes only from its try-again action. With
     * no active screen, the check is retried in the next second.
     */
    protected void handleNoConnection() {
        Log.e(this.getClass().getName(), "handleNoConnection()");
        final BaseActivityInterface baseActivityInterface =
                ((Application) getApplication()).getmBaseActivityInterface();
        if (baseActivityInterface != null && baseActivityInterface.isActive()) {
            showConnectError(baseActivityInterface.requireActivity());
        } else {
            checkOnline();
        }
    }

    //показываем сообщение об ошибке
    public void showConnectError(final Activity activity) {

        try {
            // Builds and shows the dialog on the given activity's UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //закрываем сообщение об ошибке, если оно есть
                    closeAlert();

                    AlertDialog.Builder builder = CheckOnline.createAlertBuilder(activity, R.string.bad_server_connection, new CheckOnline.ICheckOnlineListener() {
                        @Override
                        public void doOnTryAgain() {
                            LOG.info("");
                            LOG.info("open SplashActivity");
                            // Replaces the current screen with SplashActivity.
                            Intent intent = new Intent(activity, SplashActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                            // Polling resumes only here, 500 ms after the tap; without a tap no
                            // further checks are queued.
                            Handler handler = mHandler;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    closeAlert();
                                    checkOnline();
                                }
                            }, 500);
                        }
                    });
                    mAlertDialog = builder.create();
                    mAlertDialog.show();
                }
            });
        } catch (Exception e) {
            // When posting fails, the error is printed and polling is not restarted.
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only a showing dialog, ignores a dismiss failure, and always clears the reference.
     */
    protected void closeAlert() {
        if (mAlertDialog != null) {
            if (mAlertDialog.isShowing()) {
                try{
                    mAlertDialog.dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        mAlertDialog = null;
    }

    /**
     * A missing ConnectivityManager or active network counts as offline.
     */
    protected boolean isConnect(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnected();
    }

    protected boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Reports online only when both checks agree; both read the same active network info.
     */
    public boolean getStatus() {
        return isNetworkAvailable() && isConnect(this);
    }

}
