// Stand-in for Facebook Audience Network's InterstitialAd (the SDK can't be had here): a load reports no fill; there is never an ad to show.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final InterstitialAdListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onError(this, new AdError(1001, "No fill")));
        }
    }

    public void show() {
    }

    public void destroy() {
    }
}
