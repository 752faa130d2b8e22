/*
 * Hosts ChangeLessonHomeworkFragment in a screen themed by StyleUtil, sets the Ukrainian locale as
 * the default, and registers itself with Application as the working activity. The back key goes
 * first to a visible fragment that implements IOnBackPressedListener, and the default behaviour
 * runs only when no such fragment handles it.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.homework_details;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.listeners.IOnBackPressedListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.homework_details.fragments.ChangeLessonHomeworkFragment;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangeLessonHomeworkActivity extends BaseAppCompatActivity {

    Logger LOG = LoggerFactory.getLogger(this.getClass());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated layout resolves its
        // attributes from the chosen style.
        setTheme(StyleUtil.getStyle());
        setContentView(R.layout.activity_set_missing_new);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        Application.getInstance().setWorkActivity(this);

        //be sure that the language is set at the program run
        Locale locale = new Locale("uk");


        try {
            // Locale.setDefault changes the process-wide default used by locale-sensitive
            // formatting, not only this screen.
            Locale.setDefault(locale);
        }catch (Exception e){
            e.printStackTrace();
        }

        Configuration configuration = getResources().getConfiguration();


        try {
            configuration.setLocale(locale);
            configuration.setLayoutDirection(locale);
            createConfigurationContext(configuration);
        }catch (Exception e){
            e.printStackTrace();
        }

        // On first creation this places a fresh instance in the host; after recreation the
        // restored fragment is kept.
        if (savedInstanceState == null) {
            // The fragment goes into R.id.fragmentsHost, which must exist in
            // activity_set_missing_new.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragmentsHost, new ChangeLessonHomeworkFragment())
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        try {
            // The first visible fragment that implements the listener takes the back press and the
            // method returns, so super.onBackPressed is skipped. An exception from one fragment is
            // logged and the loop moves on to the next one.
            for (Fragment fragment : supportFragmentManager.getFragments()) {
                try {
                    if (fragment.isVisible() && fragment instanceof IOnBackPressedListener) {
                        ((IOnBackPressedListener) fragment).onBackPressed();
                        return;
                    }
                }catch (Exception e){
                    LOG.error("", e);
                }
            }
        }catch (Exception ex){
            LOG.error("", ex);
        }

        // Reached only when no visible fragment handled the press, for example when the fragment
        // list is empty.
        super.onBackPressed();
    }
}
