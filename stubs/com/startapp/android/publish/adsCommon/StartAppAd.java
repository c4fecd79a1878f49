// Stand-in for StartApp's StartAppAd (the SDK can't be had here): a load reports that no ad was received, a show that none was displayed.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {
    public enum AdMode {
        REWARDED_VIDEO
    }

    private VideoListener videoListener;

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public void loadAd(AdEventListener listener) {
        reportNoAd(listener);
    }

    public void loadAd(AdMode mode, AdEventListener listener) {
        reportNoAd(listener);
    }

    /**
     * Always fails, posting onFailedToReceiveAd on the main thread, unlike StartApp, which fetches
     * an ad and may call onReceiveAd.
     */
    private void reportNoAd(final AdEventListener listener) {
        errorMessage = "No ad to serve";
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onFailedToReceiveAd(this));
        }
    }

    public void showAd() {
    }

    public void showAd(final AdDisplayListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.adNotDisplayed(this));
        }
    }

    public void setVideoListener(VideoListener videoListener) {
        this.videoListener = videoListener;
    }
}
