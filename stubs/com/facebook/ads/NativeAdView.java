// Stand-in for Facebook Audience Network's NativeAdView (the SDK can't be had here): a plain empty view; render gives an empty one.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public enum Type {
        HEIGHT_120,
        HEIGHT_300
    }

    public NativeAdView(Context context) {
        super(context);
    }

    public static View render(Context context, NativeAd nativeAd, Type type) {
        return new NativeAdView(context);
    }
}
