// Stand-in for Fyber's VirtualCurrencyRequester (the SDK can't be had here): with no currency server, a query answers
// with an error response.
package com.fyber.requesters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.currency.VirtualCurrencyErrorResponse;

public class VirtualCurrencyRequester {
    private final VirtualCurrencyCallback callback;

    private VirtualCurrencyRequester(VirtualCurrencyCallback callback) {
        this.callback = callback;
    }

    public static VirtualCurrencyRequester create(VirtualCurrencyCallback callback) {
        return new VirtualCurrencyRequester(callback);
    }

    /**
     * Ignored here, unlike Fyber, which then notifies rewarded users.
     */
    public VirtualCurrencyRequester notifyUserOnReward(boolean notifyUser) {
        return this;
    }

    public void request(Context context) {
        final VirtualCurrencyCallback c = callback;
        if (c != null) {
            new Handler(Looper.getMainLooper()).post(() -> c.onError(new VirtualCurrencyErrorResponse("No virtual currency to report")));
        }
    }
}
