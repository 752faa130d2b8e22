package com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.child;

import com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.parent.ParentMainActivity;

/**
 * Main page of a pupil: the parent main page, whose presenter loads a pupil's own account through
 * InitChildProfileHelper.
 */
public class ChildMainActivity extends ParentMainActivity {
}
