// Stand-in for Amazon Mobile Ads' AdRegistration (the SDK can't be had here): setting the app key does nothing.
package com.amazon.device.ads;

public class AdRegistration {
    private AdRegistration() {
    }

    public static void setAppKey(String appKey) {
    }
}
