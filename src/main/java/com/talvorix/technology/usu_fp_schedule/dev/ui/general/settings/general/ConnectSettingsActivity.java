/*
 * Shows a connection settings screen whose only behaviour is a titled top bar whose back control
 * closes the screen. The activity registers itself with the application singleton as the current
 * work activity, both on creation and on every resume.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.general;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;

public class ConnectSettingsActivity extends BaseAppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.connect_change_activity);
    Application.getInstance().setWorkActivity(this);

    TextView title = findViewById(R.id.fragmentTitle);
    title.setText("Зв'язок");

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
    // Re-registering on resume means that, after a screen opened from here closes, the singleton
    // points back at this activity.
    Application.getInstance().setWorkActivity(this);
    super.onResume();
  }
}
