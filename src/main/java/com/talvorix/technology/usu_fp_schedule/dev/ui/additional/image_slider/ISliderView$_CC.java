/*
 * Holds the no-op body of ISliderView.showNotHavePermissionsView as a static method that takes the
 * view and does nothing with it.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider;

import com.android.tools.r8.annotations.SynthesizedClassV2;

@SynthesizedClassV2(kind = 8, versionHash = "7a5b85d3ee2e0991ca3502602e9389a98f55c0576b887125894a7ec03823f8d3")
public final /* synthetic */ class ISliderView$_CC {
    public static /* synthetic */ void $default$showNotHavePermissionsView(ISliderView iSliderView) {
    }
}
