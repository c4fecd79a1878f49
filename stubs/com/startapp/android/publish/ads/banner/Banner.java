// Stand-in for StartApp's Banner (the SDK can't be had here): a plain empty view. Like the real banner it has no load
// call and loads by itself once created; here that load reports, on the main thread, that no ad was received.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    private BannerListener listener;

    public Banner(Context context) {
        super(context);
        load();
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        load();
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    private void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onFailedToReceiveAd(this);
            }
        });
    }
}
