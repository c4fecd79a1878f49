// Stand-in for Fyber's RewardedVideoRequester (the SDK can't be had here): a request answers that no rewarded video is available.
package com.fyber.requesters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.AdFormat;

public class RewardedVideoRequester {
    private final RequestCallback callback;

    private RewardedVideoRequester(RequestCallback callback) {
        this.callback = callback;
    }

    public static RewardedVideoRequester create(RequestCallback callback) {
        return new RewardedVideoRequester(callback);
    }

    /**
     * Ignored here, unlike Fyber, which then notifies the user.
     */
    public RewardedVideoRequester notifyUserOnCompletion(boolean notifyUser) {
        return this;
    }

    public void request(Context context) {
        final RequestCallback c = callback;
        if (c != null) {
            new Handler(Looper.getMainLooper()).post(() -> c.onAdNotAvailable(AdFormat.REWARDED_VIDEO));
        }
    }
}
