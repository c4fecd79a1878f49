// Stand-in for Facebook Audience Network's InterstitialAdListener (the SDK can't be had here): AdListener plus the interstitial callbacks.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
