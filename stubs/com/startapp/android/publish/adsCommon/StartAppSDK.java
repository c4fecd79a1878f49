// Stand-in for StartApp's StartAppSDK (the SDK can't be had here): initialising does nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    private StartAppSDK() {
    }

    /**
     * A no-op here; StartApp initialises its SDK.
     */
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
