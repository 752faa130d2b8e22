/*
 * Shows the subscription settings screen. It only sets the StyleUtil theme, inflates the layout,
 * titles the top bar and makes its back control finish the activity. It registers itself with the
 * application singleton as the work activity on creation and again on each resume.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.settings.general;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

public class SubsSettingsActivity extends BaseAppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTheme(StyleUtil.getStyle());
    setContentView(R.layout.subs_change_activity_new);
    Application.getInstance().setWorkActivity(this);

    TextView title = findViewById(R.id.fragmentTitle);
    title.setText("Підписка");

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
    // The singleton is updated before super.onResume, so code that runs during the base class's
    // resume already sees this activity as current.
    Application.getInstance().setWorkActivity(this);
    super.onResume();
  }
}
