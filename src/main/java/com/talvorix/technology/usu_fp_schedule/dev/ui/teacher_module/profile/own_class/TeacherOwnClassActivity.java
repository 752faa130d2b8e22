/*
 * Hosts the teacher's own-class screen. It applies the style from StyleUtil and registers itself
 * with Application as the work activity. It then switches the default locale and the resource
 * configuration to "uk", reads the OwnClass extra under "ownClass" and places a
 * TeacherOwnClassFragment built from that extra into fragmentsHost.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.own_class;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentTransaction;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OwnClass;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.profile.own_class.fragment.TeacherOwnClassFragment;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.Locale;

public class TeacherOwnClassActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated layout picks up the chosen
        // style.
        setTheme(StyleUtil.getStyle());
        setContentView(R.layout.activity_my_own_class);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Application.getInstance().setWorkActivity(this);

        Locale locale = new Locale("uk");
        // Each locale change sits in its own try/catch, so a failure only prints a stack trace and
        // the screen still opens.
        try {
            Locale.setDefault(locale);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Configuration config = getResources().getConfiguration();
        try {
            config.setLocale(locale);
            config.setLayoutDirection(locale);

            createConfigurationContext(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle bundle = getIntent().getExtras();
        // The extra is read under "ownClass", the same key the fragment uses for its own
        // arguments.
        OwnClass ownClass = bundle.getParcelable("ownClass");

        // A fresh fragment is added only on the first onCreate; after recreation the restored
        // fragment is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentsHost, TeacherOwnClassFragment.newInstance(ownClass)).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
        }

    }
}
