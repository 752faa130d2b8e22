/*
 * Hosts the child profile screen. It registers itself as the app's working activity, installs its
 * own router for its fragment host, sets the Ukrainian locale and fixes the orientation. Only then
 * does it inflate the layout and add ChildProfileFragment. The app-wide router is saved on entry
 * and put back in onDestroy, so navigation returns to the previous page's host once this screen
 * closes.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.parent_child_profile;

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
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.Locale;

public class ChildProfileActivity extends AppCompatActivity {
    /**
     * The router of the page beneath; screens opened from here go to this activity's host while it
     * is shown.
     */
    protected IRouter mPreviousRouter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(StyleUtil.getStyle());
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Application.getInstance().setWorkActivity(this);
        mPreviousRouter = Application.getInstance().getRouter();
        // This must come after the save above; in the reverse order the saved value would be this
        // activity's own router, and onDestroy could not restore the previous one.
        Application.getInstance().setRouter(new Router(getSupportFragmentManager(), R.id.fragmentsHost));
        // Locale.setDefault changes the default for the whole process, so Locale-dependent
        // formatting elsewhere in the app is affected too.
        Locale locale = new Locale("uk");
        try {
            Locale.setDefault(locale);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // SCREEN_ORIENTATION_LOCKED exists from API 18 and keeps whatever orientation the screen
        // has now; older devices fall back to portrait.
        if (Build.VERSION.SDK_INT >= 18) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Configuration config = getResources().getConfiguration();
        try {
            config.setLocale(locale);
            config.setLayoutDirection(locale);
            // Applies the locale to the resources this activity holds, before its layout is inflated.
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.main_page_activity_middle);
        // A fresh fragment is added only on the first onCreate; after recreation the restored
        // fragment is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentsHost, new ChildProfileFragment())
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
        }
    }

    @Override
    protected void onDestroy() {
        Application.getInstance().setRouter(mPreviousRouter);
        super.onDestroy();
    }
}
