// Stand-in for the Tapjoy SDK's entry point (the SDK can't be had here): connecting does nothing,
// and its placements never have content to show.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

public class Tapjoy {

    public static void connect(Context context, String sdkKey) {
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(name, listener);
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }
}
