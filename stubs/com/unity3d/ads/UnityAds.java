// Stand-in for Unity Ads' UnityAds (the SDK can't be had here): a network with no ad to serve. Unity has no load call:
// initialize is what fetches ads, so here it reports onUnityAdsError(NO_FILL) to its listener; show reports
// SHOW_ERROR to that listener; nothing is ever ready. Reports are posted on the main thread.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
        NO_FILL,
        SHOW_ERROR
    }

    private static IUnityAdsListener listener;

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.listener = listener;
        report(UnityAdsError.NO_FILL, "No ad to serve");
    }

    public static boolean isReady() {
        return false;
    }

    public static void show(Activity activity) {
        report(UnityAdsError.SHOW_ERROR, "No ad is ready to show");
    }

    private static void report(final UnityAdsError error, final String message) {
        final IUnityAdsListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onUnityAdsError(error, message));
        }
    }
}
