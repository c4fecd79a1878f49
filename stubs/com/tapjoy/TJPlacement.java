// Stand-in for a Tapjoy placement (the SDK can't be had here): a content request answers no fill
// on the main thread, and no content is ever ready.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    /**
     * Ignored here; Tapjoy keeps it for video events.
     */
    public void setVideoListener(TJPlacementVideoListener videoListener) {
    }

    public void requestContent() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFailure(TJPlacement.this, new TJError("no fill for " + name));
            }
        });
    }

    public boolean isContentReady() {
        return false;
    }

    public void showContent() {
    }
}
