// Stand-in for Google Mobile Ads' RewardItem (the SDK can't be had here): the reward type passed to onRewarded, which never comes.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
