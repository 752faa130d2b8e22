/*
 * Settings screen where the user picks a light, dark or, on API 29 and up, follow-system theme
 * through icon tabs; it also has a hidden server toggle and an app version label. onCreate
 * attaches a SystemSettingsPresenter, and onStart asks it to load the stored mode. That mode comes
 * back through setCurrentThemValue, which selects the matching tab. Each tab selection is passed
 * to the presenter as an AppCompatDelegate night-mode value. When that value differs from the
 * stored one, the presenter saves and applies it, then calls repaintAppThem, which ends the screen
 * with RESULT_OK.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.general.system_settings;

import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.tabs.TabLayout;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.general.system_settings.presenter.ASystemSettingsPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.general.system_settings.presenter.SystemSettingsPresenter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.OtherUtils;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemSettingsActivity  extends BaseAppCompatActivity implements ISystemSettingsView {
    public static final int REPAINT_THEME_CODE = 369;

    Logger LOG = LoggerFactory.getLogger(getClass());

    protected TabLayout tabLayout;
    /**
     * Counts taps on the hidden switch view for the life of this activity instance and is never
     * reset.
     */
    protected int clickCount =0;

    protected ASystemSettingsPresenter<ISystemSettingsView> mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created and attached before anything else, so getView() already returns
        // this activity when onStart calls loadData.
        mPresenter = new SystemSettingsPresenter();
        mPresenter.onAttach(this);
        // The theme has to be set before setContentView, because it only affects views inflated
        // after it.
        setTheme(StyleUtil.getMainPageStyle());
        setContentView(R.layout.activity_system_settings_new);
        initViews();
    }

    protected void initViews(){
        LOG.info("");
        AppCompatImageView backImage = findViewById(R.id.topbar_back);
        TextView titleImage = findViewById(R.id.fragmentTitle);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleImage.setText(R.string.settings_text);


        tabLayout = findViewById(R.id.columnsDateTabs);
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        // The icon views themselves become the tab custom views, so findViewById(R.id.tabIcon) in
        // the listener returns the custom view itself, whose own id matches. List order gives the
        // tab positions: 0 is light, 1 is night and 2 is auto.
        List<View> tabViews = new ArrayList<>();
            View view1 = layoutInflater.inflate(R.layout.btn_image, tabLayout, false);
            ImageView tabIcon1 = view1.findViewById(R.id.tabIcon);
            tabIcon1.setImageResource(R.drawable.light_mode_24);
            tabViews.add(tabIcon1);
            View view2 = layoutInflater.inflate(R.layout.btn_image, tabLayout, false);
            ImageView tabIcon2 = view2.findViewById(R.id.tabIcon);
            tabIcon2.setImageResource(R.drawable.night_mode_24);
            tabViews.add(tabIcon2);
        // The auto tab exists only on API 29 and up, so older devices have tabs 0 and 1 only.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            View view3 = layoutInflater.inflate(R.layout.btn_image, tabLayout, false);
            ImageView tabIcon3 = view3.findViewById(R.id.tabIcon);
            tabIcon3.setImageResource(R.drawable.auto_mode_24);
            tabViews.add(tabIcon3);
        }

        // Tabs are added before the listener is registered, so TabLayout's default selection of
        // the first tab fires no callback.
        for (int i = 0; i < tabViews.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(tabViews.get(i));
            tabLayout.addTab(tab);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    ImageView tabIcon = customView.findViewById(R.id.tabIcon);
                    tabIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
                    // Position 2 sends 0, which the presenter stores as 0 and applies as
                    // follow-system.
                    switch (tab.getPosition()){
                        case 0: mPresenter.setThemValue(AppCompatDelegate.MODE_NIGHT_NO);
                            break;
                        case 1: mPresenter.setThemValue(AppCompatDelegate.MODE_NIGHT_YES);
                            break;
                        default: mPresenter.setThemValue(0);
                            break;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Removes the white tint applied on selection, so only the current tab is
                // highlighted.
                View customView = tab.getCustomView();
                if (customView != null) {
                    ((ImageView) customView.findViewById(R.id.tabIcon)).clearColorFilter();
                }
            }

            // Tapping the tab that is already selected sends nothing to the presenter.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {


            }
        });

        // Hidden switch: tapping this view repeatedly toggles the test server mode and logs out
        View switchView = findViewById(R.id.switchServerView);
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs before the increment, so the toggle fires on the eighth tap.
                // Later taps push the count past 7, so it fires once per activity instance.
                if(clickCount==7){
                    // Flips the stored server flag and writes it back right away, before the
                    // logout below.
                    boolean serverVersion = !Application.getInstance().getUserPreferenceHelper().getServerConfigs();
                    Application.getInstance().getUserPreferenceHelper().saveServerConfigs(serverVersion);
                    Toast.makeText(getApplicationContext(), "Test server mode is " + serverVersion,
                            Toast.LENGTH_LONG)
                            .show();

                    // The no-argument Handler uses the click thread's looper, here the main
                    // thread, so logout runs 3000 ms later, after the toast has appeared.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Application.getInstance().logout();
                        }
                    },3000);
                }
                clickCount++;
            }
        });
        OtherUtils.bindAppVersion(findViewById(R.id.versionText));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the stored mode is read again and the tab is reselected each
        // time the screen becomes visible.
        mPresenter.loadData();
    }

    @Override
    public void setCurrentThemValue(int val) {
        LOG.info(""+val);
        // Example: MODE_NIGHT_NO (1) gives index 0 and MODE_NIGHT_YES (2) gives index 1. Any other
        // value, such as 0 or MODE_NIGHT_FOLLOW_SYSTEM (-1), gives index 2.
        int index = 1;
        switch (val){
            case AppCompatDelegate.MODE_NIGHT_NO: index =0;
                break;
            case AppCompatDelegate.MODE_NIGHT_YES: index =1;
                break;
            default:index =2;
                break;
        }
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        // Below API 29 there is no tab at index 2, so the method returns and the default first-tab
        // selection stays untinted.
        if(tab==null) return;
        // If this tab is not already selected, this fires onTabSelected, which sends the tab's
        // mode back to the presenter; the presenter acts only if that mode differs from the stored
        // one. Tab 0 starts out selected, so selecting it only counts as a reselect, which is why
        // the tint is applied explicitly below.
        tab.select();
        View customView = tab.getCustomView();
        if (customView != null) {
            ImageView tabIcon = customView.findViewById(R.id.tabIcon);
            tabIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void onBackPressed() {
        LOG.info("");
        super.onBackPressed();
    }

    @Override
    public void repaintAppThem() {
        LOG.info("");
        // RESULT_OK tells the caller that the theme was changed and applied.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void closeView() {
        LOG.info("");
        // Finishes without setting a result, so the caller receives the default RESULT_CANCELED.
        finish();
    }
}
