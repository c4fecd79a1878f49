// Stand-in for Fyber's BannerAd (the SDK can't be had here): the banner type named in BannerAdListener; none is ever served.
package com.fyber.ads.banners;

public class BannerAd {
    private BannerAd() {
    }
}
