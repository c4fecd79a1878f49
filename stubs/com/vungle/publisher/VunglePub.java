// Stand-in for Vungle's VunglePub (the SDK can't be had here): a network with no ad to serve. Vungle has no load call:
// init starts fetching an ad, so here init, like playAd, reports onAdUnavailable (posted on the main thread, to the
// listener set by then); no ad is ever playable.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VunglePub {
    private static VunglePub instance;
    private EventListener listener;

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        if (instance == null) {
            instance = new VunglePub();
        }
        return instance;
    }

    public void init(Context context, String appId) {
        reportUnavailable();
    }

    public void setEventListeners(EventListener listener) {
        this.listener = listener;
    }

    public void clearEventListeners() {
        listener = null;
    }

    public boolean isAdPlayable() {
        return false;
    }

    public void playAd() {
        reportUnavailable();
    }

    private void reportUnavailable() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdUnavailable("No ad to serve");
            }
        });
    }

    /**
     * No-ops here; Vungle uses both to follow the activity lifecycle.
     */
    public void onResume() {
    }

    public void onPause() {
    }
}
