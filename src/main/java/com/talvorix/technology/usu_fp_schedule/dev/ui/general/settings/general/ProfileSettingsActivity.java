/*
 * Shows the profile settings screen. On creation it applies the theme from StyleUtil, inflates the
 * layout, and registers itself as the application's work activity. It wires the top-bar back
 * control to finish the activity. It also reads the current user profile and looks up the avatar
 * view, keeping both in fields. On resume it registers itself as the work activity again.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.general;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.UserProfile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

public class ProfileSettingsActivity extends BaseAppCompatActivity {

  protected UserProfile mUserProfile;
  protected AppCompatImageView mUserAvatar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The theme is set after super.onCreate but before setContentView, so the inflated views pick
    // up the chosen style.
    setTheme(StyleUtil.getStyle());
    setContentView(R.layout.profile_change_activity_new);
    Application.getInstance().setWorkActivity(this);

    TextView title = findViewById(R.id.fragmentTitle);
    title.setText("Профіль");

    View topbar = findViewById(R.id.topbar_back);

    topbar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    // The profile is read once per creation from the UserDataRepo singleton, so edits made
    // elsewhere while this screen is alive are not reflected here.
    mUserProfile = UserDataRepo.getInstance().getCurrentUserProfile();
    mUserAvatar = findViewById(R.id.userAvatar);

  }

  @Override
  protected void onResume() {
    Application.getInstance().setWorkActivity(this);
    super.onResume();
  }
}
