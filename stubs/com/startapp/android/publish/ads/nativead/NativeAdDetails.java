// Stand-in for StartApp's NativeAdDetails (the SDK can't be had here): what the app reads from a received native ad (none ever arrives).
package com.startapp.android.publish.ads.nativead;

import android.content.Context;

public interface NativeAdDetails {
    String getTitle();

    String getDescription();

    String getImageUrl();

    String getSecondaryImageUrl();

    String getPackacgeName();

    void sendImpression(Context context);

    void sendClick(Context context);
}
