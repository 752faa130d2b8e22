/*
 * FragmentActivity base with the same active flag, Application registration and forced Ukrainian
 * locale as BaseActivity. Each lifecycle callback also writes an error-level log entry tagged with
 * the concrete class name. This lets the sequence of create, start, resume, pause and destroy be
 * followed in logcat.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base.old;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;

import java.util.Locale;

public abstract class BaseFragmentActivity extends FragmentActivity implements BaseActivityInterface {

    protected boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(getClass().getName(), "BASE onCreate()");
        super.onCreate(savedInstanceState);
        // Registration follows super.onCreate here, while onStart and onResume register before
        // calling super.
        isActive = true;
        ((Application) getApplication()).setmBaseActivityInterface(this);
        // change locale
        Locale locale = new Locale("uk");
        try {
            // Sets the process-wide default locale to Ukrainian; the configuration update below
            // applies it to this activity's resources.
            Locale.setDefault(locale);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Configuration config = getResources().getConfiguration();
        try {
            config.setLocale(locale);
            config.setLayoutDirection(locale);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        Log.e(getClass().getName(), "BASE onStart()");
        isActive = true;
        ((Application) getApplication()).setmBaseActivityInterface(this);
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.e(getClass().getName(), "BASE onResume()");
        isActive = true;
        ((Application) getApplication()).setmBaseActivityInterface(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.e(getClass().getName(), "BASE onPause()");
        // Cleared on pause, so isActive reads false while the activity is in the background or
        // being destroyed.
        isActive = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.e(getClass().getName(), "BASE onDestroy()");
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
