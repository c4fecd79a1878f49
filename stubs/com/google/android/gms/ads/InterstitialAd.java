// Stand-in for Google Mobile Ads' InterstitialAd (the SDK can't be had here): a load reports no fill; there is never an ad to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * No unit ID check; the real loadAd throws.
     */
    public void loadAd(AdRequest request) {
        final AdListener l = listener;
        if (l != null) {
            // 3: no fill
            new Handler(Looper.getMainLooper()).post(() -> l.onAdFailedToLoad(3));
        }
    }

    public void show() {
    }
}
