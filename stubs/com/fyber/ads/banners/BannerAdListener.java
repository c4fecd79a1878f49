// Stand-in for Fyber's BannerAdListener (the SDK can't be had here): the callbacks the app implements.
package com.fyber.ads.banners;

public interface BannerAdListener {
    void onAdError(BannerAd bannerAd, String error);

    void onAdLoaded(BannerAd bannerAd);

    void onAdClicked(BannerAd bannerAd);

    void onAdLeftApplication(BannerAd bannerAd);
}
