/*
 * Shows one AbsentDocumentFragment in the fragmentsHost container. Before that it applies the app
 * style, registers itself with the Application singleton and switches the default locale and the
 * resource configuration to "uk".
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.child_absent_item_info;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentTransaction;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.profile.child_absents_part.child_absent_item_info.fragments.AbsentDocumentFragment;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.Locale;

public class AbsentDocumentActivity extends BaseAppCompatActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so that views inflated from the layout pick up
		// the style StyleUtil returns.
		setTheme(StyleUtil.getStyle());
		setContentView(R.layout.activity_my_own_class);
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		// Runs on every onCreate, including recreation after a configuration change, so the
		// registered instance is always the live one.
		Application.getInstance().setWorkActivity(this);

		Locale locale = new Locale("uk");
		try {
			// A failure here is only printed, so the configuration step below still runs with the
			// layout already inflated.
			Locale.setDefault(locale);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Configuration config = getResources().getConfiguration();

		try {
			config.setLocale(locale);
			// Layout direction is taken from the same locale, so text direction matches the
			// language set just above.
			config.setLayoutDirection(locale);
			createConfigurationContext(config);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A fresh fragment is added only on the first onCreate; after recreation the restored
		// fragment is kept.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.fragmentsHost, new AbsentDocumentFragment())
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
		}
	}


}
