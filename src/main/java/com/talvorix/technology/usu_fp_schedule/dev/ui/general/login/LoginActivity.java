/*
 * Hosts the login screen. It applies the app style, registers itself as the application's work
 * activity and sets the Ukrainian locale. It then puts a LoginFragment into the fragmentsHost
 * container.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.login;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentTransaction;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.login.fragments.LoginFragment;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.Locale;

public class LoginActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated layout takes on the chosen
        // style.
        setTheme(StyleUtil.getStyle());
        setContentView(R.layout.host_page_activity);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Registered before the locale and fragment setup, so the application holds this activity
        // even if later steps throw.
        Application.getInstance().setWorkActivity(LoginActivity.this);
        // "uk" is the language tag for Ukrainian; the same locale becomes the JVM default and goes
        // into the resource configuration.
        Locale locale = new Locale("uk");
        // A failure here is only printed, and setup goes on.
        try {
            Locale.setDefault(locale);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Configuration config = getResources().getConfiguration();
        // The locale and the layout direction are set together. Any exception is printed, and
        // onCreate still goes on to add the fragment.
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
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentsHost, new LoginFragment())
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();
        }
    }
}
