// Stand-in for Amazon Mobile Ads' InterstitialAd (the SDK can't be had here): a load reports no fill; there is never an ad to show.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private DefaultAdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setListener(DefaultAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final DefaultAdListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onAdFailedToLoad(this, new AdError(AdError.ErrorCode.NO_FILL, "No ad to serve")));
        }
    }

    public void showAd() {
    }
}
