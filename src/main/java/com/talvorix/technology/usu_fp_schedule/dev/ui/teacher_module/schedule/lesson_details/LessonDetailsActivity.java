/*
 * Sets up the theme, the layout, an orientation lock and a Ukrainian locale, then registers itself
 * with Application as the work activity. Finally it places a LessonDetailsFragment in the host
 * container, but only on first creation.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentTransaction;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.lesson_details.fragments.lesson_details.LessonDetailsFragment;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hosts the teacher's LessonDetailsFragment in R.id.fragmentsHost. The lesson itself is read by
 * the fragment from TeacherProfile.getTeacherScheduleElem(), so the screen takes no extras.
 */
public class LessonDetailsActivity extends AppCompatActivity {

    static Logger LOG = LoggerFactory.getLogger(LessonDetailsActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.info("");
        // The theme is set before setContentView so that the inflated views use the style
        // StyleUtil picks.
        setTheme(StyleUtil.getStyle());
        setContentView(R.layout.main_page_activity_middle);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // SCREEN_ORIENTATION_LOCKED exists from API 18 (JELLY_BEAN_MR2), so older devices are held
        // in portrait instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The activity registers itself before its fragment is added.
        Application.getInstance().setWorkActivity(this);
        Locale locale = new Locale("uk");
        // The default locale and the resources configuration are changed in separate try blocks,
        // so a failure in one still lets the other apply.
        try {
            Locale.setDefault(locale);
        } catch (Exception e) {
            LOG.error("", e);
        }
        Configuration config = getResources().getConfiguration();
        try {
            config.setLocale(locale);
            config.setLayoutDirection(locale);
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        } catch (Exception e) {
            LOG.error("", e);
        }

        // A fresh fragment is added only on the first onCreate; after recreation the restored
        // fragment is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentsHost, new LessonDetailsFragment())
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
        }
    }
}
