/*
 * Shows the details of one lesson in its own activity. onCreate applies the account theme and
 * locks the screen orientation. It then swaps the application's router for one that targets this
 * activity's fragmentsHost container, and forces the Ukrainian locale. On the first creation only,
 * it adds LessonDetailsFragment. onDestroy puts back the router saved in onCreate, so the swap is
 * paired across the activity's lifetime.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.lesson_details;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentTransaction;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.utils.IRouter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.utils.Router;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.lesson_details.fragments.LessonDetailsFragment;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.Locale;

public class LessonDetailsActivity extends AppCompatActivity {
    /**
     * The router of the page beneath; screens opened from here go to this activity's host while it
     * is shown.
     */
    protected IRouter mPreviousRouter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated layout resolves its
        // attributes against the account style.
        setTheme(StyleUtil.getStyle());
        setContentView(R.layout.main_page_activity_middle);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // SCREEN_ORIENTATION_LOCKED exists only from API 18 and keeps whatever orientation the
        // screen has now. On older devices the screen is fixed to portrait instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Registers this activity with the application as the one currently doing work.
        Application.getInstance().setWorkActivity(this);
        // The current router must be read before setRouter replaces it, or onDestroy would have
        // nothing to restore.
        mPreviousRouter = Application.getInstance().getRouter();
        Application.getInstance().setRouter(new Router(getSupportFragmentManager(), R.id.fragmentsHost));
        // The "uk" locale becomes the JVM default and is written into this activity's resource
        // configuration. Strings and formatting then follow it whatever the device language is.
        // Each step's exceptions are printed and otherwise ignored.
        Locale locale = new Locale("uk");
        try {
            Locale.setDefault(locale);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Configuration config = getResources().getConfiguration();
        try {
            config.setLocale(locale);
            config.setLayoutDirection(locale);
            // Applies the configuration to the resources this activity holds.
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A fresh fragment is added only on the first onCreate; after recreation the restored
        // fragment is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentsHost, new LessonDetailsFragment())
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
        }

    }

    @Override
    protected void onDestroy() {
        // Hands navigation back to the router that was active when this activity was created.
        Application.getInstance().setRouter(mPreviousRouter);
        super.onDestroy();
    }
}
