/*
 * Shows a screen with one checkbox that turns push notifications on or off. The choice is stored
 * as the boolean "show_push" in the private "local_file" preferences. Each toggle writes the value
 * straight away, so the confirm button text and the back control need no save step. Like the other
 * settings screens, it applies the StyleUtil theme before inflating and registers itself as the
 * application's work activity on create and on resume.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.general;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

public class PushSettingsActivity extends BaseAppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTheme(StyleUtil.getStyle());
    setContentView(R.layout.push_change_activity_new);
    Application.getInstance().setWorkActivity(this);

    TextView title = findViewById(R.id.fragmentTitle);
    Button exitBtn = findViewById(R.id.bottom_bar_button);

    MaterialCheckBox cb = findViewById(R.id.can_get_pushes_check_box);

    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // apply() writes the value asynchronously, so the toggle never blocks the UI thread. A
        // later read of "show_push" through the same SharedPreferences sees the new value at once.
        SharedPreferences preferences = getSharedPreferences("local_file", MODE_PRIVATE);
        preferences.edit().putBoolean("show_push", isChecked).apply();
      }
    });

    // The initial state is read from the same "local_file" store the listener writes. It defaults
    // to true, so pushes show as enabled when no value is stored.
    SharedPreferences pref = getSharedPreferences("local_file", MODE_PRIVATE);

    // The listener is attached before this call. If the stored value changes the box's state,
    // setChecked triggers the listener, which simply writes back the value that was just read.
    cb.setChecked(pref.getBoolean("show_push", true));

    exitBtn.setText("Підтвердити");
    title.setText("Push повідомлення");

    View topbar = findViewById(R.id.topbar_back);

    topbar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  @Override
  protected void onResume() {
    Application.getInstance().setWorkActivity(this);
    super.onResume();
  }
}
