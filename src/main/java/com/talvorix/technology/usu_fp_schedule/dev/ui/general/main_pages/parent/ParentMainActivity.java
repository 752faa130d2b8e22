/*
 * Hosts the parent main page. On creation it sets the Ukrainian locale, registers itself with the
 * Application singleton, applies the main page theme and places ParentMainFragment in the mainHost
 * container. Back presses go first to fragments that implement IOnBackPressedListener, and
 * otherwise pop the fragment back stack. The tab bar is visible only while that back stack is
 * empty.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.parent;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.listeners.IOnBackPressedListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base.BaseMainActivity;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParentMainActivity extends BaseMainActivity {
	Logger LOG = LoggerFactory.getLogger(getClass());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		Locale locale = new Locale("uk");
		try {
			Locale.setDefault(locale);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Configuration config = getResources().getConfiguration();
		Application app = Application.getInstance();
		// The back stack listener below uses this same app reference to toggle the tab bar.
		app.setWorkActivity(this);
		try {
			config.setLocale(locale);
			config.setLayoutDirection(locale);
			createConfigurationContext(config);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The theme must be set before setContentView, because it only affects views inflated
		// afterwards.
		setTheme(StyleUtil.getMainPageStyle());
		setContentView(R.layout.activity_parent_main_new);
		// replace is not added to the back stack, so this fragment stays as the base page and the
		// entry count starts at zero.
		getSupportFragmentManager().beginTransaction().replace(R.id.mainHost, new ParentMainFragment()).setTransition
				(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
		// The tab bar hidden for a screen on top comes back once Back leaves a tab page alone.
		getSupportFragmentManager().addOnBackStackChangedListener(
				() -> app.setTabBarVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0));
	}

	@Override
	public void onBackPressed() {
		LOG.info("");
		FragmentManager fm = getSupportFragmentManager();
		try {
			List<Fragment> list = fm.getFragments();
			// Walks fragments from last added to first; the first listener decides whether the
			// default back action runs, and with no listener the top screen is popped.
			for (int i = list.size() - 1; i >= 0; i--) {
				Fragment itemFragment = list.get(i);
				try {
					if (itemFragment instanceof IOnBackPressedListener) {
						if (((IOnBackPressedListener) itemFragment).onBackPressed()) {
							super.onBackPressed();
						}
						return;
					}
				} catch (Exception e) {
					// A listener that throws is logged and skipped, so the search goes on to the
					// next older fragment and may end in popBackStack.
					LOG.error("", e);
				}
			}
			// With an empty back stack popBackStack does nothing, so Back on the base page stays
			// here.
			fm.popBackStack();
		} catch (Exception e) {
			LOG.error("", e);
		}
	}
}
