// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK), an ad service not available here.
package com.google.android.gms.ads;

public final class LoadAdError {
    private final int mCode;

    public LoadAdError(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
