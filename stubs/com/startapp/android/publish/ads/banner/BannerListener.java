// Stand-in for StartApp's BannerListener (the SDK can't be had here): the banner callbacks the app implements.
package com.startapp.android.publish.ads.banner;

import android.view.View;

public interface BannerListener {
    void onReceiveAd(View view);

    void onFailedToReceiveAd(View view);

    void onClick(View view);
}
