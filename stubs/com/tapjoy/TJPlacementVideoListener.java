// Stand-in for Tapjoy's placement video listener (the SDK can't be had here).
package com.tapjoy;

public interface TJPlacementVideoListener {
    void onVideoStart(TJPlacement placement);

    void onVideoComplete(TJPlacement placement);
}
