/*
 * Tells whether a dotted version string is newer than the built-in 3.43.2 by comparing the first
 * three numeric parts in order.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.splash;

class CheckVersion {

    protected final static String[] mCurrentVersion = "3.43.2".split("\\.");

    /**
     * @param versionName
     *
     * @return true if versionName is newer than the current version
     */
    static boolean isNewVersion(String versionName) {
        int result = 0;
        final String[] split = versionName.split("\\.");
        // The first unequal part decides. For example, 3.44.0 gives 44 − 43 > 0, so true; 3.43.2
        // ties on every part, so false. A string with fewer than three parts throws unless an
        // earlier part decides; extra parts are ignored.
        for (int i = 0; i < 3; i++) {
            final int newVersion = Integer.parseInt(split[i]);
            final int currentVersion = Integer.parseInt(mCurrentVersion[i]);
            final int difference = newVersion - currentVersion;
            if (difference > 0) {
                result = 1;
                break;
            } else if (difference < 0) {
                result = -1;
                break;
            }
        }
        return result == 1;
    }
}
