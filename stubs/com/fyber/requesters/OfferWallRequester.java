// Stand-in for Fyber's OfferWallRequester (the SDK can't be had here): a request answers that no offer wall is available.
package com.fyber.requesters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.AdFormat;

public class OfferWallRequester {
    private final RequestCallback callback;

    private OfferWallRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static OfferWallRequester create(RequestCallback callback) {
        return new OfferWallRequester(callback);
    }

    public void request(Context context) {
        final RequestCallback c = callback;
        if (c != null) {
            new Handler(Looper.getMainLooper()).post(() -> c.onAdNotAvailable(AdFormat.OFFER_WALL));
        }
    }
}
