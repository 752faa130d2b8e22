/*
 * Shows a fixed version name in a TextView, with "_test_server" appended when URLSingleDb reports
 * test-server configs; any exception is printed and swallowed.
 */
package com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils;

import android.widget.TextView;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;

public class OtherUtils {
    public static void bindAppVersion(TextView versionText) {
        try {
            String versionName = "3.43.2_672";

            String appVersion = URLSingleDb.isTestServerConfigs() ? versionName + "_test_server" : versionName;

            versionText.setText(appVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
