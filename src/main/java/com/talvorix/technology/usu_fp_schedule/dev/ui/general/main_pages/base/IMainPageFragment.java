package com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.base;

/**
 * Marks a fragment that a main page shows as one of its bottom tabs.
 */
public interface IMainPageFragment {
}
