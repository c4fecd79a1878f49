// Stand-in for Fyber's AdFormat (the SDK can't be had here): the format named in a no-ad answer.
package com.fyber.ads;

public enum AdFormat {
    INTERSTITIAL,
    OFFER_WALL,
    REWARDED_VIDEO
}
