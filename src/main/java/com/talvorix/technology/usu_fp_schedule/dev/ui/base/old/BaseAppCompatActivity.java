/*
 * AppCompat activity base with the same active flag, Application registration and forced Ukrainian
 * locale as BaseActivity. It also adds vector drawable support and an orientation lock. onCreate
 * sets all of this up after super.onCreate. onStart and onResume register the activity again, and
 * onPause and onDestroy clear isActive.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base.old;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseAppCompatActivity extends AppCompatActivity implements BaseActivityInterface {

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActive = true;
        try {
            // Here the Application comes from getInstance and may be null, and failures are logged
            // rather than thrown. onStart and onResume instead cast getApplication directly.
            Application application = Application.getInstance();
            if (application != null) {
                application.setmBaseActivityInterface(this);
            }
        } catch (Exception ex) {
            LOG.error("", ex);
        }
        // Vector support from resources is switched on only when the activity has a support action
        // bar.
        if (getSupportActionBar() != null)
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // change locale
        Locale locale = new Locale("uk");
        try {
            Locale.setDefault(locale);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Brings this activity's resources in line with the forced locale after the process
        // default has changed.
        Configuration config = getResources().getConfiguration();
        try {
            config.setLocale(locale);
            config.setLayoutDirection(locale);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // SCREEN_ORIENTATION_LOCKED exists from API 18 (JELLY_BEAN_MR2) and keeps the current
        // orientation; older devices are held in portrait instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onStart() {
        isActive = true;
        super.onStart();
        ((Application) getApplication()).setmBaseActivityInterface(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set after super.onResume here, whereas onStart sets it before super.onStart.
        isActive = true;
        ((Application) getApplication()).setmBaseActivityInterface(this);
    }

    @Override
    protected void onPause() {
        isActive = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        isActive = false;
        super.onDestroy();
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    @Override
    public Activity requireActivity() {
        return this;
    }
}
