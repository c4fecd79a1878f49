// Stand-in for Fyber's InterstitialRequester (the SDK can't be had here): a request answers that no interstitial is available.
package com.fyber.requesters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.AdFormat;

public class InterstitialRequester {
    private final RequestCallback callback;

    private InterstitialRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static InterstitialRequester create(RequestCallback callback) {
        return new InterstitialRequester(callback);
    }

    public void request(Context context) {
        final RequestCallback c = callback;
        if (c != null) {
            new Handler(Looper.getMainLooper()).post(() -> c.onAdNotAvailable(AdFormat.INTERSTITIAL));
        }
    }
}
