/*
 * Screen that hosts one LessonTopicFragment. onCreate applies the theme from StyleUtil, sets the
 * layout and registers itself as the application's work activity. It then sets the default locale
 * to Ukrainian ("uk") before adding the fragment.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topic_of_subject_lesson;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentTransaction;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.journal.topics_journal.topic_of_subject_lesson.fragments.LessonTopicFragment;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.Locale;

public class SubjectLessonTopicActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme is called after super.onCreate but before setContentView, so the inflated
        // layout gets the chosen style.
        setTheme(StyleUtil.getStyle());

        setContentView(R.layout.activity_my_own_class);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Application.getInstance().setWorkActivity(this);

        // Locale.setDefault changes the default for the whole process, which affects every later
        // locale-dependent formatting call, not only this screen.
        String languageToLoad = "uk";
        Locale locale = new Locale(languageToLoad);
        try {
            Locale.setDefault(locale);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The locale and its layout direction are written onto the Configuration taken from the
        // resources; failures here are only printed and do not stop the screen from opening.
        Configuration config = getResources().getConfiguration();
        try {
            config.setLocale(locale);
            config.setLayoutDirection(locale);
            createConfigurationContext(config);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // replace() puts one LessonTopicFragment into fragmentsHost on the first onCreate only;
        // on recreation the fragment manager restores the existing one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentsHost, new LessonTopicFragment())
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
        }
    }
}
