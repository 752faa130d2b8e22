// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK), an ad service not available here:
// a banner place that stays empty; every load fails with ERROR_CODE_NO_FILL, reported on the main thread
// as the SDK reports its results, to the listener set by then.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    /**
     * This stub needs neither ad size nor ad unit ID before loading, unlike the SDK's AdView,
     * which throws when they were not set first.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mAdListener != null) {
                mAdListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL));
            }
        });
    }
}
