// Stand-in for Google Mobile Ads' MobileAds (the SDK can't be had here): hands out one shared rewarded video ad whose loads report no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Hands out one shared rewarded video ad, created on first call; unlike the Google Mobile Ads SDK,
 * which fetches an ad, every load here fails with no fill, and isLoaded stays false.
 */
public class MobileAds {
    private static RewardedVideoAd rewardedVideoAd;

    private MobileAds() {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new NoFillRewardedVideoAd();
        }
        return rewardedVideoAd;
    }

    private static class NoFillRewardedVideoAd implements RewardedVideoAd {
        private RewardedVideoAdListener listener;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            final RewardedVideoAdListener l = listener;
            if (l != null) {
                // 3: no fill
                new Handler(Looper.getMainLooper()).post(() -> l.onRewardedVideoAdFailedToLoad(3));
            }
        }

        @Override
        public boolean isLoaded() {
            return false;
        }

        @Override
        public void show() {
        }

        @Override
        public void pause() {
        }

        @Override
        public void pause(Context context) {
        }

        @Override
        public void resume() {
        }

        @Override
        public void resume(Context context) {
        }

        @Override
        public void destroy() {
        }

        @Override
        public void destroy(Context context) {
        }
    }
}
