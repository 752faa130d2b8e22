/*
 * Opens the screen where a teacher sets absences. It applies the app style, loads the layout and
 * registers itself with the Application singleton as the working activity. It switches the default
 * locale and the resource configuration to Ukrainian, and on first creation puts
 * SetTeacherOwnClassMissingFragment into the fragmentsHost container.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.set_missing;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentTransaction;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.set_missing.fragment.SetTeacherOwnClassMissingFragment;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.Locale;

public class SetTeacherClassMissingActivity extends BaseAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The style is set before setContentView so that the inflated layout resolves its theme
        // attributes from it.
        setTheme(StyleUtil.getStyle());

        setContentView(R.layout.activity_set_missing_new);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        Application.getInstance().setWorkActivity(this);

        Locale locale = new Locale("uk");

        // A failure to change the default locale is only printed, so the screen still opens with
        // the previous locale.
        try {
            Locale.setDefault(locale);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Configuration config = getResources().getConfiguration();

        // The same locale is written into the resource configuration; any exception here is also
        // just printed and onCreate continues.
        try {
            config.setLocale(locale);
            config.setLayoutDirection(locale);
            createConfigurationContext(config);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A fresh fragment is added only on the first onCreate; after recreation the restored
        // fragment is kept.
        if (savedInstanceState == null) {
            this.getSupportFragmentManager()
                    .beginTransaction().replace(R.id.fragmentsHost, new SetTeacherOwnClassMissingFragment())
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        }
    }
}
