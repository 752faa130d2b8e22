/*
 * Activity that hosts the subject topics screen. It applies the app theme, registers itself with
 * Application as the working activity, makes Ukrainian the default locale and places a
 * SubjectTopicsFragment in the fragmentsHost container.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentTransaction;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topics_of_subject.fragments.SubjectTopicsFragment;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.Locale;

public class SubjectTopicsActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses the style chosen by
        // StyleUtil.
        setTheme(StyleUtil.getStyle());
        setContentView(R.layout.activity_my_own_class);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Application.getInstance().setWorkActivity(this);


        // Locale.setDefault changes the default for the whole process, so formatting elsewhere in
        // the app also uses it once this screen opens.
        Locale locale = new Locale("uk"); // Create new Local
        try {
            Locale.setDefault(locale);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Locale and layout direction are written into the resources' configuration; any exception
        // is only printed, so the screen still opens.
        Configuration config = getResources().getConfiguration();
        try {
            config.setLocale(locale);
            config.setLayoutDirection(locale);
            createConfigurationContext(config);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Puts the fragment in on the first onCreate only; on recreation the fragment manager
        // restores the existing one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentsHost, new SubjectTopicsFragment())
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        }
    }
}
