// Stand-in for Google Mobile Ads' AdSize (the SDK can't be had here): the sizes the app asks for.
package com.google.android.gms.ads;

/**
 * An enum here; the real AdSize is a class of size constants.
 */
public enum AdSize {
    BANNER,
    LARGE_BANNER,
    MEDIUM_RECTANGLE,
    SMART_BANNER
}
