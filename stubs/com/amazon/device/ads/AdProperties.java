// Stand-in for Amazon Mobile Ads' AdProperties (the SDK can't be had here): what the app reads about a loaded ad (none ever loads).
package com.amazon.device.ads;

public class AdProperties {
    private final String adType;

    public AdProperties(String adType) {
        this.adType = adType;
    }

    public String getAdType() {
        return adType;
    }
}
