// Stand-in for Fyber's BannerAdView (the SDK can't be had here): a plain empty view whose load reports an error (no banner,
// so the BannerAd argument is null).
package com.fyber.ads.banners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class BannerAdView extends FrameLayout {
    private BannerAdListener listener;

    public BannerAdView(Context context) {
        super(context);
    }

    public BannerAdView withListener(BannerAdListener listener) {
        this.listener = listener;
        return this;
    }

    public void load() {
        final BannerAdListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onAdError(null, "No banner to serve"));
        }
    }
}
