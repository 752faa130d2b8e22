/*
 * Plain Activity base that reports its foreground state and forces the Ukrainian locale. onCreate,
 * onStart and onResume each set isActive and pass the activity to the Application through
 * setmBaseActivityInterface. onPause and onDestroy clear the flag, so isActive is true from start
 * through resume until the next pause.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base.old;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.talvorix.technology.usu_fp_schedule.dev.application.Application;

import java.util.Locale;

public abstract class BaseActivity extends Activity implements BaseActivityInterface {

    protected boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag and the registration come before super.onCreate here, unlike in
        // BaseAppCompatActivity.
        isActive = true;
        ((Application) getApplication()).setmBaseActivityInterface(this);

        super.onCreate(savedInstanceState);
        // change locale
        Locale locale = new Locale("uk");
        try {
            // Changes the default locale for the whole process, not just for this activity.
            Locale.setDefault(locale);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Also rewrites this activity's resource configuration so that strings and layout
        // direction follow the forced locale.
        Configuration config = getResources().getConfiguration();
        try {
            config.setLocale(locale);
            config.setLayoutDirection(locale);
            // Applies the configuration to the already-loaded resources of this activity.
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        isActive = true;
        ((Application) getApplication()).setmBaseActivityInterface(this);

        super.onStart();
    }

    @Override
    protected void onResume() {
        isActive = true;
        ((Application) getApplication()).setmBaseActivityInterface(this);

        super.onResume();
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

    /**
     * Lets callers override the flag outside the lifecycle callbacks.
     */
    public void setActive(boolean active) {
        isActive = active;
    }

    @Override
    public Activity requireActivity() {
        return this;
    }
}
