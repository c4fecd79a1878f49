// Stand-in for Google Mobile Ads' AdView (the SDK can't be had here): a plain empty view whose load reports no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * No size or unit ID check; the real loadAd throws.
     */
    public void loadAd(AdRequest request) {
        final AdListener l = listener;
        if (l != null) {
            // 3: no fill
            new Handler(Looper.getMainLooper()).post(() -> l.onAdFailedToLoad(3));
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
