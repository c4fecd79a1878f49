// Stand-in for Facebook Audience Network's RewardedVideoAdListener (the SDK can't be had here): AdListener plus the video callbacks.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
