// Stand-in for Amazon Mobile Ads' AdLayout (the SDK can't be had here): a plain empty view whose load reports no fill.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {
    private DefaultAdListener listener;
    private boolean autoShow;

    public AdLayout(Context context) {
        super(context);
    }

    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableAutoShow() {
        autoShow = true;
    }

    public void setListener(DefaultAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always fails with NO_FILL on the main looper, unlike the SDK, which requests an ad.
     */
    public void loadAd() {
        final DefaultAdListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onAdFailedToLoad(this, new AdError(AdError.ErrorCode.NO_FILL, "No ad to serve")));
        }
    }
}
