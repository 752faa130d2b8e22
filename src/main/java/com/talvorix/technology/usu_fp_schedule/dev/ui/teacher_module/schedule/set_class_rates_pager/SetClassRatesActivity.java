/*
 * Hosts SetClassRatesFragment in the fragmentsHost container. On creation it applies the theme
 * from StyleUtil, registers itself with Application as the working activity and sets Ukrainian
 * ("uk") as the locale before adding the fragment.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentTransaction;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_class_rates_pager.fragments.pager_fragment.SetClassRatesFragment;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.Locale;

public class SetClassRatesActivity extends BaseAppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = StyleUtil.getStyle();
        // The theme is set before setContentView so the inflated layout resolves its attributes
        // against this style.
        setTheme(style);

        setContentView(R.layout.activity_my_own_class);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        Application.getInstance().setWorkActivity(this);
        Locale locale = new Locale("uk");

        try {
            // Locale.setDefault changes the JVM-wide default, not just this screen, so later
            // locale-dependent formatting in the process uses "uk" too.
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

        // A fresh fragment is added only on the first onCreate; after recreation the restored
        // fragment is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragmentsHost, new SetClassRatesFragment())
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        }
    }

}
