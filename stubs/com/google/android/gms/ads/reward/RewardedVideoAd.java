// Stand-in for Google Mobile Ads' RewardedVideoAd (the SDK can't be had here): the calls the app makes on the shared rewarded video ad.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest request);

    boolean isLoaded();

    void show();

    void pause();

    void pause(Context context);

    void resume();

    void resume(Context context);

    void destroy();

    void destroy(Context context);
}
