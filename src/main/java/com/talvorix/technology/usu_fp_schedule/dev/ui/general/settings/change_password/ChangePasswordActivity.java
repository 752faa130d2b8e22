/*
 * Hosts the change-password screen. It inflates a layout with a fragment container, registers
 * itself with the application as the working activity, applies the "uk" locale both as the JVM
 * default and on the resources configuration, and places a ChangePasswordFragment in the
 * container.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.change_password;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentTransaction;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.change_password.fragments.ChangePasswordFragment;

import java.util.Locale;

public class ChangePasswordActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_own_class);

        // Lets AppCompat load vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        Application.getInstance().setWorkActivity(this);

        // A failure while setting the default locale or the configuration is printed and ignored,
        // so the screen still opens.
        Locale locale = new Locale("uk");
        try {
            Locale.setDefault(locale);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        Configuration configuration = getResources().getConfiguration();
        try
        {
            configuration.setLocale(locale);
            configuration.setLayoutDirection(locale);
            createConfigurationContext(configuration);

        }catch(Exception ex)
        {
            ex.printStackTrace();
        }

        // A fresh fragment is added only on the first onCreate; after recreation the restored
        // fragment is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragmentsHost, new ChangePasswordFragment())
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        }
    }

}
