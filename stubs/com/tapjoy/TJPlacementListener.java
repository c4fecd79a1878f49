// Stand-in for Tapjoy's placement listener (the SDK can't be had here).
package com.tapjoy;

public interface TJPlacementListener {
    void onRequestFailure(TJPlacement placement, TJError error);

    void onContentReady(TJPlacement placement);
}
