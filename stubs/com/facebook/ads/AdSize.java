// Stand-in for Facebook Audience Network's AdSize (the SDK can't be had here): the banner size the app asks for.
package com.facebook.ads;

/**
 * An enum here; the real AdSize is a class with more sizes.
 */
public enum AdSize {
    BANNER_HEIGHT_50
}
