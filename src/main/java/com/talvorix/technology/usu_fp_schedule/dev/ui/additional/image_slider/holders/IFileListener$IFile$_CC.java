/*
 * Provides IFile's empty-string default path as a static method that takes the implementing object
 * as an explicit argument.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders;

import com.android.tools.r8.annotations.SynthesizedClassV2;

@SynthesizedClassV2(kind = 8, versionHash = "7a5b85d3ee2e0991ca3502602e9389a98f55c0576b887125894a7ec03823f8d3")
public final class IFileListener$IFile$_CC {
    public static String $default$getFilePath(IFileListener.IFile _this) {
        return "";
    }
}
