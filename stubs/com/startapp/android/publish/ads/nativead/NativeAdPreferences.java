// Stand-in for StartApp's NativeAdPreferences (the SDK can't be had here): setters that return the preferences.
package com.startapp.android.publish.ads.nativead;

/**
 * Each setter stores its value and returns this; unlike StartApp's class, whose values shape a
 * native ad request, the stored values here are never read.
 */
public class NativeAdPreferences {
    private int adsNumber;
    private boolean autoBitmapDownload;
    private int primaryImageSize;
    private int secondaryImageSize;

    public NativeAdPreferences setAdsNumber(int adsNumber) {
        this.adsNumber = adsNumber;
        return this;
    }

    public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
        this.autoBitmapDownload = autoBitmapDownload;
        return this;
    }

    public NativeAdPreferences setPrimaryImageSize(int primaryImageSize) {
        this.primaryImageSize = primaryImageSize;
        return this;
    }

    public NativeAdPreferences setSecondaryImageSize(int secondaryImageSize) {
        this.secondaryImageSize = secondaryImageSize;
        return this;
    }
}
