package com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;

/**
 * Base of the parent, pupil and teacher main activities: the app's activity base (registered with
 * the Application, Ukrainian locale, locked orientation).
 */
public abstract class BaseMainActivity extends BaseAppCompatActivity {
}
